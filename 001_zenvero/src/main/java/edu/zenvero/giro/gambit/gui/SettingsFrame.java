package edu.zenvero.giro.gambit.gui;

import edu.zenvero.lgdc.project.Setting;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Initiates and sets up a panel, displays in the frame and handles data entry.
 * Public method updateSettings is the communication tool.
 *
 */
public class SettingsFrame extends JDialog
{
    // Layout parameters
    // Map for where to put variables on rows and columns. Each column takes two grid columns - label and input.
    public static final HashMap<String, int []> LOCS = new HashMap<>();
    static
    {
        // Each entry is {column, row}. The column is doubled for the grid, with the label at
        // 2*column and the input at 2*column+1. For example, DELTA_TEC_MAX {1,8} puts its label at
        // grid x 2 and its field at x 3, row 8. Every key must also be in the settings map passed
        // to the constructor.
        LOCS.put("FOF2_MIN",                  new int[] {0,0});
        LOCS.put("FOF2_MAX",                  new int[] {1,0});
        LOCS.put("HMF2_MIN",                  new int[] {0,1});
        LOCS.put("HMF2_MAX",                  new int[] {1,1});
        LOCS.put("TEC_MIN",                   new int[] {0,2});
        LOCS.put("TEC_MAX",                   new int[] {1,2});
        LOCS.put("TAU_MIN",                   new int[] {0,3});
        LOCS.put("TAU_MAX",                   new int[] {1,3});

        LOCS.put("DELTA_FOF2_MIN",            new int[] {0,4});
        LOCS.put("DELTA_FOF2_MAX",            new int[] {1,4});
        LOCS.put("DELTA_HMF2_MIN",            new int[] {0,5});
        LOCS.put("DELTA_HMF2_MAX",            new int[] {1,5});
        LOCS.put("DELTA_PER_FOF2_MIN",        new int[] {0,6});
        LOCS.put("DELTA_PER_FOF2_MAX",        new int[] {1,6});
        LOCS.put("DELTA_PER_HMF2_MIN",        new int[] {0,7});
        LOCS.put("DELTA_PER_HMF2_MAX",        new int[] {1,7});
        LOCS.put("DELTA_TEC_MIN",             new int[] {0,8});
        LOCS.put("DELTA_TEC_MAX",             new int[] {1,8});
        LOCS.put("DELTA_TAU_MIN",             new int[] {0,9});
        LOCS.put("DELTA_TAU_MAX",             new int[] {1,9});

        LOCS.put("NUM_BUFFERED_DAYS",         new int[] {0,10});
    }

    public static final int COL_WIDTH = 120;
    public static final int ROW_HEIGHT = 35;

    public static final int FRAME_ADD_HEIGHT = 80;
    public static final int FRAME_ADD_WIDTH = 80;


