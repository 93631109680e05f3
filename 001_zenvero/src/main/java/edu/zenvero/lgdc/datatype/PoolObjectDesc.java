package edu.zenvero.lgdc.datatype;

/**
 * Handle of an object taken from a {@link PoolOfObjects}; give it back with
 * {@link PoolOfObjects#free(PoolObjectDesc)}.
 */
public class PoolObjectDesc<T> {
	public final T object;

//---------------------------------------------------------------------------------------------
	PoolObjectDesc(T object) {
		this.object = object;
	}

//---------------------------------------------------------------------------------------------
}
