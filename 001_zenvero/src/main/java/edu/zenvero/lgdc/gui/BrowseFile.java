/*
 * Shows an AWT FileDialog owned by a Frame or Dialog, starting in the folder and file name of
 * fname. It returns the chosen full path, or null when nothing is picked. btnType is passed
 * straight through as the FileDialog mode.
 */
package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.fileio.FileRW;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

public class BrowseFile {
  public static String browseFile(Window owner,
                                  String fname, int btnType) {
    return browseFile(owner, fname, btnType, null);
  }

  public static String browseFile(Window owner,
                                  String fname, int btnType,
                                  String title) {
    // FileDialog has constructors only for Frame and Dialog owners, so any other Window is
    // rejected.
    if (!(owner instanceof Frame) && !(owner instanceof Dialog))
      throw new IllegalArgumentException("owner should be Frame or Dialog type");

    String dir = "";
    String file = "*.*";
    String ext = "*";

    FileDialog fd;

    if (fname != null) {
      dir = FileRW.getPath(fname);
      file = new File(fname).getName();
      ext = FileRW.getExt(fname);
    }

    // With no title given, the extension taken from fname goes into the title unless it is still
    // the "*" default.
    if (title == null) {
      if (!ext.equals("*"))
        title = "Choose "+ext+"-file";
      else
        title = "Choose file";
    }

    if (owner instanceof Frame)
      fd = new FileDialog((Frame)owner, title, btnType);
    else
      fd = new FileDialog((Dialog)owner, title, btnType);
    fd.setDirectory(dir);
    fd.setFile(file);
    fd.setVisible(true);
      if (fd.getDirectory() != null && fd.getFile() != null)
        return (new File(fd.getDirectory(), fd.getFile())).getPath();
      else
        return null;
  }

}