    /**
     * The constructor - dialog version
     * @param settings the map of user settings, selectable or with values (or both).
     * @param xloc The horizontal location of the upper left corner of the frame.
     * @param yloc The vertical location of the upper left corner of the frame.
     */
    public SettingsFrame (final HashMap<String, Setting<?>> settings, int xloc, int yloc)
    {
        // Calculate the number of rows and columns.
        int colNum = 0;
        int rowNum = 0;
        Iterator<int[]> iterator = LOCS.values().iterator();
        while ( iterator.hasNext() ) {
            final int [] loc = iterator.next();
            if ( loc[1] > rowNum ) rowNum = loc[1] + 1;
            if ( loc[0] > colNum ) colNum = loc[0] + 1;
        }
        // The extra row holds the Ok and Cancel buttons, placed at gridy rowNum.
        rowNum++;
        // LOCS uses columns 0 and 1, which gives 4 grid columns, two label/input pairs. The frame
        // is then 120*4 + 80 = 560 pixels wide.
        colNum *= 2;
        
        // Set up the frame size
        final int frameWidth = COL_WIDTH*colNum + FRAME_ADD_WIDTH;
        final int frameHeight = ROW_HEIGHT*rowNum + FRAME_ADD_HEIGHT;
        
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
        gridBagLayout.rowHeights = new int[rowNum];
        for (int row = 0; row < rowNum; row++)
        {
            gridBagLayout.rowHeights[row] = ROW_HEIGHT;
        }

        panel.setLayout(gridBagLayout);

        // Labels for data inputs
        final Object [] sNames = LOCS.keySet().toArray();
        final JComponent [] labels = new JComponent[LOCS.size()];
        final JComponent [] txt = new JComponent[LOCS.size()];
        
        for (int iS = 0; iS < sNames.length; iS++)
        {
            String s = (String)sNames[iS];
            // Copy for the anonymous listener, which can only capture effectively final locals.
            final int idx = iS;
            
            // Add selection check box
            if ( settings.get(s).getAttr().isSelectable() )
            {
                labels[iS] = new JCheckBox(settings.get(s).getAttr().getLabel());
                ((JCheckBox)labels[iS]).setSelected(settings.get(s).isSelected());
                ((JCheckBox)labels[iS]).addChangeListener(new ChangeListener()
                    {
                        // ChangeListener fires on press and rollover too, not only on toggling.
                        // Setting the enabled state from the current selection makes repeated
                        // calls harmless. txt[idx] is null for settings without a value, hence the
                        // early return.
                        @Override
                        public void stateChanged(ChangeEvent event) {
                            // Don't do anything if the field is not needed.
                            if ( !settings.get(s).getAttr().isHasValue() ) return;
                            
                            // Enable/disable the matching text field.
                            txt[idx].setEnabled(( (JCheckBox)labels[idx]).isSelected());
                        }
                    });
            }
            // Add label, but not as a checkbox
            else
            {
                labels[iS] = new JLabel(settings.get(s).getAttr().getLabel());
            }
            // Description newlines become <br> so the HTML tooltip shows them as line breaks.
            labels[iS].setToolTipText("<html>" + settings.get(s).getAttr().getDescription().replace("\n", "<br>") + "</html>");
            panel.add(labels[iS], getGBC(LOCS.get(s)[0]*2, LOCS.get(s)[1]));
            
            // Text rows.
            // Set up enable and disable.
            if ( settings.get(s).getAttr().isHasValue() )
            {
                // A null value shows as the text "null".
                txt[iS] = new JTextField("" + settings.get(s).getVal());

                // Inputs start enabled only for selected settings; the checkbox listener keeps
                // this in step afterwards.
                txt[iS].setEnabled( settings.get(s).isSelected() );
                txt[iS].setToolTipText("<html>" + settings.get(s).getAttr().getDescription().replace("\n", "<br>") + "</html>");
                
                panel.add(txt[iS], getGBC(LOCS.get(s)[0]*2+1, LOCS.get(s)[1]));
            }
            // Nullify slot in text field for the label without an input.
            else
            {
                txt[iS] = null;
            }

        }

        // Add buttons
        JButton btnOk = new JButton("Ok");
        btnOk.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Place all data into the settings
                for (int i = 0; i < sNames.length; i++)
                {
                    String s = (String)sNames[i];
                    // Selection is stored before the value, so the value test below sees the
                    // checkbox's new state. An unchecked setting keeps its old value. The raw
                    // Setting cast lets the field text reach setVal whatever the type parameter,
                    // and any conversion is up to Setting.
                    Setting.SettingAttributes<?> attr = settings.get(s).getAttr();
                    
                    // First block selection
                    if ( attr.isSelectable() )
                        settings.get(s).setSelected(((JCheckBox)labels[i]).isSelected());
                    
                    // Selected value assignment else do nothing.
                    if ( attr.isHasValue() && settings.get(s).isSelected() )
                    {
                        ((Setting) settings.get(s)).setVal(((JTextField)txt[i]).getText());
                    }
                }
                
                // Return
                frame.dispose();
            }
        });
        // Buttons sit under the second label/input pair, in grid columns 2 and 3.
        panel.add(btnOk, getGBC(colNum-2,rowNum));
        
        JButton btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Leaves settings untouched.
                frame.dispose();
            }
        });
        panel.add(btnCancel, getGBC(colNum-1,rowNum));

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
        gbc.insets = new Insets(0, 5, 5, 5);
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        
        return gbc;
    }


    /**
     * The public access method.
     * Launches the dialog and sends results to the settings object.
     * @param settings The set of parameters entered by the user.
     */
    public static void updateSettings (HashMap<String, Setting<?>> settings)
    {
        // Blocks until the modal dialog closes. Settings are changed in place, and only by Ok.
        SettingsFrame frame = new SettingsFrame(settings, 
                (int)MouseInfo.getPointerInfo().getLocation().x, 
                (int)MouseInfo.getPointerInfo().getLocation().y);
        frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }
}
