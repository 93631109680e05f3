/*
 * Static helpers for file-system work: renaming, recursive and date-filtered deletion, whole-file
 * reads and writes as text, lines or bytes, stream and URL copying, path containment tests, and
 * counting files by extension. The two stream readers borrow arrays from one shared
 * ByteBuffersPool and give them back in finally blocks. canRead records files that exist but
 * cannot be used in a caller-owned map, stamped with the time first seen, and drops them once they
 * are usable again. The recursive countFiles shares static state with count_Files to rate-limit
 * "list returns <null>" messages within one outermost call, and all three counting methods are
 * synchronized on the class so that state is not interleaved.
 */
package edu.zenvero.lgdc.fileio;

import edu.zenvero.lgdc.datatype.PoolObjectDesc;
import edu.zenvero.lgdc.datatype.PoolOfObjects;
import edu.zenvero.lgdc.format.StrDecoder;
import edu.zenvero.lgdc.math.Search;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileUtils {

    /**
     * Connect timeout in milliseconds for commons-io copyURLToFile (6 s).
     */
    public final static int CONNECTION_TIMEOUT = 6000;

    /**
     * Read timeout in milliseconds for commons-io copyURLToFile (20 s).
     */
    public final static int READ_TIMEOUT = 20000;

    /**
     * Count passed to the pool constructor for the shared byte buffers.
     */
    private final static int MAX_NUMBER_OF_BUFFERS = 20;


    /**
     * Size in bytes of each pooled buffer, and also the initial capacity of streamToString's
     * builder and byte stream.
     */
    private final static int DEFAULT_BUFFER_SIZE = 200000;


    /**
     * Pool whose factory method allocates a new array of bufferSize bytes when the pool asks for a
     * fresh instance.
     */
    private static class ByteBuffersPool extends PoolOfObjects<byte[]> {

        private int bufferSize;

        public ByteBuffersPool(int numberOfBuffers, int bufferSize) {
            super(numberOfBuffers);
            this.bufferSize = bufferSize;
        }

        protected byte[] createInstanceOfObject() {
            return new byte[bufferSize];
        }
    }


    /**
     * Used by iStream2oStream and streamToString, each of which pairs get with free in a finally
     * block.
     */
    private final static ByteBuffersPool byteBuffersPool =
            new ByteBuffersPool(MAX_NUMBER_OF_BUFFERS, DEFAULT_BUFFER_SIZE);

    // Minimal interval (ms) between repeated "list returns <null>" messages in countFiles
    private final static long STILL_TIME_COUNT_FILES = 300000L;


    /**
     * Returns false after an error message if the source is missing, the target already exists or
     * renameTo fails. A null prefix becomes empty; an empty prefix makes the message start
     * "During", otherwise " during" follows it, so prefix "Backup" gives "Backup during renaming
     * ...".
     */
    public static boolean fileRename(String fromName, String toName, String msgPrefix) {
        File fromFile = new File(fromName);
        if (msgPrefix == null) msgPrefix = "";
        String prefixSpace = (msgPrefix.length() == 0) ? "During" : " during";
        if (!fromFile.exists()) {
            Console.showError(msgPrefix + prefixSpace + " renaming from " + fromName + ", - file does not exist");
            return false;
        }
        File toFile = new File(toName);
        // Checking first keeps renameTo from replacing an existing target on platforms where it
        // would.
        if (toFile.exists()) {
            Console.showError(msgPrefix + prefixSpace + " renaming to " + toName + ", - already exists");
            return false;
        }
        if (!fromFile.renameTo(toFile)) {
            Console.showError(msgPrefix + prefixSpace + " renaming from " + fromName + " to " + toName);
            return false;
        }
        return true;
    }


    /**
     * Directories go through the recursive removeDir; anything else gets one delete. False on any
     * failure.
     */
    public static boolean removeDirOrFile(File file) {
        if (file.isDirectory()) return removeDir(file);
        return file.delete();
    }


    public static boolean removeDir(File dir) {
        // File.delete fails on a non-empty directory, so the contents must go first.
        if (!removeAllDownFromDir(dir)) return false;
        return dir.delete();
    }


    /**
     * Depth-first: each subdirectory is emptied before its own delete. Stops at the first failure
     * and returns false, leaving the rest in place. listFiles returns null for a non-directory or
     * an I/O error, which also gives false.
     */
    public static boolean removeAllDownFromDir(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return false;
        for (File file : files) {
            if (file.isDirectory()) {
                if (!removeAllDownFromDir(file)) return false;
            }
            if (!file.delete()) return false;
        }
        return true;
    }


    /**
     * Deletes only regular files directly inside dir; subdirectories are left alone. Stops at the
     * first failed delete.
     */
    public static boolean removeFilesFromDir(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return false;
        for (File file : files) {
            if ((file.isFile()) && (!file.delete())) return false;
        }
        return true;
    }


    /**
     * Deletes each subdirectory whose name matches fileDateMask and whose date passes the period
     * check. The result of each removeDir is not checked, so true only means that dir could be
     * listed.
     */
    public static boolean removeDatedDir(File dir, String fileDateMask, TimeScale startPeriod, TimeScale endPeriod) {

        if (dir == null) throw new IllegalArgumentException("dir == null");
        if (fileDateMask == null) throw new IllegalArgumentException("fileDateMask == null");

        // Only entries that are directories (TYPE_DIR) and whose names parse by the mask and pass
        // the startPeriod/endPeriod check are accepted.
        FiledescTimeFilter filter = new FiledescTimeFilter(
                new DateMaskStringFilter(
                        MaskBuilder.dateByMask(fileDateMask),
                        startPeriod,
                        endPeriod
                ),
                FileFilterType.TYPE_DIR
        );

        String[] list = dir.list();
        if (list == null) {
            Console.showWarn("directory " + dir + " not found");
            return false;
        }
        for (String name : list) {
            if (filter.accept(dir, name))
                removeDir(new File(dir, name));
        }

        return true;
    }


    /**
     * Copies the stream until read returns -1. The input stream is not closed here; the caller
     * owns it. The output file is closed by try-with-resources.
     */
    public static void streamToFile(InputStream is, File file) throws IOException {

        if (is == null) throw new IllegalArgumentException("is == null");
        if (file == null) throw new IllegalArgumentException("file == null");

        final int BUFFER_SIZE = 100000;
        byte[] buffer = new byte[BUFFER_SIZE];

        // The result is ignored; a missing file is fine here.
        file.delete();

        try (BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file), BUFFER_SIZE)) {
            int nBytes;
            while ((nBytes = is.read(buffer)) >= 0) {
                os.write(buffer, 0, nBytes);
            }
        }
    }


    /**
     * Lines are joined with "\n", so any line terminators become "\n" and no trailing newline is
     * kept. FileReader uses the platform default charset. The separator test looks at the
     * builder's length, so leading empty lines add nothing: lines "", "", "abc" give "abc".
     */
    public static String fileToString(File file) throws IOException {
        StringBuilder text = new StringBuilder(256);
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (text.length() > 0) {
                    text.append("\n").append(line);
                } else {
                    text.append(line);
                }
            }
        }
        return text.toString();
    }


    /**
     * Overwrites the file in the default charset. The writer is closed in finally even if write
     * throws.
     */
    public static void stringToFile(String text, File file) throws IOException {
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            writer.write(text);
        } finally {
            if (writer != null) writer.close();
        }
    }


    /**
     * Lines come without terminators and in file order; an empty file gives an empty list.
     */
    public static List<String> fileToListOfLines(File file) throws IOException {
        List<String> list = new ArrayList<String>(1024);
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                list.add(line);
            }
        }
        return list;
    }


    /**
     * Each line, the last one included, ends with "\n" whatever the platform. Any existing file is
     * overwritten.
     */
    public static void listOfLinesToFile(List<String> list, File file) throws IOException {
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            for (String line : list) {
                writer.write(line);
                writer.write('\n');
            }
        }
    }


    public static long countLines(String fileName) {
        return countLines(new File(fileName));
    }


    /**
     * Counts readLine results. On an IOException it prints the trace and returns the count so far,
     * which is 0 when the file cannot be opened.
     */
    public static long countLines(File file) {
        long linesNumber = 0;
        try {
            BufferedReader bufReader = new BufferedReader(new FileReader(file));
            while (bufReader.readLine() != null)
                linesNumber++;
            bufReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return linesNumber;
    }


    /**
     * A malformed URL throws MalformedURLException, a subclass of IOException, so it also ends
     * here with false.
     */
    public static boolean copyURLToFile(String urlName, File temp) {
        try {
            URL url = new URL(urlName);
            org.apache.commons.io.FileUtils.copyURLToFile(url, temp, CONNECTION_TIMEOUT, READ_TIMEOUT);
        } catch (IOException e) {
            System.out.println("Could not find file " + urlName);
            return false;
        }
        return true;
    }


    /**
     * Copies until end of input and returns the byte count. Neither stream is closed. The total is
     * an int, so copies past Integer.MAX_VALUE bytes wrap.
     */
    public static int iStream2oStream(InputStream input, OutputStream output) throws IOException {
        int totBytes = 0;
        int nBytes;
        PoolObjectDesc<byte[]> poolObjectDesc = null;
        try {
            poolObjectDesc = byteBuffersPool.get();
            byte[] buffer = poolObjectDesc.object;
            while ((nBytes = input.read(buffer)) >= 0) {
                output.write(buffer, 0, nBytes);
                totBytes += nBytes;
            }
            return totBytes;
        } finally {
            // poolObjectDesc is still null only if get threw, so only a buffer actually borrowed
            // is freed.
            if (poolObjectDesc != null) byteBuffersPool.free(poolObjectDesc);
        }
    }


    /**
     * Collects all bytes before one decode, so a multibyte character split across two reads is
     * still decoded whole.
     */
    public static String streamToString(InputStream input, Charset charset) throws IOException {
        StringBuilder strBuf = new StringBuilder(DEFAULT_BUFFER_SIZE);
        int nBytes = 0;
        PoolObjectDesc<byte[]> poolObjectDesc = null;
        try {
            poolObjectDesc = byteBuffersPool.get();
            byte[] buffer = poolObjectDesc.object;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(DEFAULT_BUFFER_SIZE);
            while ((nBytes = input.read(buffer)) >= 0) {
                bytes.write(buffer, 0, nBytes);
            }
            strBuf.append(StrDecoder.run(bytes.toByteArray(), 0, bytes.size(), charset));
        } finally {
            if (poolObjectDesc != null) byteBuffersPool.free(poolObjectDesc);
        }
        return strBuf.toString();
    }


    /**
     * Cuts each canonical path just after its first separator, keeping the root, such as "/" or
     * "C:\", and compares the two roots. On Unix-like systems every canonical path gives "/", so
     * the result is true there unless canonicalization throws, which gives false.
     */
    public static boolean mightBeRenamed(File file1, File file2) {
        boolean mightBeRenamed = false;
        try {
            String absPath1 = file1.getCanonicalPath();
            String absPath2 = file2.getCanonicalPath();
            absPath1 = absPath1.substring(0, absPath1.indexOf(File.separatorChar) + 1);
            absPath2 = absPath2.substring(0, absPath2.indexOf(File.separatorChar) + 1);
            mightBeRenamed = (new File(absPath1)).equals(new File(absPath2));
        } catch (IOException ex) {
            Console.printThreadStackTrace(ex);
        }
        return mightBeRenamed;
    }


    /**
     * Groups are searched in order and the first suffix that matches is stripped. With ends
     * {".gz"}, {".tar.gz"}, "data.tar.gz" gives "data.tar". Returns null if nothing matches.
     */
    public static String getNameWithoutSuffix(String name, String[]... ends) {
        if (ends == null) throw new IllegalArgumentException("ends is null");
        if (ends.length == 0) throw new IllegalArgumentException("ends.length == 0");
        for (int i = 0; i < ends.length; i++) {
            for (int j = 0; j < ends[i].length; j++) {
                if (name.endsWith(ends[i][j])) {
                    return name.substring(0, name.length() - ends[i][j].length());
                }
            }
        }
        return null;
    }


    /**
     * Not a regular file (missing or a directory) means removal from the map and false. Unreadable
     * or locked files go into the map and give false. Only a readable, unlocked file is removed
     * and gives true.
     */
    public static boolean canRead(File file, Map<File, Long> permanentFiles, Object syncPermFiles) {
        if (!file.isFile()) {
            remove(file, permanentFiles, syncPermFiles);
            return false;
        }
        if (!file.canRead()) {
            put(file, permanentFiles, "don't have read permission for file " + file.getPath(), syncPermFiles);
            return false;
        }
        if (isExclusivelyOwned(file.getPath())) {
            put(
                    file,
                    permanentFiles,
                    "file " + file.getPath() + " exclusively owned by another task",
                    syncPermFiles
            );
            return false;
        }
        remove(file, permanentFiles, syncPermFiles);
        return true;
    }


    /**
     * Warns and stamps the file only the first time, so a file that stays locked is reported once.
     * A non-null syncPermFiles only selects locking: the lock taken is on the map itself.
     */
    private static void put(File file, Map<File, Long> permanentFiles, String errorMsg, Object syncPermFiles) {
        if (!permanentFiles.containsKey(file)) {
            if (syncPermFiles == null) {
                Console.showWarn(errorMsg);
                permanentFiles.put(file, System.currentTimeMillis());
            } else {
                synchronized (permanentFiles) {
                    Console.showWarn(errorMsg);
                    permanentFiles.put(file, System.currentTimeMillis());
                }
            }
        }
    }


    /**
     * Same locking choice as put: with a non-null syncPermFiles the removal runs synchronized on
     * the map.
     */
    private static void remove(File file, Map<File, Long> permanentFiles, Object syncPermFiles) {
        if (permanentFiles.containsKey(file)) {
            if (syncPermFiles == null) {
                permanentFiles.remove(file);
            } else {
                synchronized (permanentFiles) {
                    permanentFiles.remove(file);
                }
            }
        }
    }


    /**
     * True when file equals dir or lies beneath it, compared component by component over dir's
     * depth. "." becomes the working directory, because new File(".").getAbsolutePath() ends in
     * "." and would add a component. For dir /a/b and file /a/b/c, the names are [/, a, b] and [/,
     * a, b, c], and the first three match. Paths are not normalized, so ".." is compared
     * literally.
     */
    public static boolean containsOrEqual(File dir, File file) {
        String dirPathAbsolute;
        if (!dir.getPath().equals(".")) {
            dirPathAbsolute = dir.getAbsolutePath();
        } else {
            dirPathAbsolute = (new File("")).getAbsolutePath();
        }
        String filePathAbsolute = file.getAbsolutePath();

        List<String> dirPathNames = convertToListOfNames(new File(dirPathAbsolute));
        List<String> filePathNames = convertToListOfNames(new File(filePathAbsolute));

        // A path with fewer components than dir cannot be inside it.
        if (dirPathNames.size() > filePathNames.size()) return false;

        File d = null;
        File f = null;
        // Rebuilding File objects makes the comparison use File.equals, which ignores case on
        // Windows.
        for (int i = 0; i < dirPathNames.size(); i++) {
            d = new File(d, dirPathNames.get(i));
            f = new File(f, filePathNames.get(i));
        }

        return d.equals(f);
    }


    /**
     * Walks getParentFile up to the top and then reverses. The root's name is empty, so its path
     * is used. "/a/b" gives ["/", "a", "b"] and relative "x/y" gives ["x", "y"].
     */
    public static List<String> convertToListOfNames(File file) {
        List<String> reverseNames = new ArrayList<>();
        do {
            String name = file.getName();
            if (name.length() == 0) name = file.getPath();
            reverseNames.add(name);
        } while ((file = file.getParentFile()) != null);
        List<String> names = new ArrayList<>();
        for (int i = reverseNames.size() - 1; i >= 0; i--) {
            names.add(reverseNames.get(i));
        }
        return names;
    }


    /**
     * Opens the file in "rw" mode if it is writable, else "r". Any open failure counts as owned
     * (true). A successful open is closed at once and gives false.
     */
    public static boolean isExclusivelyOwned(String filename) {
        boolean owned = false;
        FileRW file = null;
        try {
            file = new FileRW(filename, new File(filename).canWrite() ? "rw" : "r");
        } catch (IOException e) {
            // could not open (for read/write where the file may be written): treated as owned below
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ex) {
                    Console.printThreadStackTrace(ex);
                }
                file = null;
            } else {
                owned = true;
            }
        }
        return owned;
    }


    /**
     * Opens read-only and closes in finally, swallowing close errors so a read failure is the one
     * that propagates.
     */
    public static byte[] file2array(String filename) throws IOException {
        FileRW file = null;
        try {
            file = new FileRW(filename, "r");
            return file2array(file);
        } finally {
            if (file != null)
                try {
                    file.close();
                } catch (IOException ignored) {
                }
        }
    }


    /**
     * Files longer than Integer.MAX_VALUE bytes cannot fit one array and are rejected. Otherwise
     * it reads from offset 0 into one array sized to the length.
     */
    public static byte[] file2array(FileRW file) throws IOException {
        long length = file.length();
        if (length > Integer.MAX_VALUE)
            throw new IOException("length of file " + file.getFullFileName() + " is greater than " + Integer.MAX_VALUE);
        byte[] data = new byte[(int) length];
        file.seek(0);
        file.read(data);
        return data;
    }

    /**
     * Delegates to commons-io, which moves the file and fails if destination already exists.
     */
    public static void moveFile(File source, File destination) throws IOException {
        org.apache.commons.io.FileUtils.moveFile(source, destination);
    }

    /**
     * Delegates to commons-io, which deletes everything inside dir but keeps dir itself.
     */
    public static void cleanDirectory(File dir) throws IOException {
        org.apache.commons.io.FileUtils.cleanDirectory(dir);
    }




    /**
     * Nesting depth of recursive countFiles calls. Returning to 0 marks the end of the outermost
     * call.
     */
    private transient static int countFilesDirLevel = 0;

    /**
     * Set once a null-list message is printed within the current outermost call, which suppresses
     * further messages from it.
     */
    private transient static boolean messageWasIssuedForThisCall = false;

    /**
     * Time of the last message. With STILL_TIME_COUNT_FILES it allows at most one message per
     * 300000 ms.
     */
    private transient static long lastTimeStampWhenMessageWasIssued = 0;
    private transient static long thisTimeStamp = 0;

    /**
     * Counts accepted files directly in mainDir, then, if useDirRecursively, adds the counts from
     * each subdirectory at every depth.
     */
    public static synchronized int countFiles(String mainDir, boolean useExt, boolean includeExt, String[] exts,
                                              boolean useDirRecursively) {
        countFilesDirLevel++;

        int count = count_Files(mainDir, useExt, includeExt, exts, false);

        if (useDirRecursively) {
            File dir = new File(mainDir);
            String fileList[] = dir.list();
            if (fileList != null)
            {
                for (int i = 0; i < fileList.length; i++) {
                    File file = new File(dir, fileList[i]);
                    if (file.isDirectory())
                        count += countFiles(file.getPath(), useExt, includeExt, exts, true);
                }
            } else {
                // An unlistable directory is reported only if nothing was printed earlier in this
                // outermost call and the interval has passed.
                if (!messageWasIssuedForThisCall) {
                    thisTimeStamp = System.currentTimeMillis();
                    if (thisTimeStamp - lastTimeStampWhenMessageWasIssued > STILL_TIME_COUNT_FILES) {
                        System.out.println(TimeScale.prefixWithLocalTime("Method list for directory " + dir.getPath() + " returns <null>!", "  "));
                        messageWasIssuedForThisCall = true;
                        lastTimeStampWhenMessageWasIssued = thisTimeStamp;
                    }
                }
            }
        }

        // The per-call flag is reset only when the outermost call ends, so nested calls share it.
        countFilesDirLevel--;
        if (countFilesDirLevel == 0) messageWasIssuedForThisCall = false;

        return count;
    }


    /**
     * Non-recursive form: counts only regular files directly in mainDir.
     */
    public static synchronized int countFiles(String mainDir, boolean useExt, boolean includeExt, String[] exts) {
        return count_Files(mainDir, useExt, includeExt, exts, false);
    }


    /**
     * Returns 0 for a directory that cannot be listed. An external call ignores the per-call flag
     * and faces only the time limit. An internal call also checks the flag and sets it after
     * printing.
     */
    private static synchronized int count_Files(String mainDir, boolean useExt, boolean includeExt, String[] exts,
                                                boolean internalCall) {
        int count = 0;
        File dir = new File(mainDir);
        String fileList[] = dir.list();
        if (fileList == null)
        {
            if ((!internalCall) || (!messageWasIssuedForThisCall)) {
                thisTimeStamp = System.currentTimeMillis();
                if (thisTimeStamp - lastTimeStampWhenMessageWasIssued > STILL_TIME_COUNT_FILES) {
                    System.out.println(TimeScale.prefixWithLocalTime("Method list for directory " + (dir.getPath()) + " returns <null>!", "  "));
                    lastTimeStampWhenMessageWasIssued = thisTimeStamp;
                    if (internalCall) messageWasIssuedForThisCall = true;
                }
            }
            return count;
        }

        // Only regular files that pass the extension test are counted.
        for (int i = 0; i < fileList.length; i++) {
            File file = new File(dir, fileList[i]);
            if ((file.isFile()) && (isThisFileAccepted(file.getPath(), useExt, includeExt, exts))) count++;
        }
        return count;
    }


    /**
     * With useExt false every name passes. With includeExt true a name passes only if its
     * extension is in exts, ignoring case. With false, names whose extension is listed are
     * rejected.
     */
    public static boolean isThisFileAccepted(String fileName, boolean useExt, boolean includeExt, String[] exts) {
        boolean accepted = true;

        if (useExt) {
            if (includeExt) {
                if (Search.scanStrIgnoreCase(exts, FileRW.getExt(fileName)) == -1) accepted = false;
            } else {
                if (Search.scanStrIgnoreCase(exts, FileRW.getExt(fileName)) >= 0) accepted = false;
            }
        }

        return accepted;
    }


}
