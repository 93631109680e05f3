/*
 * Asks the user what to do when a chosen file exists on save or is missing on open, and returns
 * one of the constant codes below. The two code sets share values, so a result must be compared
 * only with the set of the method that produced it.
 */
package edu.zenvero.lgdc.gui;

import java.io.File;

public class CommonDialogs {
  public static final int FILE_EXISTS_OVERWRITE = 0;
  public static final int FILE_EXISTS_TRY_ANOTHER = 1;
  public static final int FILE_EXISTS_CANCEL = 2;

  public static final int FILE_EXISTS = 0;
  public static final int FILE_DOES_NOT_EXIST_TRY_ANOTHER = 1;
  public static final int FILE_DOES_NOT_EXIST_ACCEPT_ANYWAY = 2;
  public static final int FILE_DOES_NOT_EXIST_CANCEL = 3;

  /**
   * Returns OVERWRITE at once for a missing file. Otherwise, window exit code 0 means overwrite, 2
   * means cancel and anything else means try another.
   */
  public static int askFileOverwrite(String filename,
                                     boolean deleteIfOverwrite) {
    File file = new File(filename);

//===== If file does not exist - return =====
    if (!file.exists())
      return FILE_EXISTS_OVERWRITE;

//===== Ask "Overwrite?" =====
    int answer = FILE_EXISTS_TRY_ANOTHER;
    ThreeBtnMsgWin mesW = new ThreeBtnMsgWin(null,"WARNING window",
                                  true, "File "+filename+
                                        " already exists");
    mesW.setYesButtonText("Overwrite");
    mesW.setNoButtonText("Try another");
    mesW.setVisible(true);
    if (mesW.getExitCode() == 0)
      answer = FILE_EXISTS_OVERWRITE;
    else if (mesW.getExitCode() == 2)
      answer = FILE_EXISTS_CANCEL;

//===== Delete old file =====
    if (answer == FILE_EXISTS_OVERWRITE) {
      // When deletion was requested and fails, a warning is shown and the answer becomes
      // TRY_ANOTHER, so the caller can pick again.
      if (deleteIfOverwrite)
        if (!file.delete()) {
          new WarningMsg("Can not delete file "+filename, 4);
          answer = FILE_EXISTS_TRY_ANOTHER;
        }
    }

    return answer;
  }

  public static int askOpenFile(String filename) {
    File file = new File(filename);		

//===== If file exist - return =====
    if (file.exists())
      return FILE_EXISTS;

//===== Ask yes/no/cancel =====
    int answer = FILE_DOES_NOT_EXIST_TRY_ANOTHER;
    ThreeBtnMsgWin mesW = new ThreeBtnMsgWin(null,"WARNING window",
                                  true, "File "+filename+
                                        " does not exist");
    mesW.setYesButtonText("Try another");
    mesW.setNoButtonText("Accept anyway");
    mesW.setCancelButtonText("Cancel");
    mesW.setVisible(true);
    // Exit code 0 means try another, 1 means accept anyway and anything else means cancel.
    if (mesW.getExitCode() == 0)
      answer = FILE_DOES_NOT_EXIST_TRY_ANOTHER;
    else if (mesW.getExitCode() == 1)
      answer = FILE_DOES_NOT_EXIST_ACCEPT_ANYWAY;
    else
      answer = FILE_DOES_NOT_EXIST_CANCEL;

    return answer;
  }

}
