package edu.zenvero.lgdc.fileio;

import java.io.IOException;
import java.io.InputStream;

/**
 * The class processes the bytes of another input stream while they are read.
 * This implementation passes the bytes unchanged; a subclass overrides {@link #read()}
 * to change them. The stream to process is given by {@link #setInputStream(InputStream)}
 * @see java.io.InputStream
 */

public class InputStreamOperator extends InputStream {

	protected InputStream inputStream = null;

	/**
	 * Sets the stream whose bytes are processed
	 * @param inputStream the stream to read from
	 */
	public void setInputStream(InputStream inputStream){
		this.inputStream = inputStream;
	}

	/**
	 * Reads a single byte from the processed stream and returns -1 if its end has been reached. 
	 */
	public int read() throws IOException{
		return inputStream.read();
	}

	/**
	 * Closes the processed stream
	 */
	public void close() throws IOException{
		if(inputStream != null){
			inputStream.close();
		}
	}
}
