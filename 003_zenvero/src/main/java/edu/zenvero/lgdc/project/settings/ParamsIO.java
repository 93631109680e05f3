package edu.zenvero.lgdc.project.settings;

/**
 * Storage of parameter sections (see {@link ParamsIOini}), from which the
 * {@link Settings} get their values and to which they put them.
 */
public interface ParamsIO {
}
