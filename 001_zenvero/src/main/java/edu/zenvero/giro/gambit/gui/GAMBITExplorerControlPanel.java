/*
 * Builds the Swing control panel that drives the GAMBIT Explorer display: a time-of-validity
 * picker with step buttons, data-acquisition toggles, map and site choice boxes, an external-map
 * row, a color-scale slider, report generation and animation. Most handlers follow one path: read
 * widget state, push the matching MapChoice or SitesChoice into Core's static store or into a
 * Setting, ask the Core to load data for the datePanel time with a mode made by adding reader
 * flags, then have GambitLayers rebuild the surface, sites and overlay layers. Slow work runs in
 * AbstractTask, a SwingWorker that shows a progress dialog while task() runs off the event thread
 * and then calls afterDone() back on it. The constructor builds every widget before it publishes
 * the initial map and sites choices, because those getters read the combo boxes.
 */
package edu.zenvero.giro.gambit.gui;

import edu.zenvero.giro.gambit.apps.GambitUserApp;
import edu.zenvero.giro.gambit.core.AlgorithmVersions;
import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.Core;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.core.MapChoice;
import edu.zenvero.lgdc.geospace.MapTypeChoice;
import edu.zenvero.giro.gambit.core.SitesChoice;
import edu.zenvero.giro.gambit.core.SitesTypeChoice;
import edu.zenvero.giro.gambit.core.TimeGrid;
import edu.zenvero.giro.gambit.database.GambitDatabase;
import edu.zenvero.giro.gambit.database.GambitDatabaseReader;
import edu.zenvero.giro.gambit.display.AnimationActionListener;
import edu.zenvero.giro.gambit.display.GambitLayers;
import edu.zenvero.giro.gambit.display.MinMaxForDisplay;
import edu.zenvero.giro.gambit.reports.ReportChoice;
import edu.zenvero.giro.gambit.reports.Reports;
import edu.zenvero.lgdc.project.Setting;
import edu.zenvero.lgdc.time.TimeScale;

import gov.nasa.worldwind.geom.Position;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Calendar;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.ToolTipManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The panel stacks two parts vertically: a right-aligned row with the Settings and Console
 * buttons, and a titled GridBagLayout grid that holds all other controls, one section per row.
 */
public class GAMBITExplorerControlPanel extends JPanel {
	public final static Font DEFAULT_FONT_BC = new Font("Calibri", Font.BOLD, 12);
	public final static Font DEFAULT_FONT_DATE = new Font("Calibri", Font.BOLD, 14);
	/**
	 * The slider works in hundredths. Its range of -100..300 gives text values of -1.00..3.00, and
	 * the listener turns a value v into a saturation factor (v+100)/100, from 0.0 up to 4.0.
	 */
	public final static int MAX_COLOR_SLIDER = 300; 
	public final static int MIN_COLOR_SLIDER = -100; 
	protected static final String GambitCore = null;
	/**
	 * Replaced through setFrame. The frame receives layer on/off switches, icon and report
	 * requests, and cursor changes during tasks.
	 */
	private GambitUserApp.AppFrame gambitFrame;
	private Core core ;
	GambitLayers gambitLayers;
    /**
     * Read from the frame before the widgets are built. It decides whether the re-analysis
     * checkboxes, access-restricted map types and master-only reports are shown.
     */
    private boolean masterAccess;
    /**
     * True until the first Get Data task finishes. Its afterDone clears the flag, so the
     * WEATHER/OBSERVATIONS defaults are forced only once.
     */
    private boolean firstClick = true;
	
	private JCheckBox chckbsRecalculate;
	private JCheckBox chckbsResubmit;
	private JButton btnShowConsole;
	private DatePanel datePanel;
	private JButton btnStepBackward;
	private JButton btnStepForward;
	private JButton btnLargeStepBackward;
	private JButton btnLargeStepForward;
	private JCheckBox chckbxGetCoeffs;
	private JCheckBox chckbxGetObs;
	private JComboBox<AlgorithmVersions> cbIrtamVersions;
	private JButton btnGetData;
	private JButton btnSettings;
	
	private JButton btnSiteCharts_save;
	private JCheckBox chckbxSurface;
	private JComboBox<CharChoice> cbSurfacesChar;
	private JComboBox<MapTypeChoice> cbSurfacesType;
	private JTextField txtSurfaceParameter;

	private JCheckBox chckbxSites;
	private JComboBox<CharChoice> cbSitesChar;
	private JComboBox<SitesTypeChoice> cbSitesType;
	
	private JCheckBox chckbxSurface_ext;
	private JComboBox<MapChoice> cbSurfaces_ext;
	private JLabel lblDatePanel_ext;
	private JCheckBox chckbxCharts;
	private DatePanel datePanelBaseline_ext;
	private JButton btnCalc_ext;
	/**
	 * Stays null until a delta external map is first chosen. It is then set once to one day before
	 * the TOV, and later selections keep whatever baseline is in place.
	 */
	private TimeScale baselineTime = null;
	private JLabel lblColor ;
	
	private JComboBox cbMinMax;
	private JSlider sliderColor;
	private JTextField txtSliderParameter;
	private JLabel lblReports;
	private JComboBox<ReportChoice> cbReports;
	private JButton btnReport;
	private JButton btnAnimations;
	private JLabel lblReportsTxt = new JLabel();
	private JTextField txtReportParameter;
	private JComboBox cbMovieDurations;
	private JCheckBox chckbxMakeAniGIF;
	/**
	 * Used both as the button label and inside the prompt that asks the user to fetch new data, so
	 * the two always match.
	 */
	private String nameGetData = "Get Data";
	
    private String nameGetCoeffs = "Coefficients";
    private String nameGetObs = "GIRO data";

	/**
	 * The shared tooltip manager. Report tasks switch it off while they run and switch it back on
	 * in afterDone.
	 */
	private ToolTipManager ttm = ToolTipManager.sharedInstance();
	
	public GAMBITExplorerControlPanel(GambitUserApp.AppFrame gambitFrame, GambitLayers gambitLayers, Core core) {
		this.core = core;
		this.gambitFrame = gambitFrame;
        this.gambitLayers = gambitLayers;
        // Must be read before makeGAMBITPanel, because the build step uses masterAccess to filter
        // and hide widgets.
        this.masterAccess = gambitFrame.isMasterAccess();
        makeGAMBITPanel();
        // Runs after the panel exists because getMapChoice and getSitesChoice read the selected
        // combo items. This seeds Core with the choices shown at start-up.
        Core.putMapChoice(getMapChoice());
        Core.putSitesChoice(getSitesChoice());
	}

	/**
	 * @param core the core to set
	 */
	public void setCore(Core core) {
		this.core = core;
	}

	/**
	 * @param frame the frame to set
	 */
	public void setFrame(GambitUserApp.AppFrame frame) {
		this.gambitFrame = frame;
		// Only the flag is updated here. Widgets that were already built keep the visibility and
		// item lists chosen at construction.
		this.masterAccess = gambitFrame.isMasterAccess();
	}	
	
    /**
     * Looks up the Setting object by key in Core's shared settings map and replaces its value. If
     * the key is missing, s is null and the call throws NullPointerException.
     */
    private void setSetting(String key,Object newVal) {
		 Setting s = (Setting) Core.getSettings().get(key);
		 s.setVal_o(newVal);
	}	
	 /*
	  *     GAMBIT panel
	  */
	
