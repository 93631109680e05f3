/*
 * Three constants naming entry kinds to select: any, file, directory.
 */
package edu.zenvero.lgdc.fileio;

public enum FileFilterType {
	TYPE_ANY, 
	TYPE_FILE,
	TYPE_DIR
};
