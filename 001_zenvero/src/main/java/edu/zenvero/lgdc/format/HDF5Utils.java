/*
 * Locates a dataset by name inside an HDF5 file and opens and closes the objects visited on the
 * way. iterateGroupsForDataset lists a group's links, opens each one, and either returns a match
 * or descends into subgroups depth-first, building the absolute path as it goes. open and close
 * wrap the library calls, so a member that fails is printed and skipped instead of stopping the
 * search.
 */
package edu.zenvero.lgdc.format;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import hdf.hdf5lib.H5;
import hdf.hdf5lib.HDF5Constants;

public class HDF5Utils {
    public static String ROOT_GROUP = "/";
    public final static int INT64_SIZE = 8; // size in bytes
    public final static int DOUBLE64_SIZE = 8; // size in bytes

    /**
     * Returns grpName + memberName for the first dataset named datasetName, searched in link order
     * and depth-first, or null if none matches. grpName must end in '/' because names are appended
     * directly to it. The finally block closes each opened member, even when the method returns
     * from inside the try.
     */
    public static String iterateGroupsForDataset(long grp, String grpName, String datasetName, boolean seekSubgroups) {
        String    memberName = null;
	    long      o_id = -1;

        List<String>   memberList = getMemberList(grp);

	    Iterator<String> it = memberList.iterator();
	    while (it.hasNext()) {
            memberName = it.next();
            o_id = open(grp, memberName);
            if (o_id >= 0) {
                try {
                    int objType = H5.H5Oget_info(o_id).type;
                    if ((objType == HDF5Constants.H5O_TYPE_DATASET) && (memberName.equals(datasetName))) {
                        // finally found
                        return grpName + memberName;
                    }
                    if ((objType == HDF5Constants.H5O_TYPE_GROUP) && seekSubgroups) {
                        String dsetSubgroup = iterateGroupsForDataset(o_id, grpName + memberName + "/", datasetName, true);
                        if(dsetSubgroup == null) {
                            continue;
                        } else {
                            return dsetSubgroup;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    close(o_id);
                }
            }
        }
        return null;
    }   

    // names of the links of a group
    private static List<String> getMemberList(long grp) {
        List<String> names = new ArrayList<String>();
        try {
            long count = H5.H5Gget_info(grp).nlinks;
            for (long idx = 0; idx < count; idx++) {
                // Names come back ordered by the name index. An exception leaves a partial list,
                // which is still returned.
                names.add(H5.H5Lget_name_by_idx(grp, ".", HDF5Constants.H5_INDEX_NAME, HDF5Constants.H5_ITER_INC, idx, HDF5Constants.H5P_DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return names;
    }

    // open a member of a group, -1 on failure
    private static long open(long grp, String name) {
        try {
            return H5.H5Oopen(grp, name, HDF5Constants.H5P_DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private static void close(long o_id) {
        try {
            H5.H5Oclose(o_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
