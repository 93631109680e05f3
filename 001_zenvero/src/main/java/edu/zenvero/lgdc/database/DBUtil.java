package edu.zenvero.lgdc.database;

import edu.zenvero.lgdc.fileio.FileUtils;
import edu.zenvero.lgdc.fileio.InputStreamOperator;
import edu.zenvero.lgdc.fileio.PartOfFileInputStream;
import edu.zenvero.lgdc.fileio.UniqueFile;
import edu.zenvero.lgdc.project.Console;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * DBUtil contains only static methods to read or write
 * character and binary large objects.
 * 
 */
public class DBUtil {
    // READ/WRITE BINARY BLOB - constants

    // if the stream is bigger than following - write it to file and then to blob
    private static final int MAX_STREAM_ARRAY_SIZE = 2000000;
    // initial buffer size when writing to byte array
    private static final int DEFAULT_BUFFER_SIZE = 200000;
    // flags for using file first and then array when writing to blob
    private static final short USE_FILE_FOR_BLOB = 1;
    private static final short USE_BYTE_ARRAY_FOR_BLOB = 2;

    private static final String INTERBASE_DRIVER_STR = "jdbc:interbase://";
    private static final String FIREBIRD_DRIVER_STR = "jdbc:firebirdsql://";

    /*--------------------------------------------------------------------------*
    /* SQL Exception functions                                                  */
    /*--------------------------------------------------------------------------*/

    /**
     * Get All SQL Exceptions
     * 
     * @param exc - SQL Exception
     */
    public static String getAllSQLExceptions(SQLException exc) {
        String errMess = "";
        SQLException nextExc = exc;
        while (nextExc != null) {
            errMess += nextExc.getMessage() + "\n";
            errMess += "Error Code: " + nextExc.getErrorCode() + "\n";
            errMess += "SQL State: " + nextExc.getSQLState() + "\n";
            nextExc = nextExc.getNextException();
        }
        return (errMess);
    }

    /**
     * Display SQL Errors in a pop-up window.
     * 
     * @param e - exception data.
     */
    public static void showSQLError(SQLException e) {
        showSQLError(e, null);
    }

    /**
     * Display SQL Errors in a pop-up window.
     * 
     * @param e - exception data.
     * @param message - additional error information.
     */
    public static void showSQLError(SQLException e, String message) {
        if (message !=null && !message.equals("")) {
            message += "\n";
        } else {
            message = "";
        }

        message +=
                e.getMessage() + "\n" + "Error Code: " + e.getErrorCode() + "\n" + "SQL State: " +
                        e.getSQLState();
        Console.showError(message);
    }
    
    /*--------------------------------------------------------------------------*
    /* Method: writeTextFromFile                                                     */
    /*--------------------------------------------------------------------------*/

