/*
 * A panel with one row and two columns that puts a name label beside a value component. GridLayout
 * gives both cells equal width. The default gaps are 5 pixels horizontal and 0 vertical.
 */
package edu.zenvero.lgdc.gui;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class InfoLine extends JPanel
{
	private static final int H_GAP = 5;
	private static final int V_GAP = 0;

	private JLabel nameLabel = null;
	private JComponent valueComp = null;

	private GridLayout layout = null;

	public InfoLine(JLabel nameLabel, JComponent valueComp)
	{
		this(nameLabel, valueComp, H_GAP, V_GAP);
	}

	/**
	 * A null for either component throws before the layout is set or anything is added.
	 */
	public InfoLine(JLabel nameLabel, JComponent valueComp, int hGap, int vGap)
	{
		// Check the parameters
		if (nameLabel == null)
			throw new IllegalArgumentException("nameLabel is null");
		if (valueComp == null)
			throw new IllegalArgumentException("valueComp is null");

		// Grid layout
		this.layout = new GridLayout(1, 2, hGap, vGap);
		// The layout is kept in a field so that setGaps can change it later.
		setLayout(this.layout);

		this.nameLabel = nameLabel;
		this.valueComp = valueComp;

		// Add the name and value
		add(this.nameLabel);
		add(this.valueComp);
	}

	/**************************************************************************
	 *  Setters and Getters
	 *************************************************************************/

	public JLabel getNameLabel()
	{
		return this.nameLabel;
	}

	public JComponent getValueComp()
	{
		return this.valueComp;
	}

	/**
	 * Changes the gaps of the stored GridLayout. GridLayout applies new gaps on the panel's next
	 * layout pass, since this method does not trigger one.
	 */
	public void setGaps(int hGap, int vGap)
	{
		this.layout.setHgap(hGap);
		this.layout.setVgap(vGap);
	}

}
