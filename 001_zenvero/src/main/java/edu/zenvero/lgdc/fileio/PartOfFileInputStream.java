package edu.zenvero.lgdc.fileio;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The class reads only part of file which is specified by offset and length
 * @see java.io.FileInputStream
 */

public class PartOfFileInputStream extends FileInputStream {

	/**
	 * bytesRead counts bytes delivered from the block. Reads stop once it reaches length, even if
	 * the file has more.
	 */
	private long length, bytesRead = 0;
	/**
	 * Creates part of InputFileStream which containts only specified block of a file
	 * @param file is a <code>File</code> object that specifies a file to read from.
	 * @param offset is an offset in bytes of a block which contains a part of a file 
	 * @param length is a length of the block which contains a part of a file and
	 * a rest of the file will be ignored. 
	 * @exception IOException if the named file cannot be opened for reading
	 */
	public PartOfFileInputStream(File file, long offset, long length) throws IOException{
		this(file.getPath(), offset, length);
	}


	/**
	 * Creates part of InputFileStream which containts only specified block of a file
	 * @param name is a name of a file to read from.
	 * @param offset is an offset in bytes of a block which contains a part of a file 
	 * @param length is a length of the block which contains a part of a file and
	 * a rest of the file will be ignored. 
	 * @exception IOException if the named file cannot be opened for reading
	 */
	public PartOfFileInputStream(String name, long offset, long length) throws IOException{
		super(name);
		this.length = length;
		// Reading begins offset bytes into the file. An offset past the end of the file makes the
		// first read return -1.
		skip(offset);
	}

	/**
	 * Reads a single byte from file and returns -1 if end of the block has been reached. 
	 */
	public int read() throws IOException{
		int byteRead = -1; 
		if(bytesRead < length){
			byteRead = super.read();
			if(byteRead != -1){
				bytesRead++;
			}
		}
		return byteRead;
	}
	
	/**
	 * Returns a remainder if end of the block has not been reached 
	 * @return remaining number of bytes that can be read without blocking
	 */
	public int available() throws IOException{
		// Reports the bytes left in the block, not what the underlying file still holds.
		return (int)(length - bytesRead);
	}

	/**
	 * Reads bytes to an array of bytes and returns what have been read
	 * @param byteArray is an array of bytes for writing data
	 * @return number of bytes has been read  
	 */
	public int read(byte byteArray[]) throws IOException{
		return read(byteArray, 0, byteArray.length);
	}

	/**
	 * Reads bytes to an array of bytes
	 * @param byteArray is an array of bytes for writing data
	 * @param offset is an offset in byteArray 
	 * @param length is a data length which must be written to array
	 * @return number of bytes has been read  
	 */
	public int read(byte byteArray[], int offset, int length) throws IOException{
		int totalBytes = 0;
		// Here length is the parameter, which shadows the block length. The block limit is still
		// enforced because every byte goes through read().
		for(int i = 0; i < length; i++){
			int c = read();
			if(c != -1){ 
				byteArray[offset + i] = (byte)c;
				totalBytes++;
			}
			else{
				// -1 is returned only when no byte was read in this call; a partial fill returns
				// its count, and a length of 0 returns 0.
				if(totalBytes == 0) totalBytes = -1;
				break;
			}
		}
		return totalBytes;
	}
}
