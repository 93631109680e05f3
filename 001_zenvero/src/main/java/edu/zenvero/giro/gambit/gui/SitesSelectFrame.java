package edu.zenvero.giro.gambit.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Displays a dialog for selecting sites.
 * Public method getSitesChecking is the access method.
 *
 */
public class SitesSelectFrame extends JDialog
{
    // Layout parameters
    // The number of rows in each column.
    public static final int ROW_NUM = 20;
    public static final int COL_WIDTH = 90;
    public static final int ROW_HEIGHT = 28;

    public static final int FRAME_ADD_HEIGHT = 40;
    public static final int FRAME_ADD_WIDTH = 20;

    /**
     * The constructor - dialog version
     * @param ursis URSI codes of the sites.
     * @param check Variable to return resulting check set in.
     * @param xloc The horizontal location of the upper left corner of the frame.
     * @param yloc The vertical location of the upper left corner of the frame.
     */
    public SitesSelectFrame (final String [] ursis, final Boolean [] check, int xloc, int yloc)
    {
        // Calculate number of columns
        int colNum = ursis.length/ROW_NUM + 1 > 1 ? ursis.length/ROW_NUM + 1 : 2;
        
        // Set up the frame size
        final int frameWidth = COL_WIDTH*colNum + FRAME_ADD_WIDTH;
        // Twenty boxes per column, with at least two columns so the two buttons get distinct
        // cells. For example, 45 sites give 45/20+1 = 3 columns and a width of 90*3 + 20 = 290
        // pixels, while 10 sites give 2 columns. The height is 28*21 + 40 = 628 whatever the
        // count.
        final int frameHeight = ROW_HEIGHT*(ROW_NUM+1) + FRAME_ADD_HEIGHT;
        
        // Make a panel for the contents of the frame
        JPanel panel = new JPanel();
        final JDialog frame = this;
        
        // Set up grid bag layout
        GridBagLayout gridBagLayout = new GridBagLayout();
        
        // Columns
        gridBagLayout.columnWidths = new int[colNum];
        for (int col = 0; col < colNum; col++)
        {
            gridBagLayout.columnWidths[col] = COL_WIDTH;
        }
        
        // Rows
        gridBagLayout.rowHeights = new int[ROW_NUM+1];
        for (int row = 0; row < ROW_NUM; row++)
        {
            gridBagLayout.rowHeights[row] = ROW_HEIGHT;
        }

        panel.setLayout(gridBagLayout);

        // Check boxes
        final JCheckBox [] chkSite = new JCheckBox[ursis.length];
        for (int site = 0; site < ursis.length; site++)
        {
            chkSite[site] = new JCheckBox(ursis[site]);
            // Boxes fill column by column: site 23 lands in column 1, row 3.
            panel.add(chkSite[site], getGBC(site/ROW_NUM,site%ROW_NUM));
        }

        // Add buttons
        JButton btnOk = new JButton("Ok");
        btnOk.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event) {
                for (int i = 0; i < ursis.length; i++)
                {
                    // Ok writes every slot, so none stays null.
                    check[i] = chkSite[i].isSelected();
                }
                frame.dispose();
            }
        });
        panel.add(btnOk, getGBC(colNum-2,ROW_NUM+1));
        
        JButton btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event) {
                for (int i = 0; i < ursis.length; i++)
                {
                    // Null slots tell getSitesChecking that the choice was cancelled.
                    check[i] = null;
                }
                frame.dispose();
            }
        });
        panel.add(btnCancel, getGBC(colNum-1,ROW_NUM+1));

        // Show up the frame.
        add(panel);
        setTitle("Time interval");
        setSize(frameWidth, frameHeight);
        setLocation(xloc, yloc);
        setAlwaysOnTop(true);
        setModal(true);
        setVisible(true);
    }


    /**
     * Get grid bag constraints for the location of the insertion.
     * @param gridx horizontal grid
     * @param gridy vertical grid
     * @return grid bag constraints
     */
    private GridBagConstraints getGBC(int gridx, int gridy)
    {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 5, 0, 5);
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        
        return gbc;
    }


    /**
     * The public access method.
     * Launches the dialog and returns the selection.
     * Returns true in a slot if this site is selected. Can return null if nothing was chosen.
     * @param ursis - ursis corresponding to the sites.
     * @return Result to gather
     */
    public static boolean [] getSitesChecking (String [] ursis)
    {
        final Boolean [] check = new Boolean[ursis.length];
        boolean [] result = new boolean [ursis.length];
        // Blocks until the modal dialog closes. Closing the window leaves every slot null, just as
        // Cancel does.
        SitesSelectFrame frame = new SitesSelectFrame(ursis, check,
            (int)MouseInfo.getPointerInfo().getLocation().x, 
            (int)MouseInfo.getPointerInfo().getLocation().y);
        frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        
        // Check the elements for null rather than the array itself.
        for (int i = 0; i < check.length; i++)
        {
            // With no sites the loop never runs, so an empty array comes back even after Cancel.
            if ( check[i]  == null )
                return null;
            result[i] = check[i];
        }
        
        return result;
    }
    
    
    /**
     * Get only ursis of checked sites.
     * @param ursis
     * @return - selected ursis.
     */
    public static String [] getCheckedSites (String [] ursis)
    {
        boolean [] check = getSitesChecking(ursis);
        
        if ( check == null )
            return null;
        
        // Count.
        if ( check.length != ursis.length )
            throw new RuntimeException ( "Check sites checking frame." );
        // Two passes: count the checked sites to size the array, then copy them in their original
        // order.
        int count = 0;
        for ( boolean checked : check )
            if ( checked )
                count++;
        
        // Extract ursis
        String [] checkedUrsis = new String [count];
        count = 0;
        for ( int i = 0; i < check.length; i++ )
            if ( check[i] )
                checkedUrsis[count++] = ursis[i];
        
        return checkedUrsis;
    }
}
