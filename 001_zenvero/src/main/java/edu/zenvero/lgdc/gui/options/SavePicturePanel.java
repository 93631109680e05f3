package edu.zenvero.lgdc.gui.options;

import edu.zenvero.lgdc.graph.SaveImage;
import edu.zenvero.lgdc.gui.PosIntegerField;
import edu.zenvero.lgdc.gui.RealField;
import edu.zenvero.lgdc.project.options.SavePictureOptions;

import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel editing the options of saving a picture (SavePictureOptions).
 * The fields show the options given by setFields(); accept() writes the
 * edited fields into these options, reset() shows the options again.
 * Enter in a text field fires the action listeners.
 */
public class SavePicturePanel extends JPanel {
  private SavePictureOptions options = new SavePictureOptions();
  private JCheckBox cbFixedSize = new JCheckBox("Use fixed picture size for output");
  private PosIntegerField tfWidth = new PosIntegerField("", 6);
  private PosIntegerField tfHeight = new PosIntegerField("", 6);
  private JComboBox<SaveImage.Format> cbFormat = new JComboBox<SaveImage.Format>(SaveImage.Format.values());
  private JCheckBox cbPresentation = new JCheckBox("Presentation quality");
  private JCheckBox cbKeepRatio = new JCheckBox("Keep ratio");
  private RealField tfXScale = new RealField("", 6);
  private RealField tfYScale = new RealField("", 6);
  private JTextField tfPath = new JTextField(30);

  public SavePicturePanel() {
    setLayout(new GridLayout(0, 2, 5, 5));
    add(cbFixedSize);
    add(new JLabel());
    add(new JLabel("Picture width:"));
    add(tfWidth);
    add(new JLabel("Picture height:"));
    add(tfHeight);
    add(new JLabel("Picture format:"));
    add(cbFormat);
    add(cbPresentation);
    add(cbKeepRatio);
    add(new JLabel("X scale:"));
    add(tfXScale);
    add(new JLabel("Y scale:"));
    add(tfYScale);
    add(new JLabel("Picture path:"));
    add(tfPath);
    reset();
  }

  /**
   * Sets the options to be edited and shows them.
   */
  public void setFields(SavePictureOptions options) {
    this.options = options;
    reset();
  }

  /**
   * Returns the edited options.
   */
  public SavePictureOptions getOptions() {
    return options;
  }

  /**
   * Writes the fields into the options; a number field that is not a number
   * leaves its option unchanged.
   */
  public void accept() {
    options.setUseFixedPictureSizeForOutputEnable(cbFixedSize.isSelected());
    try {
      options.setPictureWidth(Integer.parseInt(tfWidth.getText().trim()));
    } catch (NumberFormatException e) {
    }
    try {
      options.setPictureHeight(Integer.parseInt(tfHeight.getText().trim()));
    } catch (NumberFormatException e) {
    }
    options.setPictureFormat((SaveImage.Format) cbFormat.getSelectedItem());
    options.setPresentationQualityEnable(cbPresentation.isSelected());
    options.setKeepRatioEnable(cbKeepRatio.isSelected());
    try {
      options.setXScale(Double.parseDouble(tfXScale.getText().trim()));
    } catch (NumberFormatException e) {
    }
    try {
      options.setYScale(Double.parseDouble(tfYScale.getText().trim()));
    } catch (NumberFormatException e) {
    }
    options.setPicturePath(tfPath.getText());
    reset();
  }

  /**
   * Shows the options again, dropping the edits.
   */
  public void reset() {
    cbFixedSize.setSelected(options.getUseFixedPictureSizeForOutputEnable());
    tfWidth.setText(Integer.toString(options.getPictureWidth()));
    tfHeight.setText(Integer.toString(options.getPictureHeight()));
    cbFormat.setSelectedItem(options.getPictureFormat());
    cbPresentation.setSelected(options.getPresentationQualityEnable());
    cbKeepRatio.setSelected(options.getKeepRatioEnable());
    tfXScale.setText(Double.toString(options.getXScale()));
    tfYScale.setText(Double.toString(options.getYScale()));
    tfPath.setText(options.getPicturePath().get());
  }

  public void addActionListener(ActionListener l) {
    tfWidth.addActionListener(l);
    tfHeight.addActionListener(l);
    tfXScale.addActionListener(l);
    tfYScale.addActionListener(l);
    tfPath.addActionListener(l);
  }
}
