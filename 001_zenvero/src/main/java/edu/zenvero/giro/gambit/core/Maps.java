package edu.zenvero.giro.gambit.core;

import java.util.HashMap;

/** HashMap of all maps kept for one time step of the maps timeline, keyed by {@link MapChoice} */
public class Maps extends HashMap<Object, Object>
{
}
