package edu.zenvero.lgdc.project;

import java.io.IOException;

/**
 * <p>This exception indicates unexpected block signature value stored within some Data Block
 * of binary file being read.</p>
 */
public class UnexpectedBlockSignatureException extends IOException {

	/**
	 * Constructs an UnexpectedBlockSignatureException object with
	 * the specified detail message.
	 *
	 * @param msg a String that contains a detailed
	 * message.
	 *
	 */
	public UnexpectedBlockSignatureException(final String msg) {

		// Being an IOException, it passes through the same throws clauses as other errors raised
		// while reading the file.
		super(msg);

	} // end constructor

} // EOF
