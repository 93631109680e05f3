/*
 * Keeps a fixed array of connection entries plus the index of the one last used, where -1 means
 * none. parse reads a semicolon-separated string whose first field is that index and whose other
 * fields are ConnectItem lines, padding up to NUMBER_OF_CONNECT_ITEMS with empty entries. toString
 * writes the same form but drops empty entries and renumbers the index to match.
 */
package edu.zenvero.lgdc.database;

public class ConnectList {

    public static final int NUMBER_OF_CONNECT_ITEMS=20;

    private final ConnectItem [] connectItems;
    private int lastConnectIndex=-1;

    public ConnectList(ConnectItem[] connectItems, int lastConnectIndex) {
        assert connectItems!=null && connectItems.length>0;
        this.connectItems = connectItems;
        // An out-of-range index is stored as -1 instead of being rejected, so the constructor
        // never leaves an index outside the array.
        if (lastConnectIndex<0 || lastConnectIndex>=connectItems.length) {
            lastConnectIndex=-1;
        }
        this.lastConnectIndex=lastConnectIndex;
    }

    public ConnectItem [] getConnectItems() {
        return connectItems;
    }

    public int getLastConnectIndex() {
        return lastConnectIndex;
    }

    public ConnectItem getLastConnectItem() {
        if (lastConnectIndex!=-1)
            return connectItems[lastConnectIndex];
        return null;
    }

    /**
     * Stores the value unchecked, unlike the constructor.
     */
    public void setLastConnectIndex(int lastConnectIndex) {
        this.lastConnectIndex = lastConnectIndex;
    }

    public static ConnectList parse(String connectListAsStr) {
        assert connectListAsStr!=null;
        connectListAsStr = connectListAsStr.trim();
        assert connectListAsStr.length()>0;
        String [] allItems = connectListAsStr.split(";");
        // The first field is the last-used index; a non-number throws NumberFormatException.
        int connectIndex = Integer.parseInt(allItems[0]);

        ConnectItem [] connectItems = new ConnectItem[NUMBER_OF_CONNECT_ITEMS];
        // Parsed items fill slots from 0, so slots from allItems.length-1 on stay unfilled; e.g.
        // "2;a;b" fills slots 0 and 1, and slots 2 to 19 get empty entries.
        for (int i=allItems.length-1; i<NUMBER_OF_CONNECT_ITEMS; i++) {
            connectItems[i] = ConnectItem.createEmpty();
        }
        for (int i=1, j=0; i<allItems.length; i++, j++) {
            ConnectItem connectItem = ConnectItem.parse(allItems[i]);
            connectItems[j] = connectItem;
        }

        return new ConnectList(connectItems, connectIndex);
    }

    @Override
    public String toString() {
        // Compacting works on a copy, so the live array keeps its order and gaps.
        ConnectItem[] tmpConnectItems = new ConnectItem[connectItems.length];
        System.arraycopy(connectItems, 0, tmpConnectItems, 0, connectItems.length);

        // shrink the array - remove empty items, but keep original order of items and mark location of last used item
        int j = 0;
        int tmpLastConnectItem = lastConnectIndex;
        for (int i=0; i<tmpConnectItems.length; i++) {
            // When the scan reaches the last-used slot, its new position is j, the count of
            // non-empty entries before it, or -1 if that slot is empty; e.g. entries empty,A,B
            // with index 2 give index 1.
            if (tmpLastConnectItem == i) {
                tmpLastConnectItem = tmpConnectItems[i].isEmpty() ? -1 : j;
            }
            if (!tmpConnectItems[i].isEmpty()) {
                if (i>j) {
                    tmpConnectItems[j]=tmpConnectItems[i];
                }
                j++;
            }
        }
        final int sizeOfTmpConnectItems = j;
        // Catches an index the scan never reached, such as one past the array end set through
        // setLastConnectIndex.
        if (tmpLastConnectItem>=sizeOfTmpConnectItems) {
            tmpLastConnectItem=-1;
        }

        // Output looks like "1;<fields of A>;<fields of B>", the form parse reads back.
        StringBuilder sb = new StringBuilder(1024).append(tmpLastConnectItem);
        for (int i = 0; i<sizeOfTmpConnectItems; i++) {
            tmpConnectItems[i].append(sb.append(';'));
        }
        return sb.toString();
    }

    /**
     * The size need not equal NUMBER_OF_CONNECT_ITEMS, and each slot gets its own empty entry.
     */
    public static ConnectList createEmpty(int size) {
        ConnectItem connectItems[] = new ConnectItem[size];
        for(int i=0; i<size; i++) {
            connectItems[i] = ConnectItem.createEmpty();
        }

        return new ConnectList(connectItems, -1);
    }

}
