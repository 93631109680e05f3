package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.time.TimeScale;

import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel to enter a date range: the start and end dates (UT) as
 * "yyyy.MM.dd", with the hour ("yyyy.MM.dd HH") or the hour and
 * minute ("yyyy.MM.dd HH:mm") if asked. Enter in a field fires
 * the action listeners.
 */
public class DateRangePanel extends JPanel {
  private SimpleDateFormat format;
  private JTextField tfStart = new JTextField(16);
  private JTextField tfEnd = new JTextField(16);

  public DateRangePanel(TimeScale start, TimeScale end,
                        boolean useHours, boolean useMinutes) {
    String pattern = "yyyy.MM.dd";
    if (useHours || useMinutes)
      pattern += " HH";
    if (useMinutes)
      pattern += ":mm";
    format = new SimpleDateFormat(pattern);
    format.setTimeZone(start.getTimeZone());
    format.setLenient(false);
    tfStart.setText(format.format(start.getTime()));
    tfEnd.setText(format.format(end.getTime()));
    setLayout(new GridLayout(2, 2, 5, 5));
    add(new JLabel("Start (" + pattern + "):"));
    add(tfStart);
    add(new JLabel("End (" + pattern + "):"));
    add(tfEnd);
  }

  /**
   * @return the start date, null if it is not a valid date
   */
  public TimeScale getStart() {
    return parse(tfStart.getText());
  }

  /**
   * @return the end date, null if it is not a valid date
   */
  public TimeScale getEnd() {
    return parse(tfEnd.getText());
  }

  /**
   * @return true if both dates are valid and the start is not after the end
   */
  public boolean checkOK() {
    TimeScale start = getStart();
    TimeScale end = getEnd();
    return start != null && end != null && !start.after(end);
  }

  public void addActionListener(ActionListener l) {
    tfStart.addActionListener(l);
    tfEnd.addActionListener(l);
  }

  private TimeScale parse(String text) {
    try {
      return new TimeScale(format.parse(text.trim()).getTime());
    } catch (ParseException e) {
      return null;
    }
  }
}
