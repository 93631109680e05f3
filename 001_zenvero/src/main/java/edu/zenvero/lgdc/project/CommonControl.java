package edu.zenvero.lgdc.project;

import java.awt.Graphics;

/*------------------------------------------------------------------------------
*
*                                CommonControl
*
*------------------------------------------------------------------------------
*/

public interface CommonControl extends SimpleControl
/**
 * <p>This class represents interface to most common control bound to many
 * GUI applications.</p>
 * <p>It extends {@link SimpleControl} with GUI-related methods.</p>
 */
{
     /** startOver - starts calculation over
      */
     public void startOver();

     /** nextStep - takes next step of simulation
	      */
     public boolean nextStep();

	/**
	 * <p>Method sets Batch Mode using BOOLEAN value.
	 * <i>batchMode</i> affects termination of the program.</p>
     * <DL>
	 * <DT>true</DT> <DD>indicates Batch mode, i.e. no GUI-activities
	 *			will be performed using
     *			{@link edu.zenvero.lgdc.gui.GUI#terminate(int)}</DD>
	 * <DT>false</DT> <DD>mean No Batch Mode. User declares program
	 * 			termination explicitly</DD>
	 * </DL>
     *
	 */
	public void setBatchMode(boolean b);


	/**
	 * <p>Method sets Console Mode using BOOLEAN value.
	 * <i>consoleMode</i> affects termination of the program.</p>
     * <DL>
	 * <DT>true</DT> <DD>indicates Console Mode - no GUI available and no
     *              messages go to the log window. It is useful for
     *              Java Server or WEB Server Pages?</DD>
	 * <DT>false</DT> <DD>the opposite statement - log window is on screen</DD>
     * </DL>
     *
	 */
	public void setConsoleMode(boolean b);

	/**
	 * <p>Method sets Step Mode using BOOLEAN value.
	 * <i>stepMode</i> affects every iteration of the main loop.</p>
     * <DL>
	 * <DT>true</DT> <DD>indicates Step Mode, i.e. every next iteration will
     *				require user confirmation using "next step" button</DD>
	 * <DT>false</DT> <DD>mean No Step Mode. Usual behaviour will be produced.</DD>
	 * </DL>
     */
	public void setStepMode(boolean b);

	/**
	 * <p>Method sets Verbose Option using BOOLEAN value.
	 * <i>verbose Option</i> affects every iteration of the main loop.</p>
     * <DL>
	 * <DT>true</DT> <DD>User want to see all details of operation
     *  					(implementation - dependent)</DD>
	 * <DT>false</DT> <DD>mean No verbose output. Usual output will be provided.
     *  					All unimportant for user info will be suppressed</DD>
	 * </DL>
	 */
	public void setVerboseOption(boolean b);

	/**
	 * Hands the implementation a java.awt.Graphics context. How it is used is left to the
	 * implementation.
	 */
	public void setGraphics(Graphics g);
}
