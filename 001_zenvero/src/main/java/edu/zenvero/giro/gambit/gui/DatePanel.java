/*
 * Provides a masked text field for entering a date and a minute-precision time in the
 * FORMAT_STRING pattern, and keeps a validated TimeScale in step with it. Field positions are
 * derived once from the pattern. Key, mouse and document listeners then repair the text:
 * incomplete fields the caret has left get defaults or are rewritten, backspace and delete skip
 * over separators, and a complete but invalid entry is rolled back to the last accepted text in
 * old. A complete, valid entry is parsed into date as it is typed, and checkOK does the same on
 * demand before a caller reads getDate.
 */
package edu.zenvero.giro.gambit.gui;

import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.time.TimeScale;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DateFormatter;
import javax.swing.text.MaskFormatter;

public class DatePanel extends JPanel
{
	public static final String FORMAT_CHARS = " /:";
	public static final String FORMAT_STRING = "yyyy / MM / dd   HH:mm";
	/**
	 * Number of pattern letters: 12 for this pattern (4 for the year and 2 each for month, day,
	 * hour and minute). A complete entry has exactly this many digits.
	 */
	public static final int TOTAL_DIGITS_IN_DATE = DatePanel.getTotalDateDigits();
	/**
	 * Each array holds the first and last character index of its field in FORMAT_STRING, filled by
	 * the static block. For this pattern the year is 0-3, month 7-8, day 12-13, hour 17-18 and
	 * minute 20-21.
	 */
	public static final int[] YEAR = new int[2];
	public static final int[] MONTH = new int[2];
	public static final int[] DAY = new int[2];
	public static final int[] HOUR = new int[2];
	public static final int[] MINUTE = new int[2];


	/**
	 * Turns every pattern letter into a digit slot and keeps separators as they are, giving "####
	 * / ## / ##   ##:##". Returns null if the mask cannot be built.
	 */
	private static MaskFormatter createMask()
	{
		String mask = "";
		for (int i = 0; i < DatePanel.FORMAT_STRING.length(); ++i)
		{
			if (Character.isLetter(DatePanel.FORMAT_STRING.charAt(i)))
			{
				mask += "#";
			}
			else
			{
				mask += DatePanel.FORMAT_STRING.charAt(i);
			}
		}
		try
		{
			return new MaskFormatter(mask);
		}
		catch (final ParseException e)
		{
			e.printStackTrace();
			return null;
		}

	}

	private static int getTotalDateDigits()
	{
		int count = 0;
		for (int i = 0; i < DatePanel.FORMAT_STRING.length(); ++i)
		{
			if (Character.isLetter(DatePanel.FORMAT_STRING.charAt(i)))
			{
				++count;
			}
		}
		return count;
	}


	private DateFormat format = new SimpleDateFormat(DatePanel.FORMAT_STRING);
	private DateFormatter formatter = new DateFormatter(this.format);
	private JFormattedTextField df;
	private TimeScale date;
	/**
	 * Last text that parsed into a valid date; restored whenever an edit leaves the field invalid.
	 */
	private String old = "";
	/**
	 * Caret position at the last key press, used to put the caret back after a rollback.
	 */
	private int posPressed = 0;

