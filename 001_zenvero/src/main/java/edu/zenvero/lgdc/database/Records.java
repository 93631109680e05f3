package edu.zenvero.lgdc.database;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * <code>Records</code> provides generic methods to process database records.
 * 
 */
public abstract class Records<T> {
    
    private List<T> list = null;
    
    
    public Records() {
        // 64 is only the starting capacity.
        this.list = new ArrayList<T>(64);
    }
    
    public final void fill(Statement statement) throws SQLException {
      // Implementations must accept a null WHERE as meaning all records.
      fill(statement, null);
    }

    
    /**
     * Fill the list of <T> with records from the associated database.
     * @param statement: Statement to use
     * @param sb: WHERE select conditions
     * @throws SQLException 
     */
    public abstract void fill(Statement statement, String sb) throws SQLException;
    

    public final int size() {
        return list.size();
    }

    public final T get(int listPos) {
        // An index out of range throws IndexOutOfBoundsException from the list.
        return list.get(listPos);
    }

    public final void add(T item) {
        list.add(item);
    }

    public final void remove(int i) {
        // Later items shift down by one.
        list.remove(i);
    }


}
