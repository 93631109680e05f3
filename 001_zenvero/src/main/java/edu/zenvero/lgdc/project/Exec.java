/*
 * Runs an external program with a time limit and returns its exit code, or one of two negative
 * sentinel codes. The constructor fixes the executable, the time limit and default arguments. The
 * `run` overloads lead into `run(Object, File)`, which starts the process in the shared working
 * directory unless told otherwise. It then drains both output pipes and polls until the process
 * exits or the limit passes. `isExternalError` separates the program's own codes from the
 * sentinels.
 */
package edu.zenvero.lgdc.project;

import edu.zenvero.lgdc.format.FC;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Exec {

  /**
   * Both sentinels are returned by `run` instead of a real exit code, so `isExternalError` can
   * tell them apart.
   */
  public static final int PROGRAM_HUNG_ERROR = -999999;
  public static final int IO_ERROR = -999998;

  private static final Runtime rt = Runtime.getRuntime();
  private static final File wDir = new File(CommonConst.getWorkingDir());

  private int waitTimeInMillisec = 5 * 1000;
  private String fullExeName = "";
  private String paramDefault = "";
  private String exeName = "";

  public Exec(String fullExeName_, int waitTimeInMillisec) {
    this(fullExeName_, waitTimeInMillisec, "");
  }

  public Exec(String fullExeName_, int waitTimeInMillisec_, String paramDefault_) {

    fullExeName = fullExeName_;
    waitTimeInMillisec = waitTimeInMillisec_;
    paramDefault = paramDefault_;
    // Only the file-name part is kept, for the timeout message.
    exeName = new File(fullExeName).getName();
  }

  public int run() {
    return run(null);
  }

  public int run(String param) {
    return run(param, wDir);
  }

  /**
   * `params` must be null, a `String` or a `String[]`. Null means `paramDefault` is used.
   */
  public int run(Object params, File workingDir) {

    if (params != null && !(params instanceof String) &&
            !(params instanceof String[]))
      throw new IllegalArgumentException("params is type of " + params.getClass().
              getName() + ", but should be either " +
              String.class + " or " + String[].class);

    String strParams = null;
    String[] paramTokens = null;

    if (params == null)
      strParams = paramDefault;
    else {
      if (params instanceof String)
        strParams = (String) params;
      else
        paramTokens = (String[]) params;
    }

    int exitValue = 0;
    Process proc = null;
    long execTime = 0;

    try {

      // The executable and arguments are joined with one space only if the arguments are
      // non-empty. For example, "tool" plus "-v" gives "tool -v", and "" gives "tool".
      // `Runtime.exec(String, ...)` then splits the line on whitespace.
      if (strParams != null)
        proc = rt.exec(fullExeName + (strParams.equals("") ? "" : " ")
                + strParams, null, workingDir);
      else {
        String[] allTokens;
        if (paramTokens == null || paramTokens.length == 0)
          allTokens = new String[]{fullExeName};
        else {
          allTokens = new String[paramTokens.length + 1];
          allTokens[0] = fullExeName;
          for (int i = 0; i < paramTokens.length; i++) allTokens[i + 1] = paramTokens[i];
        }
        proc = rt.exec(allTokens, null, workingDir);
      }
      // drain the output, else a child that fills the pipe blocks
      for (InputStream out : new InputStream[]{proc.getInputStream(), proc.getErrorStream()}) {
        Thread drain = new Thread(() -> { try { out.transferTo(OutputStream.nullOutputStream()); } catch (IOException e) { } });
        drain.setDaemon(true);
        drain.start();
      }

      // Polls every 200 ms, counting sleep time only. With the 5000 ms default, the 26th sleep
      // brings `execTime` to 5200, which exceeds the limit, so the process is killed.
      while (true) {

        try {
          exitValue = proc.exitValue();
          break;
        } catch (IllegalThreadStateException itse) { // procedure is running

          try {
            Thread.sleep(200);
          } catch (InterruptedException ie) {
          }
          execTime += 200;
          if (execTime > waitTimeInMillisec) {
            proc.destroy();
            exitValue = PROGRAM_HUNG_ERROR;
            System.out.println(exeName + " is running more than " +
                    FC.doubleToString(waitTimeInMillisec / 1000., 3, true) +
                    " sec - killed!");
            break;
          }

        }
      }

    } catch (IOException ioe) {
      System.out.println(ioe.toString());
      exitValue = IO_ERROR;
    }

    return exitValue;
  }

  /**
   * Returns true for every code except the two sentinels, including 0.
   */
  public static boolean isExternalError(int errorCode) {
    if (errorCode == IO_ERROR || errorCode == PROGRAM_HUNG_ERROR)
      return false;
    return true;
  }


}
