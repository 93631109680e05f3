package edu.zenvero.lgdc.fileio;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * FileRW -- read and write binary and characters from files on local file system
 * All primitive data types of writeXXX methods can be correctly read with readXXX method
 * readXXX method supporting the same behavior in reading number as in writing.
 * Also it has readShortE and readIntE based on its endian setting of data in a random file
 *
 * Note: Endian applies only to readShortE and readIntE; the standard
 * RandomAccessFile methods of readXXX or writeXXX always use big endian order.
 */
public class FileRW extends RandomAccessFile implements Closeable {
  private String filePathName;
  private File file;
  private String fileName;
  public String filePath; // "." current directory if not provided
  public static final int BIG_ENDIAN = 1;
  public static final int LITTLE_ENDIAN = 2;

  /**
   * Scratch buffer reused by the little-endian reads.
   */
  private byte[] w;
  private int endian;

  public FileRW(String inPathName) throws IOException {
    this(inPathName, "rw");
  }

  public FileRW(String inPathName, String mode) throws IOException {
    super(inPathName, mode);
    init(inPathName);
  }

  private void init(String inPathName) {
    filePathName = inPathName;
    file = new File(filePathName);
    fileName = file.getName();
    filePath = file.getParent(); // null for a name with no dir separators, eg a file in the current directory.
    if (filePath == null) {
      filePath = ".";
    }

    w = new byte[8];
    endian = BIG_ENDIAN;
  }

  public int getEndian() {
    return endian;
  }

  public void setEndian(int in) {
    endian = in;
  }

  public String getFileName() {
    return fileName;
  }

  public String getPathName() {
    return filePath;
  }

  public String getFullFileName() {
    return filePathName;
  }

  public boolean ready() throws IOException {
    // True while at least one byte lies past the pointer.
    if (length()-getFilePointer()>0) {
      return true;
    }
    return false;
  }

  public void newLine() throws IOException {
    // Always CR+LF, whatever the platform.
    writeBytes("\r\n");
  }

  public void write(String text) throws IOException {
    // Each char keeps only its low 8 bits.
    writeBytes(text); // writeBytes only writes in ASCII mode
  }

  public short readShortE() throws IOException {
    if (endian == BIG_ENDIAN) {
      return readShort();
    }
    readFully(w, 0, 2);
    // Bytes are read low first: 0x34 then 0x12 give 0x1234.
    return (short) (((w[1] & 0xff)<<8) | ((w[0] & 0xff)));
  }

  public int readIntE() throws IOException {
    if (endian == BIG_ENDIAN) {
      return readInt();
    }
    readFully(w, 0, 4);
    // The top byte needs no mask because its sign-extended bits are shifted out; bytes 01 00 00 00
    // give 1.
    return (w[3]<<24) | ((w[2] & 0xff)<<16) | ((w[1] & 0xff)<<8) | ((w[0] & 0xff));
  }

  public void copyFromFile(String fileName) throws IOException {
    byte[] b = new byte[32000];
    FileRW in = null;
    try {
      in = new FileRW(fileName, "r");
      // Appends at this file's current pointer. ready() ensures each read returns at least one
      // byte.
      while (in.ready()) {
        int len = in.read(b);
        write(b, 0, len);
      }
    } finally {
      if (in != null) {
        in.close();
      }
    }
  }

  /**
   * Copies the rest of this file, from the current position on, to a new file.
   * The file pointer is restored afterwards.
   */
  public void copyToFile(String filename) throws IOException {
    byte[] b = new byte[32000];
    FileRW to = null;
    long savedPos = getFilePointer();
    try {
      // Opening in "rw" does not truncate, so an old, longer target would keep its trailing bytes
      // unless deleted first.
      new File(filename).delete();
      to = new FileRW(filename, "rw");
      while (ready()) {
        int len = read(b);
        to.write(b, 0, len);
      }
    } finally {
      if (to != null) {
        to.close();
      }
      // Restored in finally, so the position returns even when the copy fails.
      seek(savedPos);
    }
  }

  // No refreshing of file pointer nor any optional deletion of a new file
  public void copyFromStream(InputStream inputStream) throws IOException {
    byte[] b = new byte[32000];
    int len;
    // Writes at the current pointer and leaves the stream open.
    while ((len = inputStream.read(b)) != -1) {
      write(b, 0, len);
    }
  }

  // CR+LF pair, CR alone, LF alone to separate lines in text files
  public final String smartReadLine() throws IOException {
    StringBuffer input = new StringBuffer(200);
    int c;
    while ((c=read()) != -1 && c != '\r' && c != '\n') {
      // Each byte becomes one char, so multi-byte encodings are not decoded.
      input.append((char) c);
    }

    if (c == '\r') {
      long offset = getFilePointer();
      int b;
      // A lone CR ends the line too. The byte after it is peeked and put back unless it is the LF
      // of a CR+LF pair.
      if (((b=read()) != -1) && b != '\n') {
        seek(offset);
      }
    }

    // Null only at end of file with nothing read, so an empty line still returns "" and a last
    // line without a terminator is still returned.
    if (c == -1 && input.length() == 0) {
      return null;
    }
    return input.toString();
  }

  public static String getExt(String fileName) {
    int pos;
    String ext = "";

    // A trailing dot gives "". Only the last dot counts, so "a.b.txt" gives "txt".
    if (((pos = fileName.lastIndexOf('.')) >= 0) && pos < fileName.length()-1) {
      ext = fileName.substring(pos+1);
    }
    return ext;
  }

