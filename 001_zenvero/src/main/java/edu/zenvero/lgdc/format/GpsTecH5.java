/*
 * Reads rows of GPS total electron content from an HDF5 compound dataset and finds the block of
 * rows recorded at a requested time. GpsTecInstance_Datatype builds an in-memory compound type of
 * thirteen big-endian 8-byte members when the class loads. readLines reads a contiguous slab of
 * rows through that type into one byte buffer, and each GpsTecInstance decodes its own 104-byte
 * slice by passing it through Java object deserialization. parseDataRange checks the first row's
 * date, binary-searches the rows by time of day, falls back to the nearest time, and then widens
 * the hit into an inclusive row range with findBorders. readLines and getCount each open and close
 * the file on every call, so parseDataRange reopens the file for every probe.
 */
package edu.zenvero.lgdc.format;

import edu.zenvero.lgdc.time.TimeScale;

import java.io.ByteArrayInputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.util.Calendar;

import hdf.hdf5lib.H5;
import hdf.hdf5lib.HDF5Constants;
import hdf.hdf5lib.exceptions.HDF5LibraryException;

public class GpsTecH5 {
    /**
     * Link name of the table dataset. Lookups match it against dataset names anywhere below the
     * root group, not as a path.
     */
    public static String DATASETNAME_GPS = "Table Layout"; 


    // GpsTecInstance_Datatype
    public static class GpsTecInstance_Datatype {
        /**
         * Size of the serialization block-data header that readData writes before a row: one
         * marker byte and one length byte.
         */
        public static final int OBJHEADERSIZE    = 2;
        /**
         * Length of the stream header in MAGICNUMBERVALUE, which ObjectInputStream requires before
         * any data.
         */
        public static final int MAGICNUMBER_LENGTH  = 4;
        public static final byte[] MAGICNUMBERVALUE = {(byte)0xac, (byte)0xed, (byte)0x00, 0x05};
        
        private static final int     MEMBERS_NUM    = 13;
        private static final int[]   MEMBERS_DIM    = {1,1,1,1,1,1,1,1,1,1,1,1,1};
        /**
         * This name order is the order in the buffer. Member i starts at the sum of the sizes of
         * members 0..i-1, and readExternal and writeExternal handle the fields in this same order.
         */
        private static final String[]  MEMBERS_NAMES  = {"year","month","day","hour","min","sec","ut1_unix","ut2_unix","recno","gdlat","glon","tec","dtec"};
        /**
         * Every member is big-endian, so the buffer filled by H5Dread can be decoded by
         * DataInput's big-endian readLong and readDouble without swapping bytes. The first nine
         * members are integers and the last four are doubles.
         */
        private static final long[]  MEMBERS_TYPES    = {HDF5Constants.H5T_STD_I64BE, HDF5Constants.H5T_STD_I64BE, HDF5Constants.H5T_STD_I64BE, HDF5Constants.H5T_STD_I64BE, HDF5Constants.H5T_STD_I64BE, HDF5Constants.H5T_STD_I64BE,
            HDF5Constants.H5T_STD_I64BE, HDF5Constants.H5T_STD_I64BE, HDF5Constants.H5T_STD_I64BE, HDF5Constants.H5T_IEEE_F64BE, HDF5Constants.H5T_IEEE_F64BE, HDF5Constants.H5T_IEEE_F64BE, HDF5Constants.H5T_IEEE_F64BE  };
        private static final int[]   MEMBERS_SIZES  = {8,8,8,8,8,8,8,8,8,8,8,8,8};
        
        /**
         * Thirteen members of 8 bytes give 104. This declaration must stay above MEMTYPE_ID,
         * because getTypeID reads LENGTH and static fields are initialised in textual order.
         */
        public static final int LENGTH     = getDataSize();
        public static final long MEMTYPE_ID = getTypeID();
        
        static {
            // A negative id means H5Tcreate failed. Throwing here makes class loading fail, so no
            // later read can use the type.
            if ( MEMTYPE_ID < 0 ) {
                throw new RuntimeException("Fail to create data type for GPS TEC instance");
            }
            // here check validity
            if( LENGTH > 255 ) {
                // readData stores LENGTH in the single length byte of a short block-data record,
                // and that byte holds at most 255.
                throw new RuntimeException("Too long data block");
            }
            // byte overflow
            if ( (byte)LENGTH > LENGTH ) {
                throw new RuntimeException("Too long data block");
            }
        }