	static
	{
		for (int i = 0; i < DatePanel.FORMAT_STRING.length(); ++i)
		{
			DatePanel.YEAR[0] = DatePanel.FORMAT_STRING.indexOf('y');
			DatePanel.MONTH[0] = DatePanel.FORMAT_STRING.indexOf('M');
			DatePanel.DAY[0] = DatePanel.FORMAT_STRING.indexOf('d');
			DatePanel.HOUR[0] = DatePanel.FORMAT_STRING.indexOf('H');
			DatePanel.MINUTE[0] = DatePanel.FORMAT_STRING.indexOf('m');

			DatePanel.YEAR[1] = DatePanel.FORMAT_STRING.lastIndexOf('y');
			DatePanel.MONTH[1] = DatePanel.FORMAT_STRING.lastIndexOf('M');
			DatePanel.DAY[1] = DatePanel.FORMAT_STRING.lastIndexOf('d');
			DatePanel.HOUR[1] = DatePanel.FORMAT_STRING.lastIndexOf('H');
			DatePanel.MINUTE[1] = DatePanel.FORMAT_STRING.lastIndexOf('m');
		}
		for (int i = 0; i < DatePanel.FORMAT_STRING.length(); ++i)
		{
			// Rejects, at class load, any pattern that uses a separator outside FORMAT_CHARS.
			if (!Character.isLetter(DatePanel.FORMAT_STRING.charAt(i)) && !DatePanel.FORMAT_CHARS.contains(DatePanel.FORMAT_STRING.charAt(i) + ""))
			{
				throw new IllegalArgumentException("Check you date fromat. Fields must be separated witn chars from FORMAT_CHARS");
			}
		}
	}

	public DatePanel()
	{
		this(new TimeScale());
	}