    /**
     * writeTextFromFile() writes a file text into text column
     * 
    * @param dbFieldNumber The column where the text will be written to.
    * @param fileName The full name and location of the file to write out.
    * @param offset The location in the file where the first byte to write out.
    * @param length Number of bytes to read from the file.
     * @param pstmt Initialized prepared statement. Must contain one '?' for the
     *            stream. Do not generate any other statements using this
     *            prepared statement!
     * @param charset Charset for conversion. Pass <i>null</i> for default
     *            charset
     */
    public static int writeTextFromFile(int dbFieldNumber, String fileName, long offset, int length,
            PreparedStatement pstmt, Charset charset) throws SQLException, IOException {
        InputStream inputStream = null;
        try {
            inputStream = new PartOfFileInputStream(fileName, offset, length);
            return writeTextFromInputStream(dbFieldNumber, inputStream, pstmt, length, charset);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Method: writeTextFromInputStream() writes a input stream text into a text
     * column.
     * 
     * @param dbFieldNumber The column where the stream will be written to.
     * @param inputStream input stream with the text.
     * @param pstmt Initialized prepared statement. Must contain one '?' for the
     *            stream. Do not generate any other statements using this
     *            prepared statement!
     * @param length not used
     * @param charset Charset for conversion. Pass <i>null</i> for default
     *            charset
     * @return number of rows inserted, updated or deleted
     * @exception SQLException
     * @exception IOException
     */
    public static int writeTextFromInputStream(int dbFieldNumber, InputStream inputStream,
            PreparedStatement pstmt, int length, Charset charset) throws SQLException, IOException {
        try {
            String text = FileUtils.streamToString(inputStream, charset);
            pstmt.setString(dbFieldNumber, text);
            int res = pstmt.executeUpdate();
            inputStream.close();
            return res;
        } finally {
            inputStream.close();
        }
    }

    /*--------------------------------------------------------------------------*
    /* Method: writeBlobFromFile                                                     */
    /*--------------------------------------------------------------------------*/

    /**
     * writeBlobFromFileUsingOperator write file to blob field
     * 
     * @param oper process file's stream before sending it to DB
     * @param dbFieldNumber number of the field within the table
     * @param fileName file to upload to DataBase
     * @param offset bytes to skip
     * @param length bytes to read and send to DB
     * @param pstmt Initialized prepared statement. Must contain one '?' for the
     *            stream. Do not generate any other statements using this
     *            prepared statement!
     */
    public static int writeBlobFromFileUsingOperator(InputStreamOperator oper,
            int dbFieldNumber, String fileName, long offset, int length,
            PreparedStatement pstmt) throws SQLException, IOException {
        return writeBlobFromFile(oper, dbFieldNumber, fileName, offset, length, pstmt);
    }

    /**
     * writeBlobFromFile() write file to blob field (not compressed)
     * 
     * @param dbFieldNumber number of the field within the table
     * @param fileName file to upload to DataBase
     * @param offset bytes to skip
     * @param length bytes to read and send to DB
     * @param pstmt Initialized prepared statement. Must contain one '?' for the
     *            stream. Do not generate any other statements using this
     *            prepared statement!
     */
    public static int writeBlobFromFile(int dbFieldNumber, // number of the
                                                           // field within the
                                                           // table
            String fileName,
            // file to upload to DataBase
            long offset,
            // bytes to skip
            int length,
             // bytes to read and send to DB
            PreparedStatement pstmt) throws SQLException, IOException {
        return writeBlobFromFile(null, dbFieldNumber, fileName, offset, length, pstmt);
    }

    /*--------------------------------------------------------------------------*
    /* Method: writeBlobFromFile                                                     */
    /*--------------------------------------------------------------------------*/

    
    /**
     * Method: writeBlobFromFile() write file to blob field (not compressed)
     * 
     * @param oper process file's stream before sending it to DB
     * @param dbFieldNumber number of the field within the table
     * @param fileName file to upload to DataBase
     * @param offset bytes to skip
     * @param length bytes to read and send to DB
     * @param pstmt Initialized prepared statement. Must contain one '?' for the
     *            stream. Do not generate any other statements using this
     *            prepared statement!
     */
    private static int writeBlobFromFile(InputStreamOperator oper, // process
                                                                   // file's
                                                                   // stream
                                                                   // before
                                                                   // sending it
                                                                   // to DB
            int dbFieldNumber, // number of the field within the table
            String fileName, // file to upload to DataBase
            long offset, // bytes to skip
            int length, // bytes to read and send to DB
            PreparedStatement pstmt) throws SQLException, IOException {
        InputStream inputStream = null;
        try {
            inputStream = new PartOfFileInputStream(fileName, offset, length);
            if (oper != null) {
                oper.setInputStream(inputStream);
                inputStream = oper;
            }
            return writeBlobFromInputStream(dbFieldNumber, inputStream, pstmt, length);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException exc) {
                    Console.printThreadStackTrace(exc);
                }
            }
        }
    }

    /*--------------------------------------------------------------------------*
    /* Method: writeCompressedBlobFromFileUsingOperator                         */
    /*--------------------------------------------------------------------------*/

    
    /**
     * writeCompressedBlobFromFileUsingOperator()
     * 
     * @param oper process file's stream before sending it to DB
     * @param dbFieldNumber number of the field within the table
     * @param fileName file to upload to DataBase
     * @param offset bytes to skip
     * @param length bytes to read and send to DB
     * @param pstmt PreparedStatement object to send to the engine
     * @param path temp path for the intermediate results
     */
    public static int writeCompressedBlobFromFileUsingOperator(InputStreamOperator oper,
    // process file's stream before sending it to DB
            int dbFieldNumber, // number of the field within the table
            String fileName, // file to upload to DataBase
            long offset, // bytes to skip
            int length, // bytes to read and send to DB
            PreparedStatement pstmt, // Prepared Statement
            String path) throws SQLException, IOException {
        return writeCompressedBlobFromFile(oper, dbFieldNumber, fileName, offset, length, pstmt,
                path);
    }