  public static String getNameButExt(String fileName) {
    int pos;

    // ".cfg" gives "" and "a." gives "a".
    if ((pos = fileName.lastIndexOf('.')) >= 0) {
      fileName = fileName.substring(0, pos);
    }
    return fileName;
  }

  public static String getFileName(String fullFileName) {
    return (new File(fullFileName)).getName();
  }

  public String getFileNameOnly() {
    return getNameButExt(fileName);
  }

  public static String getFileNameOnly(String fullFileName) {
    return getNameButExt((new File(fullFileName)).getName());
  }

  public static String getPath(String fullFileName) {
    // If a name with no dir separators, eg a file in the current directory.
    String parent = (new File(fullFileName)).getParent();
    if (parent != null) {
      return parent;
    }
    return ".";
  }

  /**
   * Gets the length in bytes of a file
   */
  public static long getLength(String fileName) {
    if (fileName == null) {
      throw new IllegalArgumentException("fileName == null");
    }
    return get_Length(null, fileName);
  }

  public static long getLength(String path, String fileName) {
    if (path == null && fileName == null) {
      throw new IllegalArgumentException("path == null and fileName == null");
    }
    return get_Length(path, fileName);
  }

  private static long get_Length(String path, String fileName) {
    File file;
    if (fileName == null) {
      file = new File(path);
    } else {
      file = new File(path, fileName);
    }

    if (file.isFile()) {
      return file.length();
    }
    // -1 for a missing path or a directory.
    return -1;
  }

  /**
   * Deletes a file
   */
  public static boolean deleteFile(String fileName) {
    if (fileName == null) {
      throw new IllegalArgumentException("fileName == null");
    }
    return delete_File(null, fileName);
  }

  public static boolean deleteFile(String path, String fileName) {
    if (path == null && fileName == null) {
      throw new IllegalArgumentException("path == null and fileName == null");
    }
    return delete_File(path, fileName);
  }

  private static boolean delete_File(String path, String fileName) {
    File file;
    if (fileName != null) {
      // With a null path, File(parent, child) resolves the child alone.
      file = new File(path, fileName);
    } else {
      file = new File(path);
    }
    return file.delete();
  }

  /**
   * Copies any type from file to another, if the destination file does not exist, this
   * method will create a new one; otherwise, it will delete the old one
   * before copying. Be careful if you copy a file on top of itself, the file will be
   * lost; use safeFileCopy for that case.
   */
  public static void fileCopy(String from, String to) throws IOException {
    File target = new File(to);
    if (target.exists()) { // If the file we are trying to write to already exists.
      if (!target.isFile()) {
        throw new IOException(to+" is not a file ");
      }
      // Deleted for the same reason as in copyToFile: "rw" would keep any old tail beyond the
      // copied length.
      if (!target.delete()) {
        throw new IOException("Cannot delete file "+to);
      }
    }
    FileRW out = null;
    try {
      out = new FileRW(to, "rw");
      out.copyFromFile(from);
    } finally {
      if (out != null) {
        out.close();
      }
    }
  }

  /**
   * Safely copies any type from file to another, if the destination file does not
   * exist, this method will create a new one; otherwise, it will first save to
   * temporary than rename to target file after overwriting a file successfully.
   * This is "safer" than fileCopy method since the target is replaced only after a
   * complete copy, and copying a file onto itself is refused.
   */
  public static void safeFileCopy(String from, String to) throws IOException {
    File f1 = new File(from);
    if (f1.exists() && !f1.isFile()) { // If the source exists but is not a regular file.
      throw new IOException (from+" is not a file");
    }

    File f2 = new File(to);
    if (f2.exists() && !f2.isFile()) { // If the target exists but is not a regular file.
      throw new IOException (to+" is not a file");
    }

    if (f2.equals(f1)) { // If we are trying to copy to self -- let's make sure we don't.
      throw new IOException("Try to copy file onto itself, "+from);
    }

    /*
     * We create a temporary file name based on our final file name to
     * write data to.
     */
    String filePathNamePart = to+".tmp";
    File f2tmp = new File(filePathNamePart);
    if (f2tmp.exists()) { // If a temp file exists, delete it.
      boolean sucessful = f2tmp.delete();
      if (!sucessful) {
        throw new IOException("Cannot delete file "+filePathNamePart);
      }
    }

    FileRW out = null;
    boolean ok = false;
    try {
      out = new FileRW(filePathNamePart, "rw");
      out.copyFromFile(from);
      ok = true;
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          // Can't do anything else.
        }

        /*
         * If we had trouble writing to the file, delete the incomplete
         * target temporary file.
         */
        if (!ok) {
          // Only a failed copy removes the temp file; the exception still propagates.
          f2tmp.delete();
        }
      }
    }

    // Unless something went wrong, we assume the file was created successfully.
    f1 = new File(filePathNamePart);

    // The old target is removed before renaming because renameTo may fail onto an existing file.
    // Between these steps the target is briefly absent.
    if (f2.exists()) { // If the target file existed.
      // Remove the original file.
      boolean sucessful = f2.delete();
      // If we could not remove the original file, raise an exception.
      if (!sucessful) {
        throw new IOException("Cannot delete file "+to);
      }
    }
    // Rename the file we temporarily wrote to, to the target name.
    if (!f1.renameTo(f2)) {
      // We could not rename the file.
      throw new IOException("Cannot rename file "+filePathNamePart+" to "+to);
    }
  }
}
