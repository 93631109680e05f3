package edu.zenvero.lgdc.format;

import java.util.Iterator;
import java.util.List;

import ncsa.hdf.hdf5lib.H5;
import ncsa.hdf.hdf5lib.HDF5Constants;
import ncsa.hdf.object.HObject;
import ncsa.hdf.object.h5.H5Group;

public class HDF5Utils {
    public static String ROOT_GROUP = "/";
    public final static int INT64_SIZE = 8; // size in bytes
    public final static int DOUBLE64_SIZE = 8; // size in bytes

    public static String iterateGroupsForDataset(H5Group grp, String datasetName, boolean seekSubgroups) {
        HObject   obj = null;
	    int       o_id = -1;

        List<HObject>   memberList = grp.getMemberList();

	    Iterator<HObject> it = memberList.iterator();
	    while (it.hasNext()) {
            obj = it.next();
            o_id = obj.open();
            if (o_id >= 0) {
                try {
                    int objType = H5.H5Oget_info(o_id).type;
                    if ((objType == HDF5Constants.H5O_TYPE_DATASET) && (obj.getName().equals(datasetName))) {
                        // finally found
                        return obj.getFullName();
                    }
                    if ((objType == HDF5Constants.H5O_TYPE_GROUP) && seekSubgroups) {
                        String dsetSubgroup = iterateGroupsForDataset((H5Group)obj, datasetName, true);
                        if(dsetSubgroup == null) {
                            continue;
                        } else {
                            return dsetSubgroup;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }   
}
