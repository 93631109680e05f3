/*
 * Acts as an OutputStream that mirrors written bytes into a JTextArea and keeps at most
 * maxNumLines complete lines. Writers on any thread decode each write to a String and queue it in
 * lines. The queue flag keeps at most one run pending on the AWT event thread; run appends the
 * batch, trims the oldest lines and re-arms the flag. All methods synchronize on the stream, so
 * writers and the event thread never touch the lists at the same time.
 */
package edu.zenvero.giro.gambit.gui;

import java.awt.EventQueue;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTextArea;

public class Console extends OutputStream implements Runnable
{
	private static final String EOL1 = "\n";
	private static final String EOL2 = System.getProperty("line.separator", EOL1);

  private final JTextArea textArea;
  private final int maxNumLines;

  /**
   * Character count of each completed line still shown, oldest first; used to cut exactly one line
   * off the front of the text area.
   */
  private final LinkedList<Integer> lineLengths;
  private final List<String> lines;
  /**
   * Characters appended since the last line break, carried across batches.
   */
  private int curLength = 0;
  private boolean queue = true;
  private byte[] oneByte;

  public Console (final JTextArea txtArea, final int maxLines)
  {
	  super();
      this.oneByte = new byte[1];
    if (maxLines < 1)
    {
      throw new IllegalArgumentException ("TextAreaOutputStream maximum lines must be positive (value=" + maxLines + ")");
    }

        this.textArea = txtArea;
        this.maxNumLines = maxLines;
        this.lineLengths = new LinkedList<Integer> ();
        this.lines = new ArrayList<String> ();
    }

    public synchronized void clear ()
    {
		if (this.lines != null)
		{
			this.curLength = 0;
			this.lineLengths.clear ();
			this.lines.clear ();
			// Schedules a run even with no pending text, so the text area itself is emptied.
			if (this.queue)
			{
				this.queue = false;
				EventQueue.invokeLater (this);
			}
    }
  }

  @Override
  public synchronized void close ()
  {
    this.clear ();
  }

  @Override
  public synchronized void flush ()
  {
  }

  @Override
  public synchronized void write(final int val)
  {
	// Reuses one buffer so that single-byte writes take the same decoding path; this relies on the
	// method being synchronized.
	this.oneByte[0] = (byte) val;
	this.write(this.oneByte, 0, 1);
  }

	@Override
	public synchronized void write(final byte[] ba, final int offset, final int len)
	{
		if ((this.lineLengths != null) && (this.lines != null))
		{
			String str = "";
			try
			{
				// Each write is decoded on its own; the platform default charset is used only if
				// UTF-8 is unavailable.
				str = new String(ba, offset, len, "UTF-8");
			}
			catch (final UnsupportedEncodingException thr)
			{
				str = new String(ba, offset, len);
			}
			this.append(str);
		}
	}

  synchronized void append (final String val)
  {
    this.lines.add (val);
    if (this.queue)
    {
      this.queue = false;
      EventQueue.invokeLater (this);
    }
  }

  @Override
  public synchronized void run ()
  {
    if (this.lines.size() == 0)
    {
      this.textArea.setText ("");
    }
    for (String val : this.lines)
    {
      this.curLength += val.length ();
      // Only a chunk ending in a separator closes a line. With maxNumLines 2 and chunks "a\n",
      // "bb\n", "c\n", the recorded lengths become [2, 3]; the third chunk then removes the first
      // 2 characters before recording its own length.
      if (val.endsWith (EOL1) || val.endsWith (EOL2))
      {
        if (this.lineLengths.size () >= this.maxNumLines)
        {
          this.textArea.replaceRange ("", 0, this.lineLengths.removeFirst ());
        }
        this.lineLengths.addLast (this.curLength);
        this.curLength = 0;
      }
      this.textArea.append (val);
    }
    this.lines.clear ();
    this.queue = true;
  }
}
