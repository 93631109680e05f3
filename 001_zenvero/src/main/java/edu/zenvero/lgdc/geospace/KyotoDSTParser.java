/*
 * Reads a monthly text table of hourly index values into a day-by-hour integer array, and converts
 * a year of such tables into one output file. parseFile skips lines until one starting with "DAY",
 * then reads each non-empty line until one starting with "<". From each line it takes the day from
 * the first two characters and 24 fixed-width values from the rest. kyotoDST2NOAAFormat runs
 * parseFile on twelve monthly files, deletes each one and passes the months to
 * GeoMagIndexesManager.writeDSTFile.
 */
package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.format.FC;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class KyotoDSTParser {
	public static final int DST_VALUES_IN_LINE = 24;
	public static final int DAY_LENGTH = 2;
	public static final int DST_FIELD_LENGTH = 4;
	public static final int SPACING = 1;
	
	/**
	 * Marker for a missing hourly value; parseFile turns it into 0 in its result.
	 */
	public static final int NO_VALUE = 9999;

    public static int[][] parseFile( final String fileName ){
    	// Rows are indexed by day minus one, so a day number outside 1 to 31 raises
    	// ArrayIndexOutOfBoundsException, which the IOException handler does not catch.
    	int maxDaysInMonth = 31;
    	// dst buffer
    	int[][] dst_buf = new int[maxDaysInMonth][DST_VALUES_IN_LINE];
    	File file = new File( fileName );
    	
        if ( !file.exists() ){
            System.out.println("Could not find file " + file.getAbsolutePath() );
            return null;
        }
        
        BufferedReader bufReader = null;
        try {
            bufReader = new BufferedReader( new FileReader( file ) );
            
            String line;
            int day = 0;
            boolean startData = false;
            while ( ( line = bufReader.readLine() ) != null ) {
            	if ( line.startsWith( "DAY" ) ){
            		startData = true;
            		continue;
            	}
            	if ( startData == false )
            		continue;
            	if ( startData && line.startsWith( "<" ) ){
            		break;
            	}
            	if ( line.isEmpty() )
            		continue;
            	
            	day = Integer.parseInt( line.substring( 0 , DAY_LENGTH ).trim() );
            	for ( int i = 0; i < DST_VALUES_IN_LINE; i ++ ){
            		// Values sit in 4-character fields after the 2-character day, with one extra
            		// space before each group of eight: i=0 starts at 3, i=7 at 31, i=8 at 36 and
            		// i=23 at 97, so a line needs at least 101 characters.
            		int start = DAY_LENGTH + SPACING * ( 1 + i / 8 ) + i * DST_FIELD_LENGTH;
            		dst_buf[day-1][i] = Integer.parseInt(line.substring(start, start + DST_FIELD_LENGTH).trim());
            	}
            	
            	
            }
            bufReader.close();
            
            // Copy buffered values, replacing missing ones with 0
            int[][] dst = new int[day][DST_VALUES_IN_LINE];
            // The result has as many rows as the day number of the last data line read, so days
            // absent from the file come out as rows of zeros, and a file with no data lines gives
            // an empty array.
            for ( int iDay = 0; iDay < day; iDay++ ){
            	for ( int iVal = 0; iVal < DST_VALUES_IN_LINE; iVal++ ){
            		dst[iDay][iVal] = dst_buf[iDay][iVal] != NO_VALUE ? dst_buf[iDay][iVal] : 0;
            	}
            }
            
            return dst;
        } catch( IOException e ) {
            e.printStackTrace();
        } finally {
            try {
                if ( bufReader != null ) bufReader.close();
            } catch( IOException e ) {
                 e.printStackTrace();
            }
        }
        
        return null;
    }
    
    public static boolean checkDataInCategory( final String fileName, final int year, final int month ){
    	File file = new File( fileName );
    	String documentName = getYearMonthID( year, month ) + "/" + "index.html"; 
    			
        if ( !file.exists() ){
            System.out.println("Could not find file " + file.getAbsolutePath() );
            return false;
        }
        
        BufferedReader bufReader = null;
        try {
            bufReader = new BufferedReader( new FileReader( file ) );
            
            String line;
            while ( ( line = bufReader.readLine() ) != null ) {
            	if ( line.contains( documentName ) ){
            		bufReader.close();
            		return true;
            	}
            }
            
            bufReader.close();
        } catch( IOException e ) {
            e.printStackTrace();
        } finally {
            try {
                if ( bufReader != null ) bufReader.close();
            } catch( IOException e ) {
                 e.printStackTrace();
            }
        }
    	
    	return false;
    }
    
    public static void kyotoDST2NOAAFormat( String dstFileName, File[] docs, Character[] category, int year ){
    	// A month whose entry is null stays null in the data passed on; a file that fails to parse
    	// also gives null but is still deleted.
    	if ( docs.length != 12 || category.length != 12 ){
    		System.out.println( "There are must be 12 files with data." );
    		return;
    	}
        
    	// Create data array
    	int[][][] data = new int[docs.length][][];
    	for ( int iMonth = 0; iMonth < docs.length; iMonth ++ ){
    		if ( docs[iMonth] == null ){
    			data[iMonth] = null;
    		} else {
    			// Parse file
    			data[iMonth] = parseFile( docs[iMonth].getAbsolutePath() );
    			// Delete file
    			docs[iMonth].delete();
    		}
    	}
    	GeoMagIndexesManager.writeDSTFile(dstFileName, data, category, year);
    	
    	
    }
    
    public static String getYearMonthID( int year, int month ){
    	return new String( year + FC.IntegerToString( month, 2, '0' ) );
    }
}
