/*
 * Writes the test GPS TEC files as one HDF5 compound dataset, /Data/Table Layout. Each row holds
 * nine 64-bit integer fields followed by six 64-bit float fields. The caller's rows give the time,
 * latitude, longitude and TEC. The record number comes from the row index, and the other fields
 * are filled with constants. at builds times on the sample's day for comparison with what is read
 * back.
 */
package edu.zenvero.lgdc.format;

import hdf.hdf5lib.H5;
import hdf.hdf5lib.HDF5Constants;

import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

/** Test helper: writes a Madrigal GPS TEC HDF5 file (/Data/Table Layout) with the hdf.hdf5lib API. */
public final class GpsTecFiles {
    private static final String[] INT_FIELDS = {"year", "month", "day", "hour", "min", "sec", "recno", "kindat", "kinst"};
    private static final String[] FLOAT_FIELDS = {"ut1_unix", "ut2_unix", "gdlat", "glon", "tec", "dtec"};

    /**
     * Rows of 2013-03-17: 00:00 at lat 40..42, lon 40 (TEC 99); 00:05 at (10, 20) TEC 15,
     * (-30, 180) TEC 40 and (-30, -180) TEC 50; 00:10 at (10, 20) and lat 11..12 (TEC 25).
     */
    public static final double[][] SAMPLE = {
        {2013, 3, 17, 0, 0, 0, 40, 40, 99}, {2013, 3, 17, 0, 0, 0, 41, 40, 99}, {2013, 3, 17, 0, 0, 0, 42, 40, 99},
        {2013, 3, 17, 0, 5, 0, 10, 20, 15}, {2013, 3, 17, 0, 5, 0, -30, 180, 40}, {2013, 3, 17, 0, 5, 0, -30, -180, 50},
        {2013, 3, 17, 0, 10, 0, 10, 20, 25}, {2013, 3, 17, 0, 10, 0, 11, 20, 25}, {2013, 3, 17, 0, 10, 0, 12, 20, 25}};

    /**
     * Only static members are used, so the class is not instantiated.
     */
    private GpsTecFiles() {
    }

    /** 2013-03-17 hh:mm UT */
    public static TimeScale at(int hour, int minute) {
        // Milliseconds are cleared as well, so the time holds whole seconds only.
        TimeScale time = new TimeScale();
        time.set(2013, Calendar.MARCH, 17, hour, minute, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }

    /** rows: {year, month, day, hour, min, sec, gdlat, glon, tec}, sorted by time as in Madrigal files */
    public static File write(File file, double[]... rows) throws Exception {
        // Fifteen fields of 8 bytes each give 120 bytes per row, with field i at offset 8 × i.
        int size = 8 * (INT_FIELDS.length + FLOAT_FIELDS.length);
        // The file type is little-endian and the memory type native, so HDF5 converts between them
        // on write.
        long fileType = H5.H5Tcreate(HDF5Constants.H5T_COMPOUND, size);
        long memType = H5.H5Tcreate(HDF5Constants.H5T_COMPOUND, size);
        for (int i = 0; i < INT_FIELDS.length + FLOAT_FIELDS.length; i++) {
            boolean isInt = i < INT_FIELDS.length;
            String name = isInt ? INT_FIELDS[i] : FLOAT_FIELDS[i - INT_FIELDS.length];
            H5.H5Tinsert(fileType, name, 8L * i, isInt ? HDF5Constants.H5T_STD_I64LE : HDF5Constants.H5T_IEEE_F64LE);
            H5.H5Tinsert(memType, name, 8L * i, isInt ? HDF5Constants.H5T_NATIVE_INT64 : HDF5Constants.H5T_NATIVE_DOUBLE);
        }
        // Native byte order matches the memory type given to H5Dwrite.
        ByteBuffer buf = ByteBuffer.allocate(size * rows.length).order(ByteOrder.nativeOrder());
        for (int r = 0; r < rows.length; r++) {
            double[] row = rows[r];
            // The first six row values become the integer time fields; the record number is the
            // row index, followed by two constant integers.
            for (int i = 0; i < 6; i++) buf.putLong((long) row[i]);
            buf.putLong(r).putLong(3500).putLong(8000);
            // Both unix times are written as 0, and dtec is always 1.0.
            buf.putDouble(0).putDouble(0).putDouble(row[6]).putDouble(row[7]).putDouble(row[8]).putDouble(1.0);
        }
        // H5F_ACC_TRUNC overwrites any file already at the path.
        long fid = H5.H5Fcreate(file.getPath(), HDF5Constants.H5F_ACC_TRUNC, HDF5Constants.H5P_DEFAULT, HDF5Constants.H5P_DEFAULT);
        long gid = H5.H5Gcreate(fid, "/Data", HDF5Constants.H5P_DEFAULT, HDF5Constants.H5P_DEFAULT, HDF5Constants.H5P_DEFAULT);
        // A one-dimensional dataspace with one element per row.
        long sid = H5.H5Screate_simple(1, new long[] {rows.length}, null);
        long did = H5.H5Dcreate(gid, "Table Layout", fileType, sid, HDF5Constants.H5P_DEFAULT, HDF5Constants.H5P_DEFAULT, HDF5Constants.H5P_DEFAULT);
        H5.H5Dwrite(did, memType, HDF5Constants.H5S_ALL, HDF5Constants.H5S_ALL, HDF5Constants.H5P_DEFAULT, buf.array());
        // Handles are closed from dataset to file; the two compound types are closed last.
        H5.H5Dclose(did);
        H5.H5Sclose(sid);
        H5.H5Gclose(gid);
        H5.H5Fclose(fid);
        H5.H5Tclose(fileType);
        H5.H5Tclose(memType);
        return file;
    }
}