	private JPanel makeGAMBITPanel() {
		
		
        // Rows are filled top to bottom with the running index y, and each section increments y
        // before it adds its widgets. The row heights only set a 10-pixel minimum for the first
        // six rows.
        JPanel gambitPanel = new JPanel();
        GridBagLayout gridBagLayout = new GridBagLayout();
        int rH = 10; 
        gridBagLayout.rowHeights = new int[] {rH, rH, rH, rH, rH, rH  };
        gridBagLayout.columnWeights = new double[]{0.0,0.0,0.0, 0.0,0.0,0.0};		
        gambitPanel.setLayout(gridBagLayout);
		gambitPanel.setBorder(new CompoundBorder(BorderFactory
				.createEmptyBorder(9,9,9,9), new TitledBorder("GAMBIT Explorer Control and Display")));
		
		
		
		//-------------------------------------------------------------------------------------------
		//                               Settings  
		//btnSettings 
		btnSettings = new JButton("Settings");
        btnSettings.setToolTipText("<html>Allows to change the settings of the GAMBIT Explorer. <br>"
				+ "This includes displaying settings.</html>");
        // Opens the settings editor on the same map that setSetting writes to, so edits made here
        // and edits made from checkboxes land in one place.
        btnSettings.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	SettingsFrame.updateSettings(Core.getSettings());
            }
        });

         //btnShowConsole
        btnShowConsole = new JButton("Show Console");
        btnShowConsole.setToolTipText("<html>Shows console with program output</html>");
        btnShowConsole.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            		gambitFrame.setConsoleFrameVisible(true);
            }
        });
        
        // The leading glue pushes both buttons to the right edge, and the last strut leaves a
        // 15-pixel gap at the edge.
        Box auxBox = Box.createHorizontalBox();
        auxBox.add(Box.createGlue());
        auxBox.add(btnSettings);
        auxBox.add(Box.createHorizontalStrut(5));
        auxBox.add(btnShowConsole);
        auxBox.add(Box.createHorizontalStrut(15));
        
        // This panel's own layout is set here. The button row is added first, so it sits above the
        // titled grid.
        this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        this.add(auxBox);
        this.add(gambitPanel);
        
        // Row 0 of the grid is left empty and the first section starts at row 1.
        int y =  1;
        //-------------------------------------------------------------------------------------------
		//                               Date Control and its navigation      
		//Reference Time
		JLabel lblReferenceTime = new JLabel("IRTAM time of validity (TOV):");
		gambitPanel.add(lblReferenceTime,getGenericGBC(0,y,2,1));

		// Starts at the core's current TOV. Every download reads its target time from this panel,
		// not from the core.
		datePanel = new DatePanel(core.getTimeOfValidity());
		datePanel.setToolTipText("<html>Specifies requested Time of Validity for all displayed data</html>");
        datePanel.setFont(DEFAULT_FONT_DATE);
		GridBagConstraints gbcRefTime = getGenericGBC(2,y,1,1);
		gbcRefTime.insets = new Insets(0, 4, 0, 4); 
		gambitPanel.add(datePanel,gbcRefTime);
		
		//btnStepForward btnStepBackward
		btnLargeStepBackward = new JButton(); 
		btnLargeStepBackward.setMargin(new Insets(2,7,2,7));
		// Each of the four step buttons moves the date panel and then reloads everything. Steps
		// are one hour for << and >> and 15 minutes for < and >, so 12:00 becomes 11:00, 11:45,
		// 12:15 or 13:00.
		btnLargeStepBackward.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	addToDatePanelTime(Calendar.HOUR,-1);
            	downloadAllData();
            }
        });
		btnLargeStepBackward.setText("<<");
		btnLargeStepBackward.setToolTipText("<html>Goes back one hour, downloads new data, and refreshes current display.</html>");
	
		btnStepBackward = new JButton(); 
		btnStepBackward.setMargin(new Insets(2,7,2,7));
		btnStepBackward.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	addToDatePanelTime(Calendar.MINUTE,-15);
            	downloadAllData();
            }
        });
		btnStepBackward.setText("<");
		btnStepBackward.setToolTipText("<html>Goes back one time step, downloads new data, and refreshes current display.</html>");
		
		btnStepForward = new JButton(); 		
		btnStepForward.setMargin(new Insets(2,7,2,7));
		btnStepForward.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	addToDatePanelTime(Calendar.MINUTE,15);
            	downloadAllData();
            }
        });
		btnStepForward.setText(">");
		// Builds the tooltip from the backward one by replacing "back" with "forward", so editing
		// the backward text changes both.
		btnStepForward.setToolTipText(btnStepBackward.getToolTipText().replace("back", "forward")); 
		

		btnLargeStepForward = new JButton();
		btnLargeStepForward.setMargin(new Insets(2,7,2,7));
		btnLargeStepForward.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            		addToDatePanelTime(Calendar.HOUR,1);
            		downloadAllData();
            }
        });
		btnLargeStepForward.setText(">>"); 		
		btnLargeStepForward.setToolTipText( btnLargeStepBackward.getToolTipText().replace("back", "forward"));		
		
		Box navigationBox = Box.createHorizontalBox();
		navigationBox.add(btnLargeStepBackward);
		navigationBox.add(btnStepBackward);
		navigationBox.add(btnStepForward);
		navigationBox.add(btnLargeStepForward);

		gambitPanel.add(navigationBox,getGenericGBC(3,y,2,1));
		
		//-------------------------------------------------------------------------------------------
		//                               Version 
        y++;
		cbIrtamVersions = new JComboBox<AlgorithmVersions>();
		// Versions come from the reader's TreeMap, so they are added in ascending key order. The
		// initial tooltip is taken from the entry stored under key 0.
		TreeMap<Integer, AlgorithmVersions> av = ((GambitCore) core).getGambitDatabaseReader().GAMBIT_DB_VERSIONS;
        for (Integer i:av.keySet()) cbIrtamVersions.addItem(av.get(i));
        if (cbIrtamVersions.getToolTipText() == null) cbIrtamVersions.setToolTipText(av.get(0).description);
		// A new selection rebuilds the core for that algorithm version and updates the tooltip. It
		// does not download data or refresh layers.
		cbIrtamVersions.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	            	cbIrtamVersions.setToolTipText(((AlgorithmVersions)cbIrtamVersions.getSelectedItem()).description);
	            	((GambitCore) core).reconstruct((AlgorithmVersions)cbIrtamVersions.getSelectedItem());	            	
				}
	    });
		cbIrtamVersions.setFont(DEFAULT_FONT_BC);
		gambitPanel.add(cbIrtamVersions, getGenericGBC(0,y,1,1));
		
		
		//btnGetData
		btnGetData = new JButton(nameGetData);
		btnGetData.setToolTipText("<html>Acquire data and plots them for time specified above, <br>"
				+"no calculation of IRTAM maps are done, IRI maps are <br>"
				+"recalculated for current time. To recalculate IRTAM maps <br>"
				+"click Assimilate button. The map choice can be done by <br>"
				+"combobox below  </html>"); 
		btnGetData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// The dialog title is chosen when the button is clicked, based on whether Rerun
            	// IRTAM is checked at that moment.
            	AbstractTask task = new AbstractTask
            			(isRecalculateChecked() ? "Assimilation working using DIDBase data":"Acquiring data from GAMBIT databases" ) 
            	{

					@Override
					public void task() {
						// On the first click only, Core's choices are set to a WEATHER map and
						// OBSERVATIONS sites for the currently selected characteristics. This
						// happens before the download, so the first display already uses them.
						if (firstClick) { // override the default choices with those which make more sense - MAP and SITES
							SitesChoice sc = SitesChoice.getSiteChoice((CharChoice) cbSitesChar.getSelectedItem(), 
																		SitesTypeChoice.OBSERVATIONS );
							Core.putSitesChoice(sc);
							MapChoice mc = MapChoice.getSurfaceChoice((CharChoice) cbSurfacesChar.getSelectedItem(), 
																		MapTypeChoice.WEATHER);
							Core.putMapChoice(mc);
						}
						downloadAllData();
					}

					@Override
					protected void afterDone() {
						// Runs on the event thread. Selecting WEATHER fires the surface-type
						// listener, which also switches the sites type to OBSERVATIONS so the
						// combos agree with what was just loaded.
						if (firstClick) { // override the default choices with those which make more sense
							cbSurfacesType.setSelectedItem(MapTypeChoice.WEATHER);
							firstClick = false;
						}						
					}
            	};
            	task.execute();
            	// Export is switched off after every Get Data. Only selecting the Charts box
            	// switches it on again.
            	btnSiteCharts_save.setEnabled(false);
			}

        });
        
		GridBagConstraints gbcGetData = getGenericGBC(3,y,2,1) ;	
		gambitPanel.add(btnGetData,gbcGetData);

		
        chckbxGetCoeffs = new JCheckBox(nameGetCoeffs);
        // Starts selected. isCoeffsChecked reads it when adding READ_COEFFS to download modes and
        // when syncing the Surface checkbox.
        chckbxGetCoeffs.setSelected(true);
        chckbxGetCoeffs.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
            }
        });
        							 // gridx, gridy, columnSpan, rowSpan
        gambitPanel.add(chckbxGetCoeffs, getGenericGBC(2,y,1,1));
        
        
		//chckbxGetObs
        chckbxGetObs = new JCheckBox(nameGetObs);
        chckbxGetObs.setSelected(true);
        chckbxGetObs.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Copies the checkbox into the OBSERVATIONS_CHECKED setting on every state change,
                // including changes made from code.
                setSetting("OBSERVATIONS_CHECKED",isObsChecked());
            }
        });
        gambitPanel.add(chckbxGetObs, getGenericGBC(1,y,1,1));
        


		//-------------------------------------------------------------------------------------------
        //                               Reanalyze Checkboxes   
        y++;
		JLabel lblReanalysis = new JLabel("Re-analysis:");
		lblReanalysis.setVisible(masterAccess);
		gambitPanel.add(lblReanalysis,getGenericGBC(1,y,1,1));
		
		//chckbsRecalculate - master_access
		chckbsRecalculate = new JCheckBox("Rerun IRTAM"); //master_access
		// The box is first set from the RECALCULATE setting and then cleared. Because the listener
		// is attached after both calls, neither call writes RECALCULATE back.
		chckbsRecalculate.setSelected( (Boolean) ((Setting) Core.getSettings().get("RECALCULATE")).getVal() ); 
		chckbsRecalculate.setToolTipText(
				"<html>Force the IRTAM to recalculate all coefficients, using<br>"
				+"observations from DIDBase rather than simply retrieved <br>"
			    +"it from GAMBIT database</html>"); 
		chckbsRecalculate.setSelected(false);
		chckbsRecalculate.addChangeListener(new ChangeListener() {
	            public void stateChanged(ChangeEvent e) {
	           		setSetting("RECALCULATE",doRecalculate());
	           		// The version combo is hidden while recalculation is on and shown again when
	           		// it is off.
	           		cbIrtamVersions.setVisible(!doRecalculate());
	           		
				}
	    });
		// Users without master access can neither see nor toggle re-analysis, so downloads from
		// them never add the assimilation or write flags.
		if (!masterAccess) {
			chckbsRecalculate.setEnabled(false);
			chckbsRecalculate.setVisible(false);
		}

		gambitPanel.add(chckbsRecalculate,getGenericGBC(2,y,1,1));
		//chckbsResubmit - master_access
		chckbsResubmit = new JCheckBox("Resubmit");
		chckbsResubmit.setToolTipText("<html>Submits results of IRTAM assimilation to GAMBIT database</html>"); 
		chckbsResubmit.setSelected(false);
		chckbsResubmit.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
           		setSetting("RESUBMIT",doResubmit());
			}
        });
		if (!masterAccess) {
			chckbsResubmit.setEnabled(false);
			chckbsResubmit.setVisible(false);
		}
		gambitPanel.add(chckbsResubmit,getGenericGBC(3,y,2,1));
		
		//-------------------------------------------------------
		//lblDisplayControls
		y++;
		JLabel lblDisplayControls = new JLabel("DISPLAY CONTROLS");
		gambitPanel.add(lblDisplayControls, getGenericGBC(0,y,6,1) );
		
		//-------------------------------------------------------
		//                               Surfaces GIRO
		y++;
		chckbxSurface = new JCheckBox("Surface");
		chckbxSurface.setSelected(true);
		chckbxSurface.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
           		// Only switches the frame's surface layer. refreshSurface checks this box too and
           		// does nothing while it is unchecked.
           		gambitFrame.setSurfaceLayerEnabled(chckbxSurface.isSelected());
			}
        });
		gambitPanel.add(chckbxSurface,getGenericGBC(0,y,1,1));
		
		
		cbSurfacesChar = new JComboBox<CharChoice>();
		// Items follow enum order. The tooltip is set only once, from the first constant, because
		// later checks find it non-null.
		for (CharChoice cc : CharChoice.values()) {
	        cbSurfacesChar.addItem(cc);
	        if (cbSurfacesChar.getToolTipText() == null) 
				cbSurfacesChar.setToolTipText(cc.getDescription_tooltip());
		}
		cbSurfacesChar.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	        		// For the five listed characteristics, the sites box is set to the same value.
	        		// Its own listener then stores a new SitesChoice and refreshes sites. Any
	        		// other characteristic leaves the sites box unchanged.
	        		cbSurfacesChar.setToolTipText(getMapChoice().getDescription());
	        		// set the default combination
           	 		switch ((CharChoice)cbSurfacesChar.getSelectedItem()) { 
           	 			case FOF2:	cbSitesChar.setSelectedItem(CharChoice.FOF2); break;
           	 			case NMF2: 	cbSitesChar.setSelectedItem(CharChoice.NMF2); break;
           	 			case HMF2: 	cbSitesChar.setSelectedItem(CharChoice.HMF2); break;
           	 			case B0:	cbSitesChar.setSelectedItem(CharChoice.B0); break;
           	 			case B1:	cbSitesChar.setSelectedItem(CharChoice.B1); break;
           	 			default: break;
           	 		}
        			// If the date panel differs from the core TOV, the user is only told to press
        			// Get Data. No download happens here. A null core time skips the prompt.
        			datePanel.checkOK();
                  	TimeScale coreTime = core.getTimeOfValidity();
                	if (coreTime!= null && ! datePanel.getDate().equals(coreTime)) {
                		// Prompting to get new data    
        				JOptionPane.showMessageDialog(null,"Target time has been changed. Click "+ nameGetData + " to get new data.", 
        							"Update data", JOptionPane.INFORMATION_MESSAGE);
                	}
	        		// Re-enabling the surface comes before the refresh, otherwise refreshSurface
	        		// would return early. Sites are refreshed before and after the surface
	        		// rebuild, the same order refreshAll uses.
	        		chckbxSurface.setSelected(true);
	        		Core.putMapChoice(getMapChoice());
	           		refreshSites();
	            	refreshSurface();
	            	refreshSites();
				}
	    });

        cbSurfacesChar.setFont(DEFAULT_FONT_BC);
		gambitPanel.add(cbSurfacesChar,getGenericGBC(1,y,1,1));

		cbSurfacesType = new JComboBox<MapTypeChoice>();
		
		for (MapTypeChoice stc : MapTypeChoice.values()) {
			// Map types flagged by isAccess are listed only for master users. Everyone else sees
			// only the unflagged types.
			if (masterAccess || ! stc.isAccess() ) { 
				cbSurfacesType.addItem(stc);
				if (cbSurfacesType.getToolTipText() == null) 
					cbSurfacesType.setToolTipText(stc.getDescription_tooltip());
			}
		}
		cbSurfacesType.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	        		cbSurfacesType.setToolTipText(getMapChoice().getDescription());
	           	 	// climate and weather maps go with observations, delta maps with deviations from climate
	           	 	switch ((MapTypeChoice)cbSurfacesType.getSelectedItem()) {
					case CLIMATE: 
					case WEATHER: cbSitesType.setSelectedItem(SitesTypeChoice.OBSERVATIONS); break;
					case DELTA:
					case DELTA_PERCENT: cbSitesType.setSelectedItem(SitesTypeChoice.DEVIATIONS_CLIMATE); break;
					default: break;
	           	 	}
	        		// adjust parameter
	        		txtSurfaceParameter.setEnabled(getMapChoice().configurable());
	        		txtSurfaceParameter.setText(""+getMapChoice().parameter());
	        		//do we need to regenerate? 
	        		datePanel.checkOK();
                	TimeScale coreTime = core.getTimeOfValidity();
                	// Unlike the characteristic listener, a date mismatch here reloads the core at
                	// the core's own current TOV, not at the date-panel time. For example, with
                	// both boxes checked the mode is READ_COEFFS + READ_OBSERVATIONS.
                	if (coreTime!= null && ! datePanel.getDate().equals(coreTime)) {
	        				int rebuildContent = 0;
	        				if (isCoeffsChecked()) 
	        					rebuildContent += GambitDatabaseReader.READ_COEFFS;
	        				if (isObsChecked()) 
	        					rebuildContent += GambitDatabaseReader.READ_OBSERVATIONS;
	        				core.setTimeOfValidity(core.getTimeOfValidity(),rebuildContent);
	        	    }
					chckbxSurface.setSelected(true);
					Core.putMapChoice(getMapChoice());
	           		refreshSites();
					refreshSurface();
					refreshSites();
				}
	    });
		cbSurfacesType.setFont(DEFAULT_FONT_BC);
		gambitPanel.add(cbSurfacesType,getGenericGBC(2,y,1,1));

		txtSurfaceParameter = new JTextField();
		// The enabled state follows the initial map choice, but the text is then overwritten with
		// "0" below.
		txtSurfaceParameter.setEnabled(getMapChoice().configurable());
		txtSurfaceParameter.setText(""+getMapChoice().parameter());
		txtSurfaceParameter.addActionListener(new ActionListener() {
				   public void actionPerformed(ActionEvent e) {
					   // A non-integer entry shows a message and puts the old value back. An
					   // unchanged value does nothing. A new value is stored on the MapChoice
					   // returned by getMapChoice, and then surface and sites are redrawn.
					   int oldValue = getMapChoice().parameter();
					   try {
						   int value = Integer.valueOf(txtSurfaceParameter.getText());
						   if (oldValue != value) {
							    getMapChoice().setParameter(value);
					    		refreshSurface();
					    		refreshSites();
					   		}
					   } catch (NumberFormatException ex) {
							JOptionPane.showMessageDialog(null, "Parameter for " + getMapChoice().name() 
									+ " must be integer.", "", JOptionPane.INFORMATION_MESSAGE);
							txtSurfaceParameter.setText(""+oldValue);
					   }
    
				   }
    	});
		txtSurfaceParameter.setText("0");
		gambitPanel.add(txtSurfaceParameter,getGenericGBC(3,y,1,1));
		txtSurfaceParameter.setColumns(2);
		
		//-------------------------------------------------------
		//                               Sites GIRO
		y++;
		chckbxSites = new JCheckBox("Circles");
		chckbxSites.setSelected(true);
		chckbxSites.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
           		// Toggles the frame's sites layer. refreshSites also returns early while this box
           		// is unchecked.
           		gambitFrame.setSitesLayerEnabled(chckbxSites.isSelected());
			}
        });
		
		gambitPanel.add(chckbxSites,getGenericGBC(0,y,1,1));
		
		
		cbSitesChar = new JComboBox<CharChoice>();
		for (CharChoice cc : CharChoice.values()) {
	        cbSitesChar.addItem(cc);
			if (cbSitesChar.getToolTipText() == null) 
					cbSitesChar.setToolTipText(cc.getDescription_tooltip());
		}
		cbSitesChar.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	        		// The tooltip is taken from the sites type combo, not from the characteristic.
	        		// The new combination is stored in Core before sites are redrawn.
	        		cbSitesChar.setToolTipText(((SitesTypeChoice)cbSitesType.getSelectedItem()).getDescription_tool());
	        		Core.putSitesChoice(getSitesChoice()); 
	           		refreshSites();
				}
	    });

        cbSitesChar.setFont(DEFAULT_FONT_BC);
		gambitPanel.add(cbSitesChar,getGenericGBC(1,y,1,1));

		cbSitesType = new JComboBox<SitesTypeChoice>();
		for (SitesTypeChoice stc : SitesTypeChoice.values()) {
			cbSitesType.addItem(stc);
			if (cbSitesType.getToolTipText() == null) 
				cbSitesType.setToolTipText(stc.getDescription_tool());
		}
		cbSitesType.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	            	// Stores the new type-and-characteristic pair in Core, then refreshes sites.
	            	// When the surface-type listener changes this box, this runs as a cascade.
	            	cbSitesType.setToolTipText(((SitesTypeChoice)cbSitesType.getSelectedItem()).getDescription_tool());
	            	Core.putSitesChoice(getSitesChoice());
	           		refreshSites();
				}
	    });
        
		cbSitesType.setFont(DEFAULT_FONT_BC);
		gambitPanel.add(cbSitesType,getGenericGBC(2,y,1,1));
		
		//-------------------------------------------------------
		//                               Charts 
		y++;
		chckbxCharts = new JCheckBox("Charts");
		chckbxCharts.setToolTipText("Provides data charts (IRI, IRTAM, delta) for stations. <br>For access to the chart, double-click corresponding icon on the map.");	
		chckbxCharts.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

            	// The work runs in the background. It forces both acquisition boxes on, records
            	// OBSERVATIONS_CHECKED, ties the export button to the Charts state, then either
            	// shows site icons or removes the report icon layer.
            	AbstractTask task = new AbstractTask("Generating sites charts") {
					@Override
					public void task() {
	        			datePanel.checkOK();
	        			
	        			chckbxGetCoeffs.setSelected(true);
	        			chckbxGetObs.setSelected(true);
	        	        setSetting("OBSERVATIONS_CHECKED", isObsChecked());
						
						boolean showCharts = chckbxCharts.isSelected(); 
						btnSiteCharts_save.setEnabled(showCharts);
						if (showCharts) { // show it
							gambitFrame.showIcons(null);
						} else { //remove it
							gambitFrame.removeReportIconLayer();
						}
					}
					
					@Override protected void afterDone() {}
	            	
	            };
	            task.execute();
			}
        });
		gambitPanel.add(chckbxCharts,getGenericGBC(0,y,1,1));
		
		
		btnSiteCharts_save = new JButton("Export all chart data");
		btnSiteCharts_save.setToolTipText("Saves  data (IRI, IRTAM, delta) for all sites on hard drive<br>"
				+"see /'"+ GambitConstants.REPORT_IMAGE_FOLDER +"yyyyMMdd_HHmm/' for output data");
		btnSiteCharts_save.setEnabled(false);
		btnSiteCharts_save.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// The selected report choice is passed twice: once to the progress monitor and
            	// once to exportAllCharts. The export uses the core's current TOV.
            	AbstractReportTask task = new AbstractReportTask("Generating sites charts",(ReportChoice) cbReports.getSelectedItem()) {
					@Override
					public void task() {
	        			datePanel.checkOK();
						Reports.exportAllCharts(core, 
								(ReportChoice) cbReports.getSelectedItem(), 
								core.getTimeOfValidity());
					}

					@Override protected void afterDone() {}
	            	
	            };
	            task.execute();
			}
        });
		
		gambitPanel.add(btnSiteCharts_save,getGenericGBC(1,y,2,1));
	
		
		//------------------------------------------------------------------
		//                   EXTERNAL SURFACE    
		y++;
		chckbxSurface_ext = new JCheckBox("Ext. maps");
		chckbxSurface_ext.setToolTipText("<html>Maps that are not part of the IRTAM, but they are useful to<br>compare with.</html>");
		chckbxSurface_ext.setSelected(false);
		chckbxSurface_ext.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
           		// Switches the frame's external surface layer. refreshExtMap returns early while
           		// this box is unchecked.
           		gambitFrame.setExtSurfaceLayerEnabled(chckbxSurface_ext.isSelected());
			}
        });
		gambitPanel.add(chckbxSurface_ext,getGenericGBC(0,y,1,1));

		cbSurfaces_ext = new JComboBox<MapChoice>();
		// Only MapChoice values flagged as external maps are offered. The tooltip is taken from
		// the first such value.
		for (MapChoice sc : MapChoice.values()) {
			if (sc.isExternalMap()) {
				cbSurfaces_ext.addItem(sc);
		        if (cbSurfaces_ext.getToolTipText() == null) cbSurfaces_ext.setToolTipText(sc.getToolTip());
			}
		}
		cbSurfaces_ext.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	          		cbSurfaces_ext.setToolTipText(getSurfaceChoice_ext().getToolTip());
	          		// The first time a delta map is chosen with no baseline set, the baseline
	          		// becomes a clone of the TOV minus 24*60*60*1000 = 86,400,000 ms. Cloning
	          		// leaves the core's TOV unchanged.
	          		if (getSurfaceChoice_ext().isDeltaMap() && baselineTime == null) { // use shifted by one day reference time as baseline
	          			baselineTime = (TimeScale) core.getTimeOfValidity().clone(); 
	          			baselineTime.addMillis(-24*60*60*1000); //baseline one day before
	          			core.setBaselineTime(baselineTime);
	          			datePanelBaseline_ext.setDate(baselineTime);
	          		}
	        		chckbxSurface_ext.setSelected(true);
	            	// Core's map choice is replaced by the external choice. Later surface
	            	// refreshes therefore see this value until an internal combo stores its own
	            	// choice again.
	            	Core.putMapChoice(getSurfaceChoice_ext());
	            	if (getSurfaceChoice_ext().isDeltaMap()) {
	            		// For a delta map, the first selection only enables the baseline date so
	            		// the user can adjust it. Later selections, with the date already enabled,
	            		// compute at once. A non-delta map disables the baseline and computes
	            		// immediately.
	            		if (!datePanelBaseline_ext.isEnabled()) { // just select baseline time for delta maps
		            		datePanelBaseline_ext.setEnabled(true);
		            		lblDatePanel_ext.setEnabled(true);
	            		} else { 
	            			btnCalc_ext.doClick();
	            		}
	            	} else {
	            		datePanelBaseline_ext.setEnabled(false);
	            		lblDatePanel_ext.setEnabled(false);
	            		btnCalc_ext.doClick();
	            	}
				}
	    });
		cbSurfaces_ext.setFont(DEFAULT_FONT_BC);
		gambitPanel.add(cbSurfaces_ext,getGenericGBC(1,y,2,1));

		btnCalc_ext = new JButton("Get ext data");
		btnCalc_ext.setToolTipText("Recalculates external surface.");
		btnCalc_ext.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	AbstractTask task = new AbstractTask("Acquiring data from Madrigal database") {
					@Override
					public void task() {
			    		// Forces the external layer on before refreshExtMap, which otherwise
			    		// returns early. It also records the choice in the EXTERNAL_SURFACE_CHOICE
			    		// setting.
			    		chckbxSurface_ext.setSelected(true);
			    		setSetting("EXTERNAL_SURFACE_CHOICE",getSurfaceChoice_ext());
			    		refreshExtMap();	
					}
					@Override protected void afterDone() {}
		            	
		        };
		        task.execute();
			}
		});
		gambitPanel.add(btnCalc_ext,getGenericGBC(3,y,2,1));

		//-----
		y++;
		lblDatePanel_ext = new JLabel("Quiet-Time Reference");
		lblDatePanel_ext.setEnabled(false);
		lblDatePanel_ext.setToolTipText("<html>Baseline time is used for " + MapChoice.DELTA_TEC_GPS + " maps. <br> "
				+ MapChoice.DELTA_TEC_GPS + " is built as difference between <br>"
				+ "TEC map at reference time (see above) and TEC <br>"
				+ "map at baseline time.</html>");
		gambitPanel.add(lblDatePanel_ext,getGenericGBC(0,y,2,1));

		// Starts at the current TOV and stays disabled until a delta external map is chosen.
		// refreshExtMap reads it only for delta maps.
		datePanelBaseline_ext = new DatePanel(core.getTimeOfValidity());
		datePanelBaseline_ext.setFont(DEFAULT_FONT_DATE);
		datePanelBaseline_ext.setEnabled(false);
		gambitPanel.add(datePanelBaseline_ext,getGenericGBC(2,y,1,1));
		
		//-----------------------------------------------------------------------
		//                         Other ( Min Max Algorithm)  
		
		y++;
		lblColor = new JLabel("Color Scale");
		
		gambitPanel.add(lblColor,getGenericGBC(0,y,1,1));
		
		//----
		cbMinMax = new JComboBox<MinMaxForDisplay.MinMaxAlgorithm>();
		if (cbMinMax.getToolTipText() == null) cbMinMax.setToolTipText(
				"<html>Computation of min-max bounds for the color scale</html>");
		
		for (final MinMaxForDisplay.MinMaxAlgorithm mma : MinMaxForDisplay.MinMaxAlgorithm.values()) {
			cbMinMax.addItem(mma);
		}
		// Stores the algorithm in MinMaxForDisplay's static slot. No layer is redrawn here, so the
		// new bounds appear on the next refresh.
		cbMinMax.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	            	MinMaxForDisplay.MinMaxAlgorithm algorithm = (MinMaxForDisplay.MinMaxAlgorithm)cbMinMax.getSelectedItem();
	        		MinMaxForDisplay.putAlgorithm(algorithm);
	        		cbMinMax.setToolTipText("<html>" + algorithm.getDescription() + "</html>");
				}
	    });
	    
	    cbMinMax.setFont(DEFAULT_FONT_BC);
		gambitPanel.add(cbMinMax,getGenericGBC(1,y,1,1));
    
		//----------------: colorSlider
		sliderColor = new JSlider();
		sliderColor.setToolTipText("<html>Changes the color legend for surface(map) and sites display. <br>"
				+"It act as a factor to an automatically calculated limits. <br>"
				+"The values of factor is displayed in the text box on the <br>"
				+"right. The color scale factor can be changed directly in the <br>"
				+"text box. For example, the color scale equals: <br>" 
				+"0.3 means that the limits will be 1.3 of automatic ones; <br>"
				+"-0.3 means that the limits will be 0.7 of automatic ones.</html>");
		// The value 0 is set before the range changes. It lies inside both the default 0..100
		// range and the new -100..300 range, so it is not clamped.
		sliderColor.setValue(0);
		sliderColor.setMaximum(MAX_COLOR_SLIDER);
		sliderColor.setMinimum(MIN_COLOR_SLIDER);
		sliderColor.addChangeListener(new ChangeListener() {
			
		       public void stateChanged(ChangeEvent e) {
					datePanel.checkOK();
		    	   // Guards against change events fired before txtSliderParameter is created
		    	   // further down. The text mirrors every step as value/100, for example 45 shows
		    	   // "0.45".
		    	   if (txtSliderParameter != null) 
		    	     txtSliderParameter.setText(""+ (double)sliderColor.getValue()/100);
		           JSlider source = (JSlider)e.getSource();
		           // The costly redraw waits until dragging stops. A final value of -30 gives a
		           // factor of (-30+100)/100 = 0.7, and 30 gives 1.3.
		           if (!source.getValueIsAdjusting()) {
		        	   GambitConstants.COLOR_SATURATION_FACTOR =  (double) (sliderColor.getValue() + 100)/100 ;
		        	   refreshSites();
		        	   // same for internal and external maps
		        	   if (gambitLayers.isColorMapEnabled()) {
		        		   refreshSurface();
		        	   } else {
		        		   gambitLayers.refreshColorMap_ext(getSurfaceChoice_ext());
		        	   }
		        	   refreshSites();
		           }
		       }
		   });
		gambitPanel.add(sliderColor,getGenericGBC(2,y,1,1));
		txtSliderParameter = new JTextField();
		txtSliderParameter .setToolTipText("<html>Set color scale manually</html>");
		txtSliderParameter.addActionListener(new ActionListener() {
				   public void actionPerformed(ActionEvent e) {
					   double oldValue = (double) sliderColor.getValue();
					   try {
						   // Text is multiplied by 100 and truncated to an int, so "0.257" becomes
						   // 25. JSlider clamps out-of-range values to -100..300. A parse failure
						   // shows the allowed range and restores the text from the old value.
						   double value = Double.valueOf(txtSliderParameter.getText())*100.0;
						   if (oldValue != value) {
							   sliderColor.setValue((int) value);
						   	}   
					   } catch (NumberFormatException ex) {
							JOptionPane.showMessageDialog(null, "Parameter for color slider must be real number"
									+ " between " + ((double) MIN_COLOR_SLIDER)/100. + " and " + ((double)MAX_COLOR_SLIDER)/100, "", JOptionPane.INFORMATION_MESSAGE);
							txtSliderParameter.setText(""+oldValue/100);
					   }
				   }
    	});
		txtSliderParameter.setText("0");
		gambitPanel.add(txtSliderParameter,getGenericGBC(3,y,1,1));
		txtSliderParameter.setColumns(3);

		//----------------
		//-----------------------------------------------------------------------
		//                         Reports 
        y++;
		JLabel lblSelection = new JLabel("Report:");
		gambitPanel.add(lblSelection,getGenericGBC(0,y,1,1));
		
		//----
		cbReports = new JComboBox<ReportChoice>();
	
		for (ReportChoice rc : ReportChoice.values()) {
			// Reports marked master_access are listed only for master users. The tooltip is taken
			// from the first listed report.
			if (masterAccess || ! rc.master_access) { 
		        if (cbReports.getToolTipText() == null ) cbReports.setToolTipText(rc.description_tooltip);
				cbReports.addItem(rc);
			}
		}
		cbReports.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent ev) {
	            	cbReports.setToolTipText(((ReportChoice)cbReports.getSelectedItem()).description_tooltip);
	            	// The parameter field it edits is created at the end of makeGAMBITPanel. This
	            	// listener only runs after construction, so the field exists by then.
	            	// Configurable reports show their stored parameter, and two of them get a
	            	// specific prompt label.
	            	if (((ReportChoice)cbReports.getSelectedItem()).configurable) {
	            		txtReportParameter.setEnabled(true);
	            		txtReportParameter.setText(""+((ReportChoice)cbReports.getSelectedItem()).getParameter());
	            		lblReportsTxt.setEnabled(true);
	            		if (cbReports.getSelectedItem() == ReportChoice.SAME_LT_ALL_LONG) {
	            			lblReportsTxt.setText("Enter LT");
	            		}
	            		if (cbReports.getSelectedItem() == ReportChoice.LONG_SLICE) {
	            			lblReportsTxt.setText("Enter Longitude");
	            		}
	            	} else {
	            		txtReportParameter.setEnabled(false);
	            		txtReportParameter.setText("0");
	            		lblReportsTxt.setEnabled(false);
	            		lblReportsTxt.setText("Report param.");
	            	}
				}
	    });
		cbReports.setFont(DEFAULT_FONT_BC);
		gambitPanel.add(cbReports,getGenericGBC(1,y,2,1));
	    
		btnReport = new JButton("Generate");
		btnReport.setToolTipText(
				"<html>Choose report type in the corresponding combo box. <br>"
				+ "Reports are usually associated with the surface(map)<br>"
				+ "choice given by combobox above. To access information<br>"
				+ "information about the specific report choose it so it <br>"
				+ "appears as current choice in report combobox, then put<br>"
				+ "pointer on combobox and information will pop up.</html>");

		btnReport.addActionListener(new ActionListener() {
		        public void actionPerformed(ActionEvent e) {
		        	datePanel.checkOK(); 
		        	final ReportChoice rc = (ReportChoice) cbReports.getSelectedItem(); 
		    		setSetting("OBSERVATIONS_CHECKED", isObsChecked());
		    		// The field is parsed before any task is created. A non-integer shows a
		    		// message, resets the field to "0" and starts nothing. A valid value is stored
		    		// on the report choice and then the report runs.
		    		int value = ((ReportChoice)cbReports.getSelectedItem()).getParameter();
					   try {
						   value = Integer.valueOf(txtReportParameter.getText());
						   rc.setParameter(value);

						   AbstractReportTask task = new AbstractReportTask("Generating report", rc) {
							@Override
							protected void task() {
						        	gambitFrame.getReports().runReport(rc, null);
						        	// Forcing progress to 100 ends the monitor thread's polling
						        	// loop even if runReport never reported completion. Tooltips
						        	// stay off and the frame stays on top until afterDone restores
						        	// them.
						        	if (rc.getProgress() != 100) rc.setProgress(100);
					        		ttm.setEnabled(false);
					        		gambitFrame.setAlwaysOnTop(true);
					        		gambitFrame.getWwd().redraw();

							}
							@Override
							protected void afterDone() {
								// Only the same-local-time report takes a screen capture, and it
								// is tagged with the core's TOV.
								if (rc==ReportChoice.SAME_LT_ALL_LONG) 
									gambitFrame.showWWdCapture(core.getTimeOfValidity());
								ttm.setEnabled(true);
	        					gambitFrame.setAlwaysOnTop(false);
							}
						};
						task.execute();
						   
					   } catch (NumberFormatException ex) {
							JOptionPane.showMessageDialog(null, "Report parameter must be integer", "", JOptionPane.INFORMATION_MESSAGE);
							txtReportParameter.setText("0");
					   }
		        }
		    });
		gambitPanel.add(btnReport,getGenericGBC(3,y,2,1));
		//-----------------------------------------------------------------------
		//                               Movies 

		y++;
		btnAnimations = new JButton("Animate");
		btnAnimations.setToolTipText("<html>Make animated GIF images of selected characteristic maps for the 24-hour period preceeding TOV</html>");
		btnAnimations.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	AbstractTask task = new AbstractTask("Coefficients are acquired from GAMBIT database") {
				@Override
				public void task() {
					datePanel.checkOK();
					// Does nothing when the surface is unchecked. The animated characteristic is
					// the one selected for surfaces.
					if (!chckbxSurface.isSelected()) return;
					
        			final CharChoice cc = (CharChoice)cbSurfacesChar.getSelectedItem();
        			
    	            final boolean showSites = chckbxSites.isSelected();
            		
                	TimeGrid timeGrid = core.getWeather(cc).getTimeGrid(); 
                	
           	 		TimeScale tov = core.getTimeOfValidity();
                	// The window starts (N-1) steps before the TOV. For example, with a 15-minute
                	// step and 96 diurnal steps it starts 15*95 = 1425 minutes, or 23h45m,
                	// earlier.
                	TimeScale targetDate = new TimeScale(tov.getTimeInMillis()); 
                	targetDate.add(Calendar.MINUTE,    -timeGrid.getTimeStep_min()*(timeGrid.getNumDiurnalSteps() - 1));
                
        			// Intermediate steps read only coefficients, plus assimilation and write when
        			// those boxes are checked. Observations are added only for the final return to
        			// the TOV.
        			int gambitDatabaseMode = GambitDatabase.READ_COEFFS;
        			if (chckbsRecalculate.isSelected()) 
        				gambitDatabaseMode += GambitDatabase.USE_DIDBASE_ASSIMILATION;
        			if (chckbsResubmit.isSelected()) 
        				gambitDatabaseMode += GambitDatabase.WRITE;
                    // loop through the diurnal window preceding TOV to populate mapsTimeline
                	for (int iTime = 0; iTime < timeGrid.getNumDiurnalSteps()-1; iTime++ ) {
                		if (core.mapsTimeline.get(targetDate,MapChoice.getSurfaceChoice(cc,MapTypeChoice.WEATHER)) == null) {
                			// retrieve the data
                			core.setTimeOfValidity(targetDate, gambitDatabaseMode);
                		}	
                			targetDate.add(Calendar.MINUTE, timeGrid.getTimeStep_min()); //next iteration
                		}
                    // go back to the user defined target time
                    core.setTimeOfValidity(tov, gambitDatabaseMode + GambitDatabase.READ_OBSERVATIONS);
                    final Position initialPos = Position.fromDegrees(0.0, 0.0, 0.0);

                    final GambitLayers gambitLayers = gambitFrame.getGambitLayers(); 
                    // The animation starts from position 0,0 with local-time seeking off and sites
                    // greyed out. With the GIF box checked it records 24 hours ending at the TOV.
                    // Core's timer then drives the frames.
                    final AnimationActionListener anime = 
                    		new AnimationActionListener(
                    				(GambitCore)core, 
                    				gambitLayers, 
                    				initialPos, 
                    				gambitLayers.legends, showSites);

                    anime.setSeekLT(false); // no moving point
                    anime.setGrayoutSites(true);
                    if (chckbxMakeAniGIF.isSelected()) // make animated gif
                    	anime.setMakeAnimatedGIF(true, tov, 24, null, null);
                    else
                    	anime.setMakeAnimatedGIF(false);
                    core.startAnimationTimer(anime);

				}
				@Override
				protected void afterDone() {
				} 
            };
            task.execute();
			}
		});
		gambitPanel.add(btnAnimations,getGenericGBC(0,y,1,1));

		// Holds fixed duration labels but is disabled. The animation code reads none of its
		// values.
		cbMovieDurations = new JComboBox();
		cbMovieDurations.addItem("24 hours");
		cbMovieDurations.addItem("12 hours");
		cbMovieDurations.addItem("6 hours");
		cbMovieDurations.addItem("4 hours");
        if ( cbMovieDurations.getToolTipText() == null) 
        		cbMovieDurations.setToolTipText("<html>Duration of the animation in hours</html>");
        
        cbMovieDurations.setEnabled(false);
        cbMovieDurations.setFont(DEFAULT_FONT_BC);
        gambitPanel.add(cbMovieDurations,getGenericGBC(1,y,1,1));
	    
	    chckbxMakeAniGIF = new JCheckBox("Make Animated GIF");
	    chckbxMakeAniGIF.setToolTipText("<html>Produce animated GIF file</html>");
	    chckbxMakeAniGIF.setSelected(false);
		if (!masterAccess) {
			chckbsResubmit.setEnabled(false);
			chckbsResubmit.setVisible(false);
		}
		gambitPanel.add(chckbxMakeAniGIF,getGenericGBC(2,y,1,1));
		
		// The report parameter field sits at the end of the animation row, but it is enabled,
		// disabled and filled by the report combo listener.
		txtReportParameter = new JTextField();
		txtReportParameter.setText("0");
		txtReportParameter.setColumns(2);
		gambitPanel.add(txtReportParameter,getGenericGBC(3,y,1,1));
		
		return gambitPanel;
	}

	private CompoundBorder getBorder(String name) {
		// Puts a 2-pixel empty margin around a titled border. The main panel builds its own
		// 9-pixel version inline instead.
		return new CompoundBorder(BorderFactory
				.createEmptyBorder(2,2,2,2), new TitledBorder(name));
	}

	private GridBagLayout getBagLayout() {
		// Returns a five-column grid with fixed minimum column widths and two 10-pixel rows, with
		// no extra space given to any column.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] {50, 30, 70, 60, 30};
		int rH = 10; 
		gridBagLayout.rowHeights = new int[] {rH, rH};
		gridBagLayout.columnWeights = new double[]{0.0, 0.0, 0.0,0.0,0.0};
		return gridBagLayout;
	}


	/**
	 * Used by the step buttons on the event thread and by the Get Data task in the background. Its
	 * result is a core reload at the date-panel time followed, if any data was requested, by a
	 * full redraw.
	 */
	private void downloadAllData() {
		datePanel.checkOK();
		
		//make sure that the label corresponds to request  
		chckbxSites   .setSelected(isObsChecked());
		chckbxSurface .setSelected(isCoeffsChecked());
		// Each checked option adds its flag once. For example, observations plus coefficients plus
		// Rerun gives READ_OBSERVATIONS + READ_COEFFS + USE_DIDBASE_ASSIMILATION.
		int databaseMode = 0;
		if (isObsChecked())    databaseMode += GambitDatabaseReader.READ_OBSERVATIONS;
	    if (isCoeffsChecked()) databaseMode += GambitDatabaseReader.READ_COEFFS;
		if (isRecalculateChecked()) // force rebuilding
			databaseMode += GambitDatabaseReader.USE_DIDBASE_ASSIMILATION;
		if (isResubmitChecked())
			databaseMode += GambitDatabaseReader.WRITE;
		
		core.setTimeOfValidity(datePanel.getDate(), databaseMode);
	
		
		// When neither data kind is checked, the core call still runs but nothing is redrawn.
		// Otherwise the external layer is switched off so the freshly loaded internal layers are
		// the ones shown.
		if (isObsChecked() || isCoeffsChecked()) {
			chckbxSurface_ext.setSelected(false);
			refreshAll();
		}
	}

	private void refreshSurface() {
		if (!chckbxSurface.isSelected())  return;
		// Rebuilds the surface for the core's TOV, not for the date panel. Callers must load the
		// core first for a new time to appear.
		gambitLayers.rebuildSurface(core.getTimeOfValidity(),null);
	}
	private void refreshSites() {
		if (!chckbxSites.isSelected())  return;
		// Like refreshSurface, this does nothing while its checkbox is off and always draws at the
		// core's TOV.
		gambitLayers.refreshDataSitesLayer(core.getTimeOfValidity());
	}
	private void refreshAll() {
 	   // Sites are redrawn before and after the surface. Then the top labels get the core's
 	   // version name, and the equator and terminator overlays are rebuilt for the same TOV.
 	   refreshSites();
	   refreshSurface();
	   refreshSites();
		gambitLayers.buildTopLabels(core.getTimeOfValidity(), core.VERSIONS.name);
		gambitLayers.refreshMagneticEquatorLayer(core.getTimeOfValidity());
		gambitLayers.refreshSolarTerminatorLayer(core.getTimeOfValidity(), 1);
	}
		
	private void refreshExtMap() {
    	
		// Returns early while the external box is off. That is why btnCalc_ext switches the box on
		// before calling here.
		if (!chckbxSurface_ext.isSelected())  return;
		datePanel.checkOK();
		// Delta maps need the baseline. It is validated and pushed to the core before the map is
		// drawn, so changes in the baseline panel take effect on each recalculation.
		if (getSurfaceChoice_ext().isDeltaMap()) {
			datePanelBaseline_ext.checkOK();
			core.setBaselineTime(datePanelBaseline_ext.getDate());
		}
		// Unchecking the internal surface fires its listener, which hides that layer, so only the
		// external map is shown.
		chckbxSurface.setSelected(false);
   		gambitLayers.refreshColorMap_ext(getSurfaceChoice_ext());
   		gambitLayers.refreshMagneticEquatorLayer(core.getTimeOfValidity());
   		gambitLayers.refreshSolarTerminatorLayer(core.getTimeOfValidity(), 1);
		
	}

	private MapChoice getMapChoice() { // core choice
		// Read fresh from both combo boxes on each call, so it always reflects the current
		// selection rather than what Core last stored.
		return MapChoice.getSurfaceChoice((CharChoice)this.cbSurfacesChar.getSelectedItem(),
									   (MapTypeChoice)this.cbSurfacesType.getSelectedItem() );
	}

	private MapChoice getSurfaceChoice_ext() { // core choice
		return (MapChoice)this.cbSurfaces_ext.getSelectedItem();
	}

	private SitesChoice getSitesChoice() { // core choice
		// Pairs the sites characteristic with the sites type in the same way getMapChoice does. It
		// is stored in Core by the two sites combo listeners.
		return SitesChoice.getSiteChoice((CharChoice)this.cbSitesChar.getSelectedItem(),
									   (SitesTypeChoice)this.cbSitesType.getSelectedItem() );
	}
	
    /**
     * @param time the time to set
     */
    public void setDate(TimeScale time) {
    	// Only moves the date panel. The core and the layers keep their old time until a download
    	// runs.
    	datePanel.setDate(time);
    }
    
	/**
	 * The field is a Calendar constant. For example, MINUTE with -15 turns 12:00 into 11:45. The
	 * core is left unchanged here, so callers follow this with downloadAllData.
	 */
	public void addToDatePanelTime(int field, int amount) {
		datePanel.checkOK();
		TimeScale time = datePanel.getDate();
		time.add(field,amount);
		datePanel.setDate(time);
		datePanel.checkOK();
	}

    // gambit controls
    private boolean doRecalculate() {
    	// Same result as isRecalculateChecked. This one feeds the RECALCULATE setting and the
    	// version combo's visibility.
    	return this.chckbsRecalculate.isSelected();
    }
    private boolean doResubmit() {
    	// Same result as isResubmitChecked. It is written into the RESUBMIT setting on each
    	// change.
    	return this.chckbsResubmit.isSelected();

    }

	
	private boolean isCoeffsChecked() {
		// Adds READ_COEFFS to download modes and decides whether the Surface box is selected.
		return chckbxGetCoeffs.isSelected();
	}
	private boolean isObsChecked() {
		// Adds READ_OBSERVATIONS to download modes and decides whether the Sites box is selected.
		return chckbxGetObs.isSelected() ;
	}
	private boolean isRecalculateChecked() {
		return chckbsRecalculate.isSelected();
	}
	private boolean isResubmitChecked() {
		return chckbsResubmit.isSelected();
	}
	
	
	/*
	  * Aux functions to create GridBagConstaints
	  * 
	  */
	
	
	private GridBagConstraints getGenericGBC(int gridx, int gridy, int width, int height) {
		// The shared cell style: stretch horizontally, hug the left edge, and leave 5-pixel gaps
		// on the left, right and bottom. Callers that need a different fill or inset change the
		// returned object.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = width;
		gbc.gridheight = height;
	    gbc.insets = new Insets(0, 5, 5, 5); // top, left, bottom, right
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		return gbc;
	}
	
	private GridBagConstraints getLabelGBC(int gridy) {
		// Same anchor and insets as getGenericGBC but with no fill and fixed in column 0, so a
		// label keeps its natural width.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
	    gbc.insets = new Insets(0, 5, 5, 5); // top, left, bottom, right
		gbc.gridx = 0;
		gbc.gridy = gridy;
		return gbc;
	}

	private GridBagConstraints getComboBoxGBC(int gridy) {
		// Places a cell in column 1 spanning two columns, the slot most combos in the grid use.
		return getGenericGBC(1,gridy,2,1);
	}

	private GridBagConstraints getTxtGBC(int gridy) {
		// Places a single cell in column 4.
		return getGenericGBC(4,gridy,1,1);
	}
	
	/**
	 * Builds and shows an undecorated grey dialog with a title label above a progress bar that
	 * starts indeterminate. AbstractTask passes its own bar, so the report monitor updates the bar
	 * that is on screen.
	 */
	private JDialog getProgressDialog(String name, JProgressBar pbar) {

		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] {350};
		int rH = 30; 
		gridBagLayout.rowHeights = new int[] {rH, rH};

		final JDialog dialog = new JDialog();
		dialog.setUndecorated(true);
		dialog.setLayout(gridBagLayout);
		dialog.getContentPane().setBackground(Color.GRAY);
		JLabel label = new JLabel(name);
		label.setForeground(Color.BLACK);
		label.setFont(new Font("Calibri", Font.BOLD, 18));
		dialog.getContentPane().add(label,getGenericGBC(0,0,1,1));
		if (pbar == null) pbar = new JProgressBar();
		pbar.setValue(0);
		pbar.setIndeterminate(true);

   		
		GridBagConstraints gbc = getGenericGBC(0,1,1,1);
		gbc.fill = GridBagConstraints.BOTH;
		dialog.getContentPane().add(pbar,gbc); 
		dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		dialog.pack();
		// Centres the dialog over the frame. For a frame at x=100 with width 1200 and a 350-wide
		// dialog, x = 100 + 600 - 175 = 525.
		dialog.setLocation(
				gambitFrame.getLocation().x + gambitFrame.getWidth()/2-dialog.getWidth()/2, 
				gambitFrame.getLocation().y + gambitFrame.getHeight()/2-dialog.getHeight()/2 );
		pbar.setEnabled(true);
		// A JDialog is non-modal by default, so this returns at once and the caller can start the
		// background work while the dialog is shown.
		dialog.setVisible(true);
		dialog.setAlwaysOnTop(true);	
		return dialog;
	}
	
	
	/**
	 * The dialog is created and shown in the constructor, on the thread building the task, before
	 * execute is called. It is removed in done(), which SwingWorker runs on the event thread after
	 * doInBackground ends, even when task() throws.
	 */
	private abstract class AbstractTask  extends SwingWorker<Void, Void> 
	{
		protected final JDialog dialog ;
		protected final JProgressBar pbar = new JProgressBar();
		
		protected AbstractTask(String name) {
			super();
			dialog = getProgressDialog(name, pbar);
		}    	
		
		@Override
		protected Void doInBackground() { 		
			// The wait cursor is set through invokeLater because this method runs on a worker
			// thread. done() restores the default cursor.
			SwingUtilities.invokeLater(() -> gambitFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)));
			
			task();
			return null;
		}
		
		// do the job
		protected abstract void task() ;
		
		
		// Executed in event dispatching thread
		@Override
		protected void done() {
			dialog.dispose();
			gambitFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			afterDone();
		}
		// post processing
		protected abstract void afterDone();
	}
	
	
	/**
	 * Adds progress reporting taken from a ReportChoice. The monitor starts before the work, so
	 * the bar updates while task() runs.
	 */
	private abstract class AbstractReportTask  extends AbstractTask {
		private final ReportChoice rc; 
		public AbstractReportTask(String name, ReportChoice rc) {
			super(name);
			this.rc=rc;
		}

		@Override
		protected Void doInBackground() { 
			
			monitorProgress(rc,pbar);
			super.doInBackground();
			return null;
		}
		/**
		 * A separate thread polls once per second until progress reaches 100. Once progress is
		 * above 0 the bar switches to a determinate bar with a percentage, for example showing 40%
		 * at a progress of 40. UI updates go through invokeLater.
		 */
		private void monitorProgress(final ReportChoice rc, final JProgressBar pbar) {
			new Thread() {
				 public void run() {
						try {
						    while(rc.getProgress() < 100) {
						        Thread.sleep(1000); 
						        SwingUtilities.invokeLater(() -> {
						        	if (pbar.isIndeterminate() && rc.getProgress() > 0) {
						        		pbar.setIndeterminate(false);
						        		pbar.setStringPainted(true);
						        	}
						        	pbar.setValue(rc.getProgress());
						        });
						    }
						} catch (InterruptedException e) {
						}
				}
			}.start();
    	}
	}    	
	
	
    /**
     * Opens a save dialog preset to the absolute path of defaultName. It returns null unless the
     * user approves, and otherwise returns the chosen File, which may not exist yet.
     */
    public static File getFileSelection(String defaultName) {
 		 File selectedFile;
 		 JFileChooser fc = new JFileChooser();
 		 fc.setSelectedFile(new File(defaultName).getAbsoluteFile());
 		 JDialog jd = new JDialog(); 
 		 int selection = fc.showSaveDialog(jd);
 		 if (selection != JFileChooser.APPROVE_OPTION) return null;
 		 selectedFile = fc.getSelectedFile();
 		return selectedFile;
    }
}