    /*--------------------------------------------------------------------------*
    /* Method: writeCompressedBlobFromFile                                      */
    /*--------------------------------------------------------------------------*/

    /**
     * Method: writeCompressedBlobFromFile()
     * 
     * @param dbFieldNumber number of the field within the table
     * @param fileName file to upload to DataBase
     * @param offset bytes to skip
     * @param length bytes to read and send to DB
     * @param pstmt PreparedStatement object to send to the engine
     * @param path temp path for the intermediate results
     */
    public static int writeCompressedBlobFromFile(int dbFieldNumber, // number
                                                                     // of the
                                                                     // field
                                                                     // within
                                                                     // the
                                                                     // table
            String fileName,
            // file to upload to DataBase
            long offset,
            // bytes to skip
            int length,
             // bytes to read and send to DB
            PreparedStatement pstmt, String path) throws SQLException, IOException {
        return writeCompressedBlobFromFile(null, dbFieldNumber, fileName, offset, length, pstmt,
                path);
    }

    /*--------------------------------------------------------------------------*
    /* Method: writeCompressedBlobFromFile                                      */
    /*--------------------------------------------------------------------------*/
    /**
     * writeCompressedBlobFromFile() write file
     * 
     * @param oper process file's stream before sending it to DB
     * @param dbFieldNumber number of the field within the table
     * @param fileName file to upload to DataBase
     * @param offset bytes to skip
     * @param length bytes to read and send to DB
     * @param pstmt PreparedStatement object to send to the engine
     * @param path temp path for the intermediate results
     */
    private static int writeCompressedBlobFromFile(InputStreamOperator oper,
    // process file's stream before sending it to DB
            int dbFieldNumber,
            // number of the field within the table
            String fileName,
            // file to upload to DataBase
            long offset,
            // bytes to skip
            int length,
            // bytes to read and send to DB
            PreparedStatement pstmt, // PreparedStatement object to send to the
                                     // engine
            String path) // temp path for the intermediate results
            throws SQLException, IOException {
        InputStream inputStream = null;
        try {
            inputStream = new PartOfFileInputStream(fileName, offset, length);
            if (oper != null) {
                oper.setInputStream(inputStream);
                inputStream = oper;
            }
            int mode =
                    length > MAX_STREAM_ARRAY_SIZE ? USE_FILE_FOR_BLOB : USE_BYTE_ARRAY_FOR_BLOB;
            return writeCompressedBlobFromStream(dbFieldNumber, inputStream, pstmt,
                    mode == USE_FILE_FOR_BLOB ? true : false, path);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /*--------------------------------------------------------------------------*
    /* Method: writeCompressedBlobFromStream()                                  */
    /*--------------------------------------------------------------------------*/

    /**
     * writeCompressedBlobFromStream() write file
     * 
     * @param dbFieldNumber number of the field within the table
     * @param input compress input stream
     * @param pstmt PreparedStatement object to send to the engine
     * @param useFile whether to use file instead of byte array for write
     * @param path temp path for the intermediate results
     * @return number of rows inserted, updated etc
     */
    public static int writeCompressedBlobFromStream(int dbFieldNumber,
    // number of the field within the table
            InputStream input,
            // input stream to compress
            PreparedStatement pstmt, // object to send to the engine
            boolean useFile, String path) // temp path for the intermediate
                                          // results
            throws SQLException, IOException {
        int result = -1;
        String tempFile = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        ZipOutputStream zOutputStream = null;
        try {
            if (useFile) {
                tempFile = UniqueFile.create(path);
                outputStream = new FileOutputStream(tempFile);
            } else { // write to memory
                outputStream = new ByteArrayOutputStream(DEFAULT_BUFFER_SIZE);
            }
            zOutputStream = new ZipOutputStream(outputStream);
            // maximum compression
            zOutputStream.setLevel(9);
            ZipEntry zip = new ZipEntry("didb");
            zOutputStream.putNextEntry(zip);
            // write input stream to the zip entry
            FileUtils.iStream2oStream(input, zOutputStream);
            // close zip file(s)
            zOutputStream.closeEntry();
            zOutputStream.close();
            int size = 0;
            if (useFile) {
                inputStream = new FileInputStream(tempFile);
                size = (int) (new File(tempFile).length());
            } else {
                // create input stream for byte array
                inputStream = new ByteArrayInputStream(((ByteArrayOutputStream) outputStream).toByteArray());
                size = ((ByteArrayOutputStream) outputStream).size();
            }
            outputStream.close();
            outputStream = null;
            result = DBUtil.writeBlobFromInputStream(dbFieldNumber, inputStream, pstmt, size);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException exc) {
                    Console.printThreadStackTrace(exc);
                }
            }
            if (zOutputStream != null) {
                try {
                    zOutputStream.close();
                } catch (IOException exc) {
                    Console.printThreadStackTrace(exc);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException exc) {
                    Console.printThreadStackTrace(exc);
                }
            }
            if (useFile && tempFile != null) {
                new File(tempFile).delete();
            }
        }
        return result;
    }

