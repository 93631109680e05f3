/*
 * Accepts a file entry when the optional StringFilter accepts its name, its kind fits the type
 * (any, file only or directory only) and the acceptOther hook agrees. The File-based accept lets
 * it serve as a java.io.FilenameFilter by building a FileDesc first.
 */
package edu.zenvero.lgdc.fileio;

import java.io.File;
import java.io.FilenameFilter;

public class FiledescFilter implements FilenameFilter {


    private StringFilter stringFilter = null;


    private FileFilterType type = FileFilterType.TYPE_ANY;


    public FiledescFilter() {
        this(null);
    }

    public FiledescFilter(StringFilter stringFilter) {
        this(stringFilter, FileFilterType.TYPE_ANY);
    }

    public FiledescFilter(StringFilter stringFilter, FileFilterType type) {
        this.stringFilter = stringFilter;
        // A null type falls back to TYPE_ANY, so the type checks in accept never see null.
        if (type == null) type = FileFilterType.TYPE_ANY;
        this.type = type;
    }

    public final boolean accept(FileDesc fileDesc) {
        boolean accepted = false;
        if (
                ((stringFilter == null) || (stringFilter.accept(fileDesc.name))) &&
                        ! (type == FileFilterType.TYPE_FILE && fileDesc.isDirectory) &&
                        ! (type == FileFilterType.TYPE_DIR && !fileDesc.isDirectory) &&
                        acceptOther(fileDesc)
           )
            accepted = true;
        return accepted;
    }


    /**
     * Extension point for subclasses; the base class adds no further condition.
     */
    protected boolean acceptOther(FileDesc file) {
        return true;
    }


    public boolean accept(File dir, String filename) {
        return accept(FileDesc.create(new File(dir, filename)));
    }


}
