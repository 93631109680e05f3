package edu.zenvero.lgdc.project;

/**
 * Application-wide directories.
 */
public class CommonConst {

    private static String shareResourcesDir = getWorkingDir();

    private CommonConst() {
    }

    /** The directory the program was started in */
    public static String getWorkingDir() {
        return System.getProperty("user.dir");
    }

    /** The user's home directory */
    public static String getUserDir() {
        return System.getProperty("user.home");
    }

    /** Directory of the shared resources (model coefficients, sunspot numbers...): the working directory unless set */
    public static String getShareResourcesDir() {
        return shareResourcesDir;
    }

    public static void setShareResourcesDir(String dir) {
        shareResourcesDir = dir;
    }
}
