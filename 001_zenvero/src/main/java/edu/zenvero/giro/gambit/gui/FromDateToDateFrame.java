/*
 * Shows a modal, always-on-top dialog at a given screen point, with a start date panel and an end
 * date panel, and returns the chosen interval through a two-element array supplied by the caller.
 * The dialog is modal and made visible at the end of its constructor, so the constructor returns
 * only after Ok, Cancel or closing has disposed it. getDates relies on this to read the array
 * straight after construction, and returns null unless Ok filled both entries.
 */
package edu.zenvero.giro.gambit.gui;

import edu.zenvero.lgdc.time.TimeScale;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class FromDateToDateFrame extends JDialog
{
	public static final int ROW_HEIGHT = 28;
	public static final int FRAME_WIDTH = 300;
	public static final int FRAME_HEIGHT = 110;

	DatePanel fromDate = new DatePanel();
	DatePanel toDate = new DatePanel();

	public FromDateToDateFrame(final TimeScale[] times, final int xloc, final int yloc)
	{
		// Cleared first, so a cancelled or closed dialog leaves both entries null.
		times[0] = null;
		times[1] = null;

		final JPanel panel = new JPanel();
		final JDialog frame = this;


		final GridBagLayout gridBagLayout = new GridBagLayout();
		// Column 0 holds the date panels and column 1 holds the buttons, with Ok beside the start
		// date and Cancel beside the end date.
		gridBagLayout.columnWidths = new int[] { 200, 50 };
		gridBagLayout.rowHeights = new int[] { FromDateToDateFrame.ROW_HEIGHT, FromDateToDateFrame.ROW_HEIGHT };
		panel.setLayout(gridBagLayout);

		panel.add(this.fromDate, this.getGBC(0, 0));
		panel.add(this.toDate, this.getGBC(0, 1));

		final JButton btnOk = new JButton("Ok");
		btnOk.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent arg0)
			{
				// Each panel commits its text if it is valid, and whatever date each panel holds
				// after that is copied into the array.
				FromDateToDateFrame.this.fromDate.checkOK();
				FromDateToDateFrame.this.toDate.checkOK();
				times[0] = new TimeScale();
				times[0].setTimeInMillis(FromDateToDateFrame.this.fromDate.getDate().getTimeInMillis());
				times[1] = new TimeScale();
				times[1].setTimeInMillis(FromDateToDateFrame.this.toDate.getDate().getTimeInMillis());
				frame.dispose();
			}
		});
		panel.add(btnOk, this.getGBC(1, 0));

		final JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent arg0)
			{
				frame.dispose();
			}
		});
		panel.add(btnCancel, this.getGBC(1, 1));

		this.add(panel);

		this.setTitle("Time interval");
		this.setSize(FromDateToDateFrame.FRAME_WIDTH, FromDateToDateFrame.FRAME_HEIGHT);
		this.setLocation(xloc, yloc);
		this.setResizable(false);
		this.setAlwaysOnTop(true);
		this.setModal(true);
		this.setVisible(true);
	}

	private GridBagConstraints getGBC(final int gridx, final int gridy)
	{
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		return gbc;

	}

	public static TimeScale[] getDates()
	{
		final TimeScale[] times = new TimeScale[2];
		// Opens the dialog at the mouse pointer's current screen position.
		FromDateToDateFrame frame = new FromDateToDateFrame(times, MouseInfo.getPointerInfo().getLocation().x, MouseInfo.getPointerInfo().getLocation().y);
		frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		if ((times[0] == null) || (times[1] == null))
		{
			return null;
		}
		else
		{
			return times;
		}
	}

}