    /*--------------------------------------------------------------------------*
    /* Method: writeBlobFromInputStream()                                       */
    /*--------------------------------------------------------------------------*/

    /**
     * writeBlobFromInputStream() write file
     * 
     * @param dbFieldNumber number of the field within the table
     * @param input input stream to write
     * @param pstmt PreparedStatement object to send to the engine
     * @param useFile whether to use file instead of byte array for write
     * @param path temp path for the intermediate results
     * @return number of rows inserted, updated etc
     */
    public static int writeBlobFromInputStream(int dbFieldNumber,
            // number of the field within the table
            InputStream input, // input stream to write
            PreparedStatement pstmt, // object to send to the engine
            boolean useFile, String path) // temp path for the intermediate
                                          // results
            throws SQLException, IOException {
        int result = -1;
        String tempFile = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            if (useFile) {
                tempFile = UniqueFile.create(path);
                outputStream = new FileOutputStream(tempFile);
            } else { // write to memory
                outputStream = new ByteArrayOutputStream(DEFAULT_BUFFER_SIZE);
            }
            FileUtils.iStream2oStream(input, outputStream);
            int size = 0;
            if (useFile) {
                // close temp file
                outputStream.close();
                inputStream = new FileInputStream(tempFile);
                size = (int) (new File(tempFile).length());
            } else {
                // create input stream for byte array
                inputStream = new ByteArrayInputStream(((ByteArrayOutputStream) outputStream).toByteArray());
                size = ((ByteArrayOutputStream) outputStream).size();
            }
            result = DBUtil.writeBlobFromInputStream(dbFieldNumber, inputStream, pstmt, size);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException exc) {
                    Console.printThreadStackTrace(exc);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException exc) {
                    Console.printThreadStackTrace(exc);
                }
            }
            if (useFile && tempFile != null) {
                new File(tempFile).delete();
            }
        }
        return result;
    }

    /*--------------------------------------------------------------------------*
    /* Method: writeBlobFromInputStream                                         */
    /*--------------------------------------------------------------------------*/
    /**
     * writeBlobFromInputStream() write input stream to blob field
     * 
     * @param dbFieldNumber The column where the stream will be written to.
     * @param inputStream The input stream to be put into table.
     * @param pstmt Initialized prepared statement. Must contain one '?' for the
     *            stream. Do not generate any other statements using this
     *            prepared statement!
     * @param length The length of inputStream
     * @return number of rows inserted, updated etc
     */
    public static int writeBlobFromInputStream(int dbFieldNumber, InputStream inputStream,
            PreparedStatement pstmt, int length) throws SQLException, IOException {
        pstmt.setBinaryStream(dbFieldNumber, inputStream, length);
        return pstmt.executeUpdate();
    }

    /*--------------------------------------------------------------------------*
    /* Method: streamToFile                                                     */
    /*--------------------------------------------------------------------------*/
    /**
     * streamToFile() get data from blob field to file
     * 
     * @param inputStream stream to write to the file
     * @param fileName the file name
     * @return the same name that came in if OK. null if inputStream is null
     */
    public static String streamToFile(InputStream inputStream, String fileName) throws IOException {
        File file = new File(fileName);
        if (inputStream != null) {
            // delete
            OutputStream outputStream = null;
            file.delete();
            try {
                outputStream = new FileOutputStream(file);
                FileUtils.iStream2oStream(inputStream, outputStream);
            } finally {
                try {
                    inputStream.close();
                } catch (IOException exc) {
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException exc) {
                        Console.printThreadStackTrace(exc);
                    }
                }
            }
        } else {
            fileName = null;
        }
        return fileName;
    }

    /*--------------------------------------------------------------------------*
    /* Method: getFileFromCompressedBlob                                        */
    /*--------------------------------------------------------------------------*/
    /**
     * Write a compressed blob stored in the table (one entry only) to file
     * 
     * @param fileName file to write the data to
     * @param inputStream input stream of compressed data to write
     * @return the file name if write was OK
     */
    public static String getFileFromCompressedBlob(String fileName, InputStream inputStream)
            throws IOException {
        return DBUtil.streamToFile(DBUtil.getInputStreamFromCompressedBlob(inputStream), fileName);
    }

    /*--------------------------------------------------------------------------*
    /* Method: getInputStreamFromCompressedBlob                                 */
    /*--------------------------------------------------------------------------*/
    /**
     * getInputStreamFromCompressedBlob()
     * 
     * @param inputStream input stream of zipped data to decompress
     * @return InputStream positioned at the first zip entry
     */
    public static InputStream getInputStreamFromCompressedBlob(InputStream inputStream)
            throws IOException {
        ZipInputStream zInputStream = new ZipInputStream(inputStream);
        zInputStream.getNextEntry();
        return zInputStream;
    }

    /*--------------------------------------------------------------------------*
    /* Method: changeInterbaseToFirebirdsql                                     */
    /*--------------------------------------------------------------------------*/
    /**
     * change driver name from interbase to frebirdsql
     * 
     * @param serverURL interbase driver string
     * @return firebrdsql driver string
     */
    public static String changeInterbaseToFirebirdsql(String serverURL) {
        String firebirdURL = serverURL;

        if (serverURL.startsWith(INTERBASE_DRIVER_STR)) {
            firebirdURL = firebirdURL.substring(INTERBASE_DRIVER_STR.length());
            int pos = firebirdURL.indexOf('/');
            // determine the delimiter between the port and server (host:port/db or
            // host/db)
            if (Character.isDigit(firebirdURL.charAt(pos + 1))) {
                firebirdURL =
                        FIREBIRD_DRIVER_STR
                                + firebirdURL.substring(pos + 1).replaceFirst(":", "/");
            } else {
                firebirdURL = FIREBIRD_DRIVER_STR + firebirdURL;
            }
        }
        return firebirdURL;
    }
    
    
    
    
    // Returns list of values where each object in the collection
    // is enclosed in single quotes. Values are separated by comma.
    // Only the elements of type String will be enclosed in quotes.
    // If the collection contains one element then "=a" format is
    // returned, for two elements it is "IN (a,b)". This format is
    // needed to be used in Firebird SQL Queries, e.g.
    // SELECT ... WHERE (column IN (a,b,..)) AND ....
    //
    public static String asInList(Collection<?> collection)
    {   
      if (collection == null || collection.size() == 0) {
        throw new IllegalArgumentException("given collection is null or empty, " + collection);
      }
      final Iterator<?> iter = collection.iterator();
      boolean isString = false;
      boolean firstElement = true;
      Set<Object> set = new HashSet<>();
      StringBuilder sb = new StringBuilder(128).append(
          collection.size() == 1 ? "=" : "IN (");
      while (iter.hasNext()) {
        final Object o = iter.next();
        if (o == null) {
          throw new IllegalArgumentException("given collection contains nulls, " +
              collection);
        }
        // Make list unique
        if (!set.add(o)) {
          continue;
        }
        if (!firstElement) {
          sb.append(',');
        } else {
          firstElement = false;
        }
        isString = (o instanceof String);
        String value = o.toString();
        if (isString) {
          sb.append("'");
          // double embedded quotes so the literal stays intact
          value = value.replace("'", "''");
        }
        sb.append(value);
        if (isString) {
          sb.append("'");
        }
      }
      if (collection.size() > 1) {
        sb.append(")");
      }
      return sb.toString();
    }
    
    
    
}
