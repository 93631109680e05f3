package edu.zenvero.lgdc.database;

/**
 * Type of a table field, tells how the value of the field is read from the
 * result set (see TableRec, TableRecs)
 */
public enum FieldType {
	TYPE_INT,
	TYPE_FLOAT,
	TYPE_DOUBLE,
	TYPE_STRING,
	TYPE_TIMESTAMP
};
