/*
 * FiledescFilter whose name check must be a DateMaskStringFilter; removeDatedDir uses it to select
 * dated directories.
 */
package edu.zenvero.lgdc.fileio;

public class FiledescTimeFilter extends FiledescFilter {



    public FiledescTimeFilter() {
        this(null);
    }

    public FiledescTimeFilter(DateMaskStringFilter dateMaskStringFilter) {
        this(dateMaskStringFilter, FileFilterType.TYPE_ANY);
    }


    public FiledescTimeFilter(DateMaskStringFilter dateMaskStringFilter, FileFilterType type) {
        super(dateMaskStringFilter, type);
    }


}
