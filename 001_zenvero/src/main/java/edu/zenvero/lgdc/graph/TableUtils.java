/*
 * Helpers for Swing tables that assume every row has the same height, getRowHeight. One shows a
 * tooltip for cell text too wide for its cell. Another scrolls a viewport just enough to keep a
 * row visible. The page moves scroll by one view height and select the row they land on.
 */
package edu.zenvero.lgdc.graph;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableCellRenderer;

public class TableUtils {
	
	/**
	 * The event source must be a JTable. Only JLabel renderers are handled: the tooltip is set to
	 * the full text when its width exceeds the cell width minus 2 pixels, and cleared otherwise.
	 */
	public static void mouseMovedOverTable(MouseEvent e) {
		JTable table = (JTable) e.getSource();
		final int col = table.columnAtPoint(e.getPoint());
		final int row = table.rowAtPoint(e.getPoint());

		if (col == -1 || row == -1)
			return;
		
		Rectangle rect = table.getCellRect(row, col, false);
		TableCellRenderer renderer = table.getCellRenderer(row, col);
		Component component = table.prepareRenderer(renderer, row, col);
		if (component != null && component instanceof JLabel) {
			JLabel label = (JLabel) component;
			String val = label.getText();
			if (val != null 
					&& label.getFontMetrics(label.getFont()).stringWidth(val) > rect.getWidth() - 2)
					 label.setToolTipText(val);
			else
				label.setToolTipText(null);
		}
	}
	
	/**
	 * The rectangle's y is relative to the current view. Example with row height 20 and a view at
	 * y 100, height 200: index 2 (rowY 40) gives -60 and scrolls up. Index 15 (rowY 300) gives
	 * 300-(300-20)=20 and scrolls down one row.
	 */
	public static void keepRowVisible(int index, JViewport viewport, JTable table) {
		int yPosOffset = 0;
		final java.awt.Rectangle rectangle = viewport.getViewRect();
		final int viewY = rectangle.y;
		final int viewHeight = rectangle.height;
		
		int rowY = index * table.getRowHeight();
		
		if (rowY < viewY) {
			yPosOffset = rowY - viewY;
		} else if (rowY + table.getRowHeight() >= viewY + viewHeight) {
			yPosOffset = rowY - (viewY + viewHeight - table.getRowHeight());
		}
		if (yPosOffset != 0) {
			viewport.scrollRectToVisible(new java.awt.Rectangle(0, 
					yPosOffset, 0, viewHeight));
		}
	}

	public static void movePageUp(JViewport viewport, JTable table) {
		final java.awt.Rectangle rectangle = viewport.getViewRect();
		final int viewY = rectangle.y;
		final int viewHeight = rectangle.height;

		// Rounds up to the first row that is fully inside the page above. For example, viewY 400,
		// height 200 and row height 20 give (400-200+19)/20 = 10, clamped at 0 near the top.
		int rowToSelect = (viewY - viewHeight + table.getRowHeight() - 1) / table.getRowHeight();
		if (rowToSelect < 0)
			rowToSelect = 0;
		int rowY = rowToSelect * table.getRowHeight();
		
		viewport.scrollRectToVisible(new java.awt.Rectangle(0, rowY - viewY, 0, viewHeight));	
		table.setRowSelectionInterval(rowToSelect, rowToSelect);
	}

	public static void movePageDown(JViewport viewport, JTable table) {
		final java.awt.Rectangle rectangle = viewport.getViewRect();
		final int viewY = rectangle.y;
		final int viewHeight = rectangle.height;

		// Picks the row at the bottom edge of the view. For example, viewY 0, height 200 and row
		// height 20 give row 10, clamped to the last row.
		int rowToSelect = (viewY + viewHeight) / table.getRowHeight();
		if (rowToSelect > table.getRowCount() - 1)
			rowToSelect = table.getRowCount() - 1;
		int rowY = rowToSelect * table.getRowHeight();
		
		viewport.scrollRectToVisible(new java.awt.Rectangle(0, rowY - viewY, 0, viewHeight));	
		table.setRowSelectionInterval(rowToSelect, rowToSelect);
	}

}