        // get full data size
        private static int getDataSize(){
            int data_size = 0;

            // Adds size times dimension over all members. With the current tables this is 13 × 8 ×
            // 1 = 104.
            for (int iMember = 0; iMember < MEMBERS_NUM; iMember++) {
                data_size += MEMBERS_SIZES[iMember] * MEMBERS_DIM[iMember];
            }
            return data_size;
        }

        // get offset of the given member 
        // memberItem number from 0 to 12
        public static int getMemberOffset(int memberItem) {
            int memberOffset = 0;
            // Prefix sum of the sizes of the members before this one. For example, member 9
            // (gdlat) starts at 9 × 8 = 72.
            for (int iMember = 0; iMember < memberItem; iMember++) {
                memberOffset += MEMBERS_SIZES[iMember];
            }
            return memberOffset;
        }

        // get memtype_id
        private static long getTypeID() {
            // create the data type
            long memtype_id = -1;
            try {
                // Creates a compound type of LENGTH bytes and places each member at its prefix
                // offset. An exception is printed and the id obtained so far is returned, so a
                // failure before H5Tcreate returns leaves -1 for the static check.
                memtype_id = H5.H5Tcreate(HDF5Constants.H5T_COMPOUND, LENGTH);
                if (memtype_id < 0) {
                    return memtype_id;
                }

                // Insert members
                for (int indx = 0; indx < MEMBERS_NUM; indx++) {
                    long type_id = MEMBERS_TYPES[indx];
                    H5.H5Tinsert(memtype_id, MEMBERS_NAMES[indx], 
                                             getMemberOffset(indx),
                                             type_id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return memtype_id;
        }
    }

    /**
     * One decoded table row. Only the date, time, lat, lon, tec and dTec are kept, as ints and
     * doubles.
     */
    public static class GpsTecInstance implements Externalizable {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int minute;
        public int second;
        public double lat;
        public double lon;
        public double tec;
        public double dTec;

        @Override
        public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
            // Each read takes one 8-byte big-endian member in MEMBERS_NAMES order. The integer
            // members are narrowed from long to int.
            year  = (int)in.readLong();
            month = (int)in.readLong();
            day   = (int)in.readLong();
            hour  = (int)in.readLong();
            minute= (int)in.readLong();
            second= (int)in.readLong();
            // Skipping the three unused members keeps the stream aligned with the 104-byte layout,
            // so gdlat is read from offset 72.
            in.skipBytes(8); // ut1_unix
            in.skipBytes(8); // ut2_unix
            in.skipBytes(8); // recno
            lat   = in.readDouble();
            lon   = in.readDouble();
            tec   = in.readDouble();
            dTec  = in.readDouble();
        }
	
        @Override
        public void writeExternal(ObjectOutput out) throws IOException {
            // Writes the same 104-byte layout, with zeros for the three members this class does
            // not keep.
            out.writeLong(year);
            out.writeLong(month);
            out.writeLong(day);
            out.writeLong(hour);
            out.writeLong(minute);
            out.writeLong(second);
            out.writeLong(0); // ut1_unix
            out.writeLong(0); // ut2_unix
            out.writeLong(0); // recno
            out.writeDouble(lat);
            out.writeDouble(lon);
            out.writeDouble(tec);
            out.writeDouble(dTec);
	    }
        /**
         * Decodes row index of a buffer of consecutive LENGTH-byte rows. It wraps the row in a
         * minimal serialization stream: the four header bytes, a block-data marker, a one-byte
         * length, then the row itself. ObjectInputStream checks the header in its constructor and
         * then serves readLong and readDouble from that block. Decoding errors are printed and
         * leave the fields at their earlier values.
         */
        public void readData(byte[] data, int index) {
            // add java serialization header to make Externalizable works
            int offset = GpsTecInstance_Datatype.MAGICNUMBER_LENGTH + // stream magic and version
                         GpsTecInstance_Datatype.OBJHEADERSIZE;  // block data marker and length
            byte[] row = new byte[offset + GpsTecInstance_Datatype.LENGTH];
            // magic
            for (int iByte = 0; iByte < GpsTecInstance_Datatype.MAGICNUMBER_LENGTH; iByte++){
                row[iByte] = (byte)GpsTecInstance_Datatype.MAGICNUMBERVALUE[iByte];
            }
            // block data marker
            row[4] = (byte)0x77;	
            // block data length
            row[5] = (byte)GpsTecInstance_Datatype.LENGTH;
            
            // For example, index 2 copies buffer bytes 208..311 into row[6..109] of a 110-byte
            // array.
            int startByte = index * GpsTecInstance_Datatype.LENGTH;
            int rightByte = index * GpsTecInstance_Datatype.LENGTH + GpsTecInstance_Datatype.LENGTH;
            for(int iByte = startByte; iByte < rightByte; iByte ++){
                row[offset + iByte - startByte] = (byte)data[iByte];
            }
            try {
                ObjectInputStream objectIn = new ObjectInputStream(new ByteArrayInputStream(row));
                this.readExternal(objectIn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Seconds since midnight; for example, 01:02:03 gives 3723. The searches compare rows only
         * by this value, so the date plays no part in them.
         */
        public int getTimeInSeconds() {
            return hour * 3600 + minute * 60 + second;
        }

        /**
         * Calendar months count from zero, while the table stores months 1 to 12, hence month - 1.
         */
        public TimeScale getDate() { 
            TimeScale time = new TimeScale();
            time.set(Calendar.YEAR , year);
            time.set(Calendar.MONTH , month - 1);
            time.set(Calendar.DATE , day);

            time.set(Calendar.HOUR_OF_DAY , hour);
            time.set(Calendar.MINUTE , minute);
            time.set(Calendar.SECOND , second);
            return time;
        }

        public void printout(){
            System.out.println("Year   : " + year);
            System.out.println("Day    : " + day);
            System.out.println("Hour   : " + hour);
            System.out.println("Minute : " + minute);
            System.out.println("Second : " + second);

            System.out.println("Tec    : " + tec);
            System.out.println("dTec   : " + dTec);
        }
    }

    /**
     * Reads count consecutive rows, starting at row start, from the dataset named datasetName
     * found anywhere under the root. Returns null when start + count exceeds the row count. If the
     * dataset or dataspace id is negative, it returns an array of count null entries.
     */
    public static GpsTecInstance[] readLines(String fileName,
            String datasetName, long start, int count) throws Exception {

        GpsTecInstance[]   tec = new GpsTecInstance[count];
        long[]    dims    = new long[1];

        long file = -1;
        long grp = -1;

        long  dataspace_id = -1;
        long  dataset_id = -1;

        file = H5.H5Fopen(fileName, HDF5Constants.H5F_ACC_RDONLY, HDF5Constants.H5P_DEFAULT);
        grp = H5.H5Gopen(file, HDF5Utils.ROOT_GROUP, HDF5Constants.H5P_DEFAULT);

        // indirect search
        datasetName = HDF5Utils.iterateGroupsForDataset(grp, HDF5Utils.ROOT_GROUP, datasetName, true);
        // The resolved name is an absolute path built from group names, or null when no dataset
        // matches.
        H5.H5Gclose(grp);

        dataset_id = H5.H5Dopen(file, datasetName, HDF5Constants.H5P_DEFAULT);
        if (dataset_id >= 0) {
            // Get the dataspace
            dataspace_id = H5.H5Dget_space(dataset_id);
            if (dataspace_id >= 0) {
                H5.H5Sget_simple_extent_dims(dataspace_id, dims, null);
 
                // Example: with 1000 rows, start 998 and count 3 would need row 1000, which does
                // not exist, so null is returned.
                if( dims[0] < start || dims[0] < start + count ) {
                    System.out.println(
                            "Start and/or end index is beyond dataset size.");
                    return null;
                }

                // One buffer holds all the rows, LENGTH bytes each, laid out by MEMTYPE_ID.
                byte[] line = new byte[GpsTecInstance_Datatype.LENGTH * count];

                long memspace_id = H5.H5Screate_simple(1, new long[] { count }, null);
                
                // Selects rows start..start+count-1 of the file space with stride 1 and block 1,
                // matching the count-element memory space.
                H5.H5Sselect_hyperslab(dataspace_id, HDF5Constants.H5S_SELECT_SET,
                                       new long[] { start }, new long[] { 1 }, new long[] { count }, new long[] { 1 });

                // Reading through the in-memory compound type converts each row into the
                // big-endian, fixed-offset layout that readData expects.
                H5.H5Dread(dataset_id, GpsTecInstance_Datatype.MEMTYPE_ID, memspace_id, dataspace_id, HDF5Constants.H5P_DEFAULT, line);

                // decode data
                for(int  i = 0; i < count; i++ ){
                    tec[i] = new GpsTecInstance();
                    tec[i].readData(line, i);
                }

                H5.H5Sclose(dataspace_id);
            }
            H5.H5Dclose(dataset_id);
        }
        H5.H5Fclose(file);
        return tec;
    }

    /**
     * Returns the dataset's extent as a one-element array. It stays {0} if the dataset or
     * dataspace id is negative.
     */
    private static long[] getCount(String fileName, String datasetName) throws Exception {
        long[]    dims    = new long[1];

        long file = -1;
        long grp = -1;
        long  dataspace_id = -1;
        long  dataset_id = -1;

        file = H5.H5Fopen(fileName, HDF5Constants.H5F_ACC_RDONLY, HDF5Constants.H5P_DEFAULT);
        grp = H5.H5Gopen(file, HDF5Utils.ROOT_GROUP, HDF5Constants.H5P_DEFAULT);

        // indirect search
        datasetName = HDF5Utils.iterateGroupsForDataset(grp, HDF5Utils.ROOT_GROUP, datasetName, true);
        H5.H5Gclose(grp);
        dataset_id = H5.H5Dopen(file, datasetName, HDF5Constants.H5P_DEFAULT);
        
        if (dataset_id >= 0) {
            // Get the dataspace
            dataspace_id = H5.H5Dget_space(dataset_id);
            if (dataspace_id >= 0) {
                H5.H5Sget_simple_extent_dims(dataspace_id, dims, null);
                H5.H5Sclose(dataspace_id);
            }
            H5.H5Dclose(dataset_id);
        }
        H5.H5Fclose(file);

        return dims;        
    }

    /**
     * Returns the inclusive {first, last} row indices of the rows whose time of day equals that of
     * seekDate or, failing that, the nearest time found. Rows must be sorted by time. Only the
     * first row's date is compared with seekDate, and a mismatch returns {0, 0}.
     */
    public static long[] parseDataRange(String fileName, String datasetName, TimeScale seekDate) throws Exception {
        long[] dims = getCount(fileName, datasetName);
        long[] range = null; // [0] - start; [1] - end

        GpsTecInstance[] tec = readLines(fileName, datasetName, 0, 1);
        GpsTecInstance tecInstance = tec[0];
        
        if( tecInstance.year != seekDate.get(Calendar.YEAR) ||
            tecInstance.month != (seekDate.get(Calendar.MONTH) + 1) || // in HDF5 month number is 1,2..12
            tecInstance.day != seekDate.get(Calendar.DATE) ) {

            System.out.println("Specified date " + seekDate.toDateUT() + 
                               " does not correspond to date range in file " + tecInstance.getDate().toDateUT());
            return new long[2];
        } 

        // The requested time of day in seconds, compared against getTimeInSeconds of each probed
        // row.
        int seekTimeSeconds = (seekDate.get(Calendar.HOUR_OF_DAY) * 3600) + 
                              (seekDate.get(Calendar.MINUTE) * 60) +
                               seekDate.get(Calendar.SECOND);

        long instancesCount = 0;
        long lowerLimit = 0; 
        long upperLimit = dims[0] - 1; 
        long middle = 0;

        int instanceTimeSeconds = -1;

        // searching for first
        while( instanceTimeSeconds != seekTimeSeconds && instancesCount != 1 ) { // stop if nothing are found
            instancesCount = (upperLimit - lowerLimit);
            if( instancesCount != 1 ) {
                middle = lowerLimit + instancesCount/2;
            } else if ( middle == lowerLimit ) {
                middle = upperLimit;
            } else if ( middle == upperLimit ) {
                middle = lowerLimit;
            }
                
            // read next
            tec = readLines(fileName, datasetName, middle, 1);
            tecInstance = tec[0]; 
           
            instanceTimeSeconds = tecInstance.getTimeInSeconds();
            if ( instanceTimeSeconds < seekTimeSeconds ) {
                lowerLimit = middle;
            } 
            if ( instanceTimeSeconds > seekTimeSeconds ) {
                upperLimit = middle;
            }
        } 
        // check is found suitable equal time
        if( instanceTimeSeconds != seekTimeSeconds ) {
                System.out.println("Cannot find data for time = " + seekDate.toHumanUT() + " exactly.");
                TimeScale foundTime = tecInstance.getDate();
                // check for absence
                if( middle != 0 && middle != dims[0] - 1 ) { // dichotomy is not stuck on the edge
                    // if not -- select between nearest
                    tec =  readLines(fileName, datasetName, middle - 1, 3);
                    // Compares the probed row with rows middle-1 and middle+1 and moves middle to
                    // the closest of the three. The target then becomes that row's time, so
                    // findBorders collects the rows with that time.
                    middle = findExactly(tec, middle, seekTimeSeconds);
                    // correct time values
                    tecInstance = readLines(fileName, datasetName, middle, 1)[0];
                    seekTimeSeconds = tecInstance.getTimeInSeconds();                         
                    foundTime = tecInstance.getDate(); 
                } else {
                    // At the first or last row there is no neighbour on one side, so the time of
                    // the probed edge row is used.
                    seekTimeSeconds = instanceTimeSeconds;
                }
                System.out.println("Data are found for nearest time = " + foundTime.toHumanUT());
        }
    
        // Both paths leave middle on a row whose time equals seekTimeSeconds, which findBorders
        // needs as its starting point.
        range = findBorders(fileName, datasetName, dims, seekTimeSeconds, middle);
        System.out.println("Lines are from " + range[0] + " to " + range[1]);        
        return range;
    }

    /**
     * Picks, among rows ind-1, ind and ind+1, the one whose time is closest to seek_sec; a tie
     * with either neighbour keeps ind. Example: seek 100 with times 90, 120 and 130 gives
     * distances 10, 20 and 30, so ind-1 is returned. If the chosen neighbour has the same time as
     * row ind, ind is kept.
     */
    private static long findExactly(GpsTecInstance[] tecInstance, long ind, int seek_sec) throws Exception {
        if( tecInstance.length != 3 ) {
            throw new RuntimeException(" Length of tecInstance must be 3 (middle, before and after)");
        }
        int before_sec = -1;
        int after_sec = -1;
        int found_sec = -1;

        before_sec = tecInstance[0].getTimeInSeconds();
        found_sec  = tecInstance[1].getTimeInSeconds();
        after_sec = tecInstance[2].getTimeInSeconds();

        if( Math.abs(seek_sec - found_sec) <= Math.abs(seek_sec - before_sec) &&
            Math.abs(seek_sec - found_sec) <= Math.abs(after_sec - seek_sec) ) {
            return ind;
        }

        if( Math.abs(seek_sec - before_sec) <  Math.abs(after_sec - seek_sec) ) {
            ind = (found_sec == before_sec) ? ind : ind - 1;
            return ind;
        }
        ind = (found_sec == after_sec) ? ind : ind + 1;
        return ind;
    }

    /**
     * Scans outward from middle in both directions while rows keep the time seconds, reading up to
     * buf_length rows per file access. Upward it checks row upperLimit+1, so it ends with
     * upperLimit on the last matching row or on the dataset's final row. Downward it checks row
     * lowerLimit-1, so it ends on the first matching row or on row 0.
     */
    private static long[] findBorders(String fileName, String datasetName, long[] dims, int seconds, long middle) throws Exception {
        // upper limit
        int instanceTimeSeconds = seconds;
        long upperLimit = middle - 1;
        GpsTecInstance[] tec = null;
        int buf_length = 100;

        for (;(instanceTimeSeconds == seconds); ) {
            upperLimit++;
            // check upper limit
            if( upperLimit + 1 > dims[0] - 1 ) { // switch on the last exact value
                break;
            }
            // A new batch starts every buf_length steps, with row upperLimit+1 as its first entry,
            // so step k uses index k % buf_length. With middle 500, steps 0..99 use rows 501..600
            // from a single read.
            if( (upperLimit - middle)%buf_length == 0 ) {
                // Near the end of the dataset, the batch shrinks to dims[0]-1-upperLimit rows,
                // running up to the last row.
                int count = ((upperLimit + 1 + buf_length) > (dims[0] - 1) ? (int)(dims[0] - 1 - upperLimit) : buf_length);
                tec = readLines(fileName, datasetName, upperLimit + 1, count);
            }
            instanceTimeSeconds  = tec[(int)((upperLimit - middle)%buf_length)].getTimeInSeconds();
        }
    
        // lower limit
        instanceTimeSeconds = seconds;
        long lowerLimit = middle + 1;
        for (;(instanceTimeSeconds == seconds); ) {
            lowerLimit--;
            if( lowerLimit - 1 < 0 ) { // switch on the first exact value
                break;
            }
            if( (middle - lowerLimit)%buf_length == 0 ) {
                // Downward batches end at row lowerLimit-1 and shrink to lowerLimit rows near row
                // 0.
                int count = ((lowerLimit - 1 - buf_length) < 0 ? (int)(lowerLimit) : buf_length);
                tec = readLines(fileName, datasetName, lowerLimit - count, count);
            }
            // Entries are taken from the back of the array, since tec.length-1 is row
            // lowerLimit-1.
            instanceTimeSeconds  = tec[(int)(tec.length -1 - (middle - lowerLimit)%buf_length)].getTimeInSeconds();
        }

        return new long[]{lowerLimit, upperLimit};
    }

    /**
     * True when the HDF5 library recognises the file as HDF5. A library error or a
     * NullPointerException is printed and gives false.
     */
    public static boolean isGood(String filenamepath){
        try{
            return H5.H5Fis_hdf5(filenamepath);
        } catch (HDF5LibraryException | NullPointerException e){
            e.printStackTrace();
            return false;
        }
    }
}
