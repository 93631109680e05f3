package edu.zenvero.lgdc.project;

/**
 * Identity of an application shown in its About box.
 */
public interface ProductInfo {

    String getAppName();

    String getAppShortName();

    String getAppVersion();

    String getCopyright();

    String getAppFullName();
}
