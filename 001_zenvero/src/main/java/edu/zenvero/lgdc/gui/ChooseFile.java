/*
 * Wraps a Swing JFileChooser for opening a file or directory, or for choosing a file to save to,
 * with an optional extension filter and titles built from the extension list. choose and saveTo
 * share chooseIt, which keeps asking until the user cancels or the CommonDialogs answer accepts
 * the choice. The chosen folder and path are kept in the object, so a later call on the same
 * instance starts where the last one ended.
 */
package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.fileio.ExtFilter;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

public class ChooseFile {
  private String[] ext;
  private String extList;
  private String whereToAddText = "";
  private String extListText = "";
  private Frame parent;
  private String directory;
  private String filename;
  private boolean directoryMode;
  private String title;
  private boolean customTitle;

//===== Constructors =====
  public ChooseFile() {
    this(null);
  }
  public ChooseFile(Frame parent) {
    this(parent, null);
  }
  public ChooseFile(Frame parent, String[] ext) {
    this(parent, ext, null);
  }
  public ChooseFile(Frame parent, String[] ext, String whereToAdd) {
    this.parent = parent;
    this.ext = ext;

    // A null or blank whereToAdd leaves the suffix empty, while "list" becomes " to the list" in
    // add titles.
    if (whereToAdd != null && whereToAdd.trim().length() != 0)
      whereToAddText = " to the "+whereToAdd;

    extList = getExtList(ext);
    // For ext {"txt","csv"} the list is "*.txt,*.csv" and the title suffix is " (*.txt,*.csv)".
    if (!extList.equals(""))
      extListText = " ("+extList+")";
  }

//===== Set mode function =======
  public void setDirectoryMode() {
    directoryMode = true;
  }

//===== Folder functions =====
  public void setPath(String directory) {
    this.directory = directory;
  }
  public String getPath() {
    return directory;
  }

//===== Filename functions =====
  public String getFilename() {
    return filename;
  }
  public void setFilename(String filename) {
    this.filename = filename;
  }

//===== Title set function =====
  public void setTitle(String title) {
    this.title = title;
    customTitle = true;
  }

//===== Choose main function ======
  public String choose(boolean add) {
    return chooseIt(false, add);
  }
  public String saveTo(boolean deleteExisted) {
    return chooseIt(true, deleteExisted);
  }

  private String chooseIt(boolean save, boolean add) {
    String useTitle = title;
    // The second flag means "add" when opening but "delete the existing file on overwrite" when
    // saving, and in that case it is passed on to askFileOverwrite.
    boolean deleteExisted = add;
 
    if (!save) {  // opening
      if (!customTitle) {
        if (!directoryMode) {  // file(s) mode
          if (add)
            useTitle = "Add file"+extListText+whereToAddText;
          else
            useTitle = "Open file"+extListText;
        } else {  // directory mode
          if (add)
            useTitle = "Add directory";
          else
            useTitle = "Choose directory";
        }
      }
    } else {  // saving
      if (!customTitle)
        useTitle = "Choose file to save to";
    }

//  ===== File chooser opening =====
    JFileChooser cf = new JFileChooser();

    cf.setDialogTitle(useTitle);
    // Directory mode applies only to opening; saving always picks a file.
    if (directoryMode && !save) // can't save to directory
      cf.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    else
      cf.setFileSelectionMode(JFileChooser.FILES_ONLY);
    cf.setMultiSelectionEnabled(false);
    if (!save)
      cf.setDialogType(JFileChooser.OPEN_DIALOG);
    else
      cf.setDialogType(JFileChooser.SAVE_DIALOG);

    // An explicit directory wins; otherwise the parent folder of filename is used.
    if (directory != null)  // set directory
      cf.setCurrentDirectory(new File(directory));
    else if (filename != null) {
      File file = new File(filename).getParentFile();
      cf.setCurrentDirectory(file);
    }

    if (filename != null) { // set filename
      // Only the name part is selected, since the folder is set above.
      File file = new File((new File(filename)).getName());
      cf.setSelectedFile(file);
    }

    if (ext != null) // set file type filter
      cf.setFileFilter(new ExtFilter(ext));

    if (!save)
//===== Open dialog =====
      while (true) {
        if (cf.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
          return null;
        int answer = CommonDialogs.askOpenFile(cf.getSelectedFile().getPath());
        if (answer == CommonDialogs.FILE_DOES_NOT_EXIST_CANCEL)
          return null;
        else if (answer == CommonDialogs.FILE_EXISTS ||
                 answer == CommonDialogs.FILE_DOES_NOT_EXIST_ACCEPT_ANYWAY)
          break;
      }
    else
//===== Save To dialog =====
      while (true) {
        if (cf.showDialog(parent, "Save to") != JFileChooser.APPROVE_OPTION)
          return null;
        // A new file is accepted without asking. For an existing file, a TRY_ANOTHER answer
        // reopens the chooser.
        if (!(new File(cf.getSelectedFile().getPath())).exists())
          break;  // not exist - OK
          // exist - ask
        int answer = CommonDialogs.askFileOverwrite(
                                 cf.getSelectedFile().getPath(),
                                 deleteExisted);
        if (answer == CommonDialogs.FILE_EXISTS_OVERWRITE)
          break;  // overwrite
        else if (answer == CommonDialogs.FILE_EXISTS_CANCEL)
          return null;
      }

// ===== Read info =====
    directory = cf.getCurrentDirectory().getPath();
    filename = cf.getSelectedFile().getPath();

    return filename;
  }

//===== Convert ext-list to str =====
  private static String getExtList(String[] ext) {
    String extList = "";

    if (ext != null && ext.length > 0) {
      extList = "*."+ext[0];

      for (int i=1; i<ext.length; i++)
        extList += ",*."+ext[i];

      return extList;
    }

    return extList;
  }
}
