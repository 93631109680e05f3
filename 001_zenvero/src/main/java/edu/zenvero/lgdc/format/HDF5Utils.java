package edu.zenvero.lgdc.format;

import hdf.hdf5lib.H5;
import hdf.hdf5lib.HDF5Constants;

public class HDF5Utils {
    public static String ROOT_GROUP = "/";
    public final static int INT64_SIZE = 8; // size in bytes
    public final static int DOUBLE64_SIZE = 8; // size in bytes

    public static String iterateGroupsForDataset(long grp, String grpName, String datasetName, boolean seekSubgroups) {
        String    obj = null;
	    long      o_id = -1;

        long      memberCount = 0;
        try {
            memberCount = H5.H5Gget_info(grp).nlinks;
        } catch (Exception e) {
            e.printStackTrace();
        }

	    for (long idx = 0; idx < memberCount; idx++) {
            try {
                obj = H5.H5Lget_name_by_idx(grp, ".", HDF5Constants.H5_INDEX_NAME, HDF5Constants.H5_ITER_INC, idx, HDF5Constants.H5P_DEFAULT);
                o_id = H5.H5Oopen(grp, obj, HDF5Constants.H5P_DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            if (o_id >= 0) {
                try {
                    int objType = H5.H5Oget_info(o_id).type;
                    if ((objType == HDF5Constants.H5O_TYPE_DATASET) && (obj.equals(datasetName))) {
                        // finally found
                        return grpName + obj;
                    }
                    if ((objType == HDF5Constants.H5O_TYPE_GROUP) && seekSubgroups) {
                        String dsetSubgroup = iterateGroupsForDataset(o_id, grpName + obj + "/", datasetName, true);
                        if(dsetSubgroup == null) {
                            continue;
                        } else {
                            return dsetSubgroup;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try { H5.H5Oclose(o_id); } catch (Exception e) { e.printStackTrace(); }
                }
            }
        }
        return null;
    }   
}