	public DatePanel(final TimeScale time)
	{
		super();
		// Copied so that edits never change the caller's TimeScale. The format takes the same time
		// zone, so parsing and display agree with the stored date.
		this.date = new TimeScale(time.getTimeInMillis());
		this.format.setTimeZone(this.date.getTimeZone());
		this.df = new JFormattedTextField(DatePanel.createMask());

		try
		{
			this.df.setText(this.formatter.valueToString(this.date.getTime()));
		}
		catch (final ParseException e)
		{
			e.printStackTrace();
		}
		this.old = this.df.getText();


		this.df.addKeyListener(new KeyListener()
		{

			@Override
			public void keyTyped(final KeyEvent e)
			{}

			@Override
			public void keyReleased(final KeyEvent e)
			{
				// Deferred so the fixer runs after the current event has been handled, using the
				// text and caret read at key release.
				SwingUtilities.invokeLater(DatePanel.this.getEmptyFieldsFixer(DatePanel.this.df.getText(), DatePanel.this.df.getCaretPosition()));

			}

			@Override
			public void keyPressed(final KeyEvent e)
			{
				final int p = DatePanel.this.df.getCaretPosition();

				DatePanel.this.posPressed = p;

				// Backspace at a field's first digit would otherwise hit a separator. Instead the
				// caret jumps just past the previous field's last digit (for the month, from 7 to
				// 4), and the key is consumed.
				if ((e.getKeyCode() == KeyEvent.VK_BACK_SPACE) && ((p == DatePanel.YEAR[0]) || (p == DatePanel.MONTH[0]) || (p == DatePanel.DAY[0]) || (p == DatePanel.HOUR[0]) || (p == DatePanel.MINUTE[0])))
				{
					if (p == DatePanel.YEAR[0])
					{
						DatePanel.this.df.setCaretPosition(DatePanel.YEAR[0]);
					}
					else if (p == DatePanel.MONTH[0])
					{
						DatePanel.this.df.setCaretPosition(DatePanel.YEAR[1] + 1);
					}
					else if (p == DatePanel.DAY[0])
					{
						DatePanel.this.df.setCaretPosition(DatePanel.MONTH[1] + 1);
					}
					else if (p == DatePanel.HOUR[0])
					{
						DatePanel.this.df.setCaretPosition(DatePanel.DAY[1] + 1);
					}
					else if (p == DatePanel.MINUTE[0])
					{
						DatePanel.this.df.setCaretPosition(DatePanel.HOUR[1] + 1);
					}
					SwingUtilities.invokeLater(DatePanel.this.getEmptyFieldsFixer(DatePanel.this.df.getText(), DatePanel.this.df.getCaretPosition()));
					e.consume();
				}

				// Delete on a field's last digit is let through, and the fixer then uses the next
				// field's first digit as its position, for example 7 after the year's index 3;
				// after the minute it uses the end of the text.
				if ((e.getKeyCode() == KeyEvent.VK_DELETE) && ((p == DatePanel.YEAR[1]) || (p == DatePanel.MONTH[1]) || (p == DatePanel.DAY[1]) || (p == DatePanel.HOUR[1]) || (p == DatePanel.MINUTE[1])))
				{
					int p1 = DatePanel.this.df.getCaretPosition();

					if (p == DatePanel.YEAR[1])
					{
						p1 = DatePanel.MONTH[0];
					}
					else if (p == DatePanel.MONTH[1])
					{
						p1 = DatePanel.DAY[0];
					}
					else if (p == DatePanel.DAY[1])
					{
						p1 = DatePanel.HOUR[0];
					}
					else if (p == DatePanel.HOUR[1])
					{
						p1 = DatePanel.MINUTE[0];
					}
					else if (p == DatePanel.MINUTE[1])
					{
						p1 = DatePanel.MINUTE[1] + 1;
					}
					// This fixer reads the text when it runs, after the deletion, whereas the
					// other fixer captures the text when it is queued.
					SwingUtilities.invokeLater(DatePanel.this.getEmptyFieldsFixer_del(p1));
				}

			}

		});

		this.df.addMouseListener(new MouseListener()
		{

			@Override
			public void mouseReleased(final MouseEvent e)
			{
			}

			@Override
			public void mousePressed(final MouseEvent e)
			{
			}

			@Override
			public void mouseExited(final MouseEvent e)
			{
			}

			@Override
			public void mouseEntered(final MouseEvent e)
			{
			}

			@Override
			public void mouseClicked(final MouseEvent e)
			{
				SwingUtilities.invokeLater(DatePanel.this.getEmptyFieldsFixer(DatePanel.this.df.getText(), DatePanel.this.df.getCaretPosition()));

			}
		});

		this.df.getDocument().addDocumentListener(new DocumentListener()
		{

			@Override
			public void removeUpdate(final DocumentEvent e)
			{
			}

			@Override
			public void insertUpdate(final DocumentEvent e)
			{
				this.doUpdate();
			}

			@Override
			public void changedUpdate(final DocumentEvent e)
			{
				this.doUpdate();
			}

			private void doUpdate()
			{
				final String text = DatePanel.this.df.getText();
				// Nothing is checked until all digits are present, so a partly typed entry is left
				// alone.
				if (!DatePanel.this.isEnoughDigits(text))
				{
					return;
				}
				if (DatePanel.this.checkFieldsOK(text))
				{
					// Commits the valid text into date and refreshes old.
					DatePanel.this.updateDate(DatePanel.this.old);
				}
				// The rollback is deferred because Swing does not allow a document to be changed
				// from inside its own listener notification.
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						if (!DatePanel.this.checkFieldsOK(text))
						{
							DatePanel.this.df.setText(DatePanel.this.old);
							DatePanel.this.df.setCaretPosition(DatePanel.this.posPressed);
						}
					}
				});
			}

		});
		this.add(this.df);
	}

	private Runnable getEmptyFieldsFixer(final String text, final int pos)
	{
		Runnable fixer = new Runnable()
		{

			@Override
			public void run()
			{
				DatePanel.this.fixEmptyFields(text, pos);
			}

		};
		return fixer;
	}

	private Runnable getEmptyFieldsFixer_del(final int pos)
	{
		Runnable fixer = new Runnable()
		{

			@Override
			public void run()
			{
				DatePanel.this.fixEmptyFields(DatePanel.this.df.getText(), pos);
			}

		};
		return fixer;
	}

	private void fixEmptyFields(final String text, final int pos)
	{
		this.fill(text, DatePanel.YEAR, pos, "2000");
		this.fill(text, DatePanel.MONTH, pos, "01");
		this.fill(text, DatePanel.DAY, pos, "01");
		this.fill(text, DatePanel.HOUR, pos, "00");
		this.fill(text, DatePanel.MINUTE, pos, "00");
		// The caret is restored to the position the fixer was given once the text has been
		// rewritten.
		this.df.setCaretPosition(pos);
	}

	private void fill(final String text, final int[] range, final int position, final String def)
	{
		// A field with no digits that the caret is not inside gets its default; for example, an
		// empty month becomes "01".
		if ((this.digitsAtField(text, range) == 0) && ((position < range[0]) || (position > range[1])))
		{
			this.df.setText(this.replaceSubstring(text, def, range[0]));
		}
		else if ((this.digitsAtField(text, range) < (range[1] - range[0] + 1)) && ((position < range[0]) || (position > range[1])))
		{
			// A partly filled field outside the caret is parsed. For the year, blanks count as
			// zeros, so "20" followed by two blanks reads as 2000. Other fields are trimmed, so "
			// 5" as a month reads as 5.
			int val = 0;

			val = (this.getFiledAt(range) == Calendar.YEAR) ? this.getVal_year(text, range) : this.getVal(text, range);

			if (this.isValueValid(val, range, this.date))
			{
				// A valid value is written back at the field's full width.
				this.df.setText(this.replaceSubstring(text, FC.IntegerToString(val, range[1] - range[0] + 1, '0'), range[0]));
			}
			else if (val == 0)
			{

				this.df.setText(this.replaceSubstring(text, def, range[0]));
			}
			else
			{
				this.df.setText(this.old);
			}
		}
	}

	private String replaceSubstring(final String text, final String sub, final int start)
	{
		// Overwrites sub.length() characters in place, so the text length and the field positions
		// do not change; "2000" at 0 replaces indices 0 to 3.
		return text.substring(0, start) + sub + text.substring(start + sub.length(), text.length());
	}

	private void updateDate(final String oldVal)
	{
		try
		{
			// A text the formatter rejects leaves date unchanged and puts oldVal back into the
			// field.
			this.date.setTime((Date) this.formatter.stringToValue(this.df.getText()));
			// old is rendered again from the parsed date rather than copied from the field.
			this.old = new String(this.formatter.valueToString(this.date.getTime()));
		}
		catch (final ParseException e1)
		{
			this.df.setText(oldVal);
		}
	}

	private boolean isEnoughDigits(final String text)
	{
		// The range spans the whole text, from index 0 to the last index, so every digit is
		// counted. More than TOTAL_DIGITS_IN_DATE means the text no longer fits the pattern, and
		// the method throws.
		final int[] is = new int[2];
		is[1] = text.length() - 1;
		final int count = this.digitsAtField(text, is);
		if (count > DatePanel.TOTAL_DIGITS_IN_DATE)
		{
			throw new RuntimeException("Something went wrong during date input - input date is of the wrong format."
			    + "Must be " + DatePanel.FORMAT_STRING);
		}
		else if (count == DatePanel.TOTAL_DIGITS_IN_DATE)
		{
			return true;
		}
		else
			// count < TOTAL_DIGITS_IN_DATE
			return false;
	}

	private int digitsAtField(final String text, final int[] range)
	{
		int count = 0;
		for (int i = range[0]; i <= range[1]; ++i)
		{
			count += Character.isDigit(text.charAt(i)) ? 1 : 0;
		}
		return count;
	}

	private boolean checkFieldsOK(final String text)
	{
		if (!this.isEnoughDigits(text))
		{
			return false;
		}
		else
		{
			// fields check
			final boolean year = this.isValueValid(this.getVal(text, DatePanel.YEAR), DatePanel.YEAR, this.date);
			final boolean month = this.isValueValid(this.getVal(text, DatePanel.MONTH), DatePanel.MONTH, this.date);
			final boolean day = this.isValueValid(this.getVal(text, DatePanel.DAY), DatePanel.DAY, this.date);
			final boolean hour = this.isValueValid(this.getVal(text, DatePanel.HOUR), DatePanel.HOUR, this.date);
			final boolean minute = this.isValueValid(this.getVal(text, DatePanel.MINUTE), DatePanel.MINUTE, this.date);

			if (year && month && day && hour && minute)
			{
				return true;
			}
			else
			{
				return false;
			}

		}
	}

	private boolean isValueValid(final int val, final int[] range, final TimeScale date)
	{
		final int field = this.getFiledAt(range);
		// Month text runs from 1 to 12 while Calendar.MONTH runs from 0 to 11, so one is
		// subtracted; typed "12" is checked as 11.
		final int v = (this.getFiledAt(range) == Calendar.MONTH) ? val - 1 : val;
		// Years below 2000 are refused. Other limits come from date's actual minimum and maximum
		// for the field, as date stands before this edit is committed.
		final int min = (this.getFiledAt(range) == Calendar.YEAR) ? 2000 : date.getActualMinimum(field);
		if ((v >= min) && (v <= date.getActualMaximum(field)))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Maps a range back to its Calendar field by comparing both ends with the static arrays, so
	 * any other range throws.
	 */
	private int getFiledAt(final int[] range)
	{
		if ((range[0] == DatePanel.YEAR[0]) && (range[1] == DatePanel.YEAR[1]))
		{
			return Calendar.YEAR;
		}
		else if ((range[0] == DatePanel.MONTH[0]) && (range[1] == DatePanel.MONTH[1]))
		{
			return Calendar.MONTH;
		}
		else if ((range[0] == DatePanel.DAY[0]) && (range[1] == DatePanel.DAY[1]))
		{
			return Calendar.DAY_OF_MONTH;
		}
		else if ((range[0] == DatePanel.HOUR[0]) && (range[1] == DatePanel.HOUR[1]))
		{
			return Calendar.HOUR_OF_DAY;
		}
		else if ((range[0] == DatePanel.MINUTE[0]) && (range[1] == DatePanel.MINUTE[1]))
		{
			return Calendar.MINUTE;
		}
		else
		{
			throw new IllegalArgumentException("This range does not correspond to any field. " + range[0] + " to " + range[1]);
		}
	}

	private int getVal_year(final String text, final int[] range)
	{
		return Integer.parseInt(text.substring(range[0], range[1] + 1).replace(' ', '0'));
	}

	private int getVal(final String text, final int[] range)
	{
		// Callers reach this only when the field has at least one digit, since parseInt throws on
		// an all-blank field.
		return Integer.parseInt(text.substring(range[0], range[1] + 1).trim());
	}

	public TimeScale getDate()
	{
		// Returns a copy, so callers cannot change the panel's date.
		return new TimeScale(this.date.getTimeInMillis());
	}

	public void setDate(final TimeScale date)
	{
		// The setText below fires the document listener, which refreshes old once the text is
		// complete and valid.
		this.date.setTimeInMillis(date.getTimeInMillis());
		try
		{
			this.df.setText(this.formatter.valueToString(date.getTime()));
		}
		catch (final ParseException e)
		{
			e.printStackTrace();
		}
	}

	public boolean checkOK()
	{
		// Commits a valid entry before returning true; on false, date keeps its last accepted
		// value.
		if (this.checkFieldsOK(this.df.getText()))
		{
			this.updateDate(this.old);
			return true;
		}
		else
			return false;
	}


	@Override
	public void setEnabled(final boolean flag)
	{
		super.setEnabled(flag);
		// Passes the state on to the inner text field, which is the only child this class adds.
		for (final Component c : this.getComponents())
		{
			c.setEnabled(flag);
		}
	}


	@Override
	public void setFont(final Font font)
	{
		super.setFont(font);
		for (final Component c : this.getComponents())
		{
			c.setFont(font);
		}
	}


	/**
	 * Standalone demo window for the panel.
	 */
	public static void main(final String[] args)
	{
		final DatePanel mdf = new DatePanel(new TimeScale());

		final JFrame frame = new JFrame();
		frame.add(mdf);

		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
}
