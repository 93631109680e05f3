/*
 * Sorts text lines into two TailBuffer instances, one for error lines and one for ordinary output,
 * and hands each buffer's tail back as a String array.
 */
package edu.zenvero.lgdc.project;

import edu.zenvero.lgdc.datatype.TailBuffer;

public class LogTail {

  /**
   * Capacities given to the buffers by the no-argument constructor.
   */
  private final static int DEFAULT_ERROR_LENGTH = 100;
  private final static int DEFAULT_OUTPUT_LENGTH = 300;

  private final TailBuffer<String> errorBuffer;
  private final TailBuffer<String> outputBuffer;

  public LogTail() {
    this(DEFAULT_ERROR_LENGTH, DEFAULT_OUTPUT_LENGTH);
  }

  public LogTail(int errorBufLength, int outputBufLength) {
    errorBuffer = new TailBuffer<String>(errorBufLength);
    outputBuffer = new TailBuffer<String>(outputBufLength);
  }

  /**
   * The error flag alone picks the buffer; false sends the line to output.
   */
  public void addLine(String line, boolean error) {
    if (!error)
      outputBuffer.add(line);
    else
      errorBuffer.add(line);
  }

  public String[] getErrorLogTail() {
    // toArray with an empty array returns a new array sized to the tail.
    return errorBuffer.getTail().toArray(new String[0]);
  }

  public String[] getErrorLogTail(int maxNumberOfLines) {
    return errorBuffer.getTail(maxNumberOfLines).toArray(new String[0]);
  }

  public String[] getOutputLogTail() {
    return outputBuffer.getTail().toArray(new String[0]);
  }

  public String[] getOutputLogTail(int maxNumberOfLines) {
    return outputBuffer.getTail(maxNumberOfLines).toArray(new String[0]);
  }

}
