package edu.zenvero.giro.gambit.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Displays a dialog for selecting geographic sector.
 * Public method getSector is the access method.
 *
 */
public class GeoSectorFrame extends JDialog
{
    // Layout parameters
    public static final int COL_WIDTH = 50;
    public static final int ROW_HEIGHT = 28;
    public static final int FRAME_WIDTH = 300;
    public static final int FRAME_HEIGHT = 110;
    
    // The last chosen sector
    private static final Double [] LAST_CHOICE = { -90.0, 90.0, -180.0, 180.0 };
    
    
    /**
     * The constructor - dialog version
     * @param latlon array to return results in
     * @param xloc The horizontal location of the upper left corner of the frame.
     * @param yloc The vertical location of the upper left corner of the frame.
     */
    public GeoSectorFrame (final Double [] latlon, int xloc, int yloc)
    {
        // Initialize return to null sector
        latlon[0] =  null;
        latlon[1] =  null;
        latlon[2] =  null;
        latlon[3] =  null;
        
        // Make a panel for the contents of the frame
        JPanel panel = new JPanel();
        final JDialog frame = this;
        
        // Set up grid bag layout
        GridBagLayout gridBagLayout = new GridBagLayout();
        // Five grid columns: label and field for the minimum, label and field for the maximum,
        // then the buttons. Row 0 holds latitude and row 1 longitude.
        gridBagLayout.columnWidths = new int[] { COL_WIDTH, COL_WIDTH, COL_WIDTH, COL_WIDTH, COL_WIDTH };
        gridBagLayout.rowHeights = new int[] { ROW_HEIGHT, ROW_HEIGHT };
        panel.setLayout(gridBagLayout);

        // Labels of latitude and longitude
        JLabel lblLatMin = new JLabel("Lat. min");
        panel.add(lblLatMin, getGBC(0,0));
        
        JLabel lblLatMax = new JLabel("Lat. max");
        panel.add(lblLatMax, getGBC(2,0));

        JLabel lblLonMin = new JLabel("Lon. min");
        panel.add(lblLonMin, getGBC(0,1));
        
        JLabel lblLonMax = new JLabel("Lon. max");
        panel.add(lblLonMax, getGBC(2,1));
        
        // Text rows
        final JTextField txtLatMin = new JTextField("" + LAST_CHOICE[0]);
        panel.add(txtLatMin, getGBC(1,0));

        final JTextField txtLatMax = new JTextField("" + LAST_CHOICE[1]);
        panel.add(txtLatMax, getGBC(3,0));

        final JTextField txtLonMin = new JTextField("" + LAST_CHOICE[2]);
        panel.add(txtLonMin, getGBC(1,1));

        final JTextField txtLonMax = new JTextField("" + LAST_CHOICE[3]);
        panel.add(txtLonMax, getGBC(3,1));

        // Add buttons
        JButton btnOk = new JButton("Ok");
        btnOk.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Text is parsed as typed, with no range or min/max ordering check. Non-numeric
                // text throws NumberFormatException out of this listener before dispose, so the
                // dialog stays open and slots parsed before the failure keep their values.
                latlon[0] = Double.parseDouble( txtLatMin.getText() );
                latlon[1] = Double.parseDouble( txtLatMax.getText() );
                latlon[2] = Double.parseDouble( txtLonMin.getText() );
                latlon[3] = Double.parseDouble( txtLonMax.getText() );
                frame.dispose();
            }
        });
        panel.add(btnOk, getGBC(4,0));
        
        JButton btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event) {
                frame.dispose();
            }
        });
        panel.add(btnCancel, getGBC(4,1));

        // Show up the frame.
        add(panel);
        setTitle("Time interval");
        setSize(FRAME_WIDTH, FRAME_HEIGHT);
        setLocation(xloc, yloc);
        setResizable(false);
        setAlwaysOnTop(true);
        // Modal, so setVisible below blocks until Ok, Cancel or the window close ends the dialog,
        // and the caller reads latlon only after that. Only Ok fills it, so the nulls set at the
        // start mark a cancelled dialog.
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
        // Cells hug the left, stretch across their column and keep a 5-pixel gap left, right and
        // below.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 5, 5, 5);
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        
        return gbc;
    }


    /**
     * The public access method.
     * Launches the dialog, sends results to the main window. Could return null.
     * @return The set of parameters entered by the user, in latitude and longitude from minimal to maximal.
     */
    public static double [] getSector ()
    {
        Double [] sector = new Double[4];
        // The dialog opens with its upper-left corner at the mouse pointer. The constructor
        // returns only after the dialog closes.
        GeoSectorFrame frame = new GeoSectorFrame(sector, 
                (int)MouseInfo.getPointerInfo().getLocation().x, 
                (int)MouseInfo.getPointerInfo().getLocation().y);
        frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        
        // Null after Cancel or window close, and also after an Ok that failed part way, since all
        // four slots must be filled.
        if (sector[0] == null || sector[1] == null || sector[2] == null || sector[3] == null)
            return null;
        
        // Unboxed copy for the caller, in the order lat min, lat max, lon min, lon max.
        double [] sec = new double [4];
        for (int i = 0; i < 4; i++)
        {
            sec[i] = sector[i];
            // Remember the accepted sector so the next dialog's fields start from it. Until the
            // first Ok they show -90.0 to 90.0 and -180.0 to 180.0.
            LAST_CHOICE[i] = new Double(sector[i]);
        }
        
        return sec;
    }

}
