/*
 * Shows a progress window whose bar and title follow a percentage. The caller can feed that
 * percentage through setProgressBarValue, or a background thread can advance it in auto mode. On
 * the caller-driven path the window repaints at once on the calling thread and, when enabled,
 * writes an estimate of the remaining time into the title. In auto mode, setVisible(true) starts a
 * thread that runs the run loop, cycling the bar from 0 to 100 percent and back until stopDisplay
 * or dispose sets the stop flag and waits for the thread to end. The optional Stop button only
 * records its press in the public action field, which the caller has to poll.
 */
package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.graph.Draw;
import edu.zenvero.lgdc.time.TimeScale;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class WaitWindow extends javax.swing.JFrame implements Runnable {
    public static final int ACT_BTN_NONE = 0;
    public static final int ACT_BTN_STOP = 1;

    /**
     * Milliseconds slept on each pass of the run loop; it is also the divisor that turns auto-mode
     * seconds into a tick count.
     */
    private static final int REPEAT_DELAY = 1;
    private static final int MIN_VALUE = 0;
    private static final int MAX_VALUE = 100;
    private static final String TITLE_START = "remain - ";
    private static final String UNKNOWN = "UNKNOWN";

    private boolean automode = false;
    private int maxAutoCount;
    private int autoCount;
    private String titleStart = TITLE_START;
    private TimeScale start;
    private TimeScale now;
    /**
     * Current percent, always kept within 0 to 100.
     */
    private int progressBarValue = MAX_VALUE;
    /**
     * Last percent painted; -1 can never equal a real percent, so resetting to it forces the next
     * value to be painted.
     */
    private int prevProgressBarValue = -1;
    private boolean stopCondition;
    private boolean showTimeInTitle = true;
    private Thread thread;

    /**
     * Set to ACT_BTN_STOP when the Stop button is pressed and never cleared here, so callers poll
     * and reset it themselves.
     */
    public int action = 0;

    private JPanel pnlMain = new JPanel();
    private JPanel pnlText = new JPanel();
    private JPanel pnlProgBar = new JPanel();
    private JLabel lblText = new JLabel();
    private BorderLayout borderLayoutProgBar = new BorderLayout();
    private BorderLayout borderLayoutText = new BorderLayout();
    private BorderLayout borderLayout4 = new BorderLayout();
    private JProgressBar progressBar = new JProgressBar();
    private JPanel pnlPercent = new JPanel(new FlowLayout(FlowLayout.CENTER));
    private JLabel lblPercent = new JLabel("0");
    private JPanel pnlPadEast = new JPanel();
    private JPanel pnlPadWest = new JPanel();
    private BorderLayout borderLayoutMain = new BorderLayout();
    private JPanel pnlPadSouth = new JPanel();
    private JPanel pnlPadNorth = new JPanel();
    private JPanel pnlControl = new JPanel();
    private JButton btnStop = new JButton();


    public WaitWindow(Frame parent_form, String sMes) {
        this(parent_form, sMes, ACT_BTN_NONE, true);
    }

    public WaitWindow(Frame parent_form, String sMes, boolean start_now) {
        this(parent_form, sMes, ACT_BTN_NONE, start_now);
    }


    public WaitWindow(Frame parent_form, String sMsg,  int kind_of_control, boolean start_now) {  // control buttons

        // Despite its name, start_now only decides whether remaining-time estimates are written
        // into the title.
        showTimeInTitle = start_now;

        automode = false;
        stopCondition = false;

        guiInit();

        progressBar.setMinimum(MIN_VALUE);
        progressBar.setMaximum(MAX_VALUE);

        lblText.setText(sMsg);
        setTitle(titleStart + UNKNOWN);
        start = new TimeScale();

        // Any kind other than ACT_BTN_NONE adds the control panel, but only ACT_BTN_STOP puts a
        // button in it.
        if(kind_of_control != ACT_BTN_NONE) {
            if(kind_of_control == ACT_BTN_STOP) {
                btnStop.setText("Stop");
                btnStop.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        btnStop_actionPerformed(e);
                    }
                });
                pnlControl.add(btnStop, null);
            }

            getContentPane().add(pnlControl, BorderLayout.SOUTH);
        }



        // Pack first so the size reflects the preferred layout, then add 40 pixels of width.
        pack();
        Dimension d = this.getSize();
        d.setSize(d.width + 40, d.height);
        this.setSize(d);

        Draw.centerPosition(this, parent_form);

        toFront();
    }

    private void guiInit() {

        lblText.setText("title");
        lblText.setHorizontalAlignment(JLabel.CENTER);
        lblText.setFont(new java.awt.Font("Dialog", 1, 18));

        pnlText.setLayout(borderLayoutText);
        pnlText.add(lblText, BorderLayout.CENTER);

        pnlPadEast.setPreferredSize(new Dimension(10, 8));
        pnlPadWest.setPreferredSize(new Dimension(10, 8));

        pnlPercent.add(lblPercent);

        pnlProgBar.setLayout(borderLayoutProgBar);
        pnlProgBar.add(progressBar, BorderLayout.CENTER);
        pnlProgBar.add(pnlPadEast, BorderLayout.EAST);
        pnlProgBar.add(pnlPadWest, BorderLayout.WEST);
        pnlProgBar.add(pnlPadSouth, BorderLayout.SOUTH);
        pnlProgBar.add(pnlPadNorth, BorderLayout.NORTH);

        pnlMain.setLayout(borderLayoutMain);
        pnlMain.add(pnlText, BorderLayout.CENTER);
        pnlMain.add(pnlProgBar, BorderLayout.SOUTH);

        getContentPane().setLayout(borderLayout4);
        getContentPane().add(pnlMain, BorderLayout.CENTER);

        // The close box is ignored, so the window goes away only through stopDisplay,
        // setVisible(false) or dispose.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        setTitle(titleStart);
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }

    public void setVisible(boolean b) {

        super.setVisible(b);

        if(b) {
            // Each showing restarts the clock and forces a repaint; a thread is only started when
            // none exists, which stopDisplay ensures by clearing the reference.
            prevProgressBarValue = -1;
            stopCondition = false;
            this.setTitle(titleStart + UNKNOWN);
            start = new TimeScale();
            if(automode && thread == null) {
                thread = new Thread(this);
                thread.start();
            }
        }
    }

    public void run() {

        prevProgressBarValue = -1;

        do {
            if(automode) {
                // The counter advances one tick per pass; with setAutomode(5), maxAutoCount is
                // 5000, so the bar reaches 100 after about 5000 passes of at least 1 ms each, then
                // the counter wraps to 0.
                setProgressBarValue((double)autoCount / maxAutoCount);
                if(autoCount == maxAutoCount) {
                    autoCount = 0;
                } else {
                    autoCount++;
                }
            }

            // Painting only when the value changes keeps the 1 ms loop from repainting on every
            // pass.
            if(progressBarValue != prevProgressBarValue) {
                prevProgressBarValue = progressBarValue;
                if(progressBarValue > 0) {
                    if(!automode && showTimeInTitle)
                        {showTimeInTitle();}
                }
                progressBar.setValue(progressBarValue);
                update(getGraphics());
            }

            try {Thread.sleep(REPEAT_DELAY);} catch (InterruptedException e) {}
        } while(!isStoped());
    }

    public void dispose() {
        stopDisplay();
        super.dispose();
    }

    /**
     * Sets the value to the maximum; in auto mode it then raises the stop flag and busy-waits
     * until the thread's loop sees the flag and exits, so no thread keeps painting a hidden
     * window.
     */
    public void stopDisplay() {
        progressBarValue = MAX_VALUE;
        if(automode && thread != null) {
            stopIt();
            try {Thread.sleep(2);} catch (InterruptedException e) {}
            while(thread.isAlive()) {
                try {Thread.sleep(1);} catch (InterruptedException e) {}
            }
            // Clearing the reference lets a later setVisible(true) start a fresh thread.
            thread = null;
        }
        super.setVisible(false);
    }

    public String getText() {
        return lblText.getText();
    }

    public void setText(String sMsg) {
        lblText.setText(sMsg);
        // getGraphics returns null until the frame is displayable, so in that case the label
        // change waits for the normal paint.
        Graphics g = getGraphics();
        if(g != null) {update(g);}
    }

    public synchronized boolean isStoped() {
        return stopCondition;
    }

    private void stopIt() {
        stopCondition = true;
    }

    public void setProgressBarValue(double dVal) {
        // Clamps the value to [0, 1] and scales it to a whole percent, e.g. 0.256 becomes 26.
        if(dVal < 0) {dVal = 0;}
        if(dVal > 1) {dVal = 1;}
        progressBarValue = (int)Math.round(dVal * 100);

        // In auto mode only the value is stored and the run loop paints it; otherwise it is
        // painted at once on the caller's thread.
        if(!automode && progressBarValue != prevProgressBarValue) {
            prevProgressBarValue = progressBarValue;
            // Zero is skipped because the time estimate divides by the percent.
            if(progressBarValue > 0) {
                if(showTimeInTitle)
                    {showTimeInTitle();}
            }
            progressBar.setValue(progressBarValue);
            update(getGraphics());
        }
    }

    private void showTimeInTitle() {

        long duration;

        // estimate the remaining time from the elapsed time and the current progress
        now = new TimeScale();
        // Scales the elapsed time by the share remaining over the share done, plus one extra
        // percent; e.g. 30000 ms elapsed at 25 percent gives 30000 * 76 / 25 = 91200 ms.
        duration = ((now.getTimeInMilliSeconds() - start.getTimeInMilliSeconds()) *
                   (MAX_VALUE - progressBarValue + 1)) / progressBarValue;
        setTitle(titleStart + TimeScale.millisToHHMMSS(duration));
    }

    public void setAutomode(int autoDelay_sec) {
        automode = true;
        // Number of loop passes in one full 0-to-100 cycle.
        this.maxAutoCount = autoDelay_sec * 1000 / REPEAT_DELAY;
        autoCount = 0;
    }

    public void setTitleStart(String sTitleStart) {
        titleStart = sTitleStart;
    }

    public void clearAutomode() {
        // A running thread keeps looping until stopped but no longer advances the counter.
        automode = false;
    }

    /**
     * True only while an auto-mode thread is alive.
     */
    public boolean isWorking() {
        if(thread != null && thread.isAlive()) {
            return true;
        } else {
            return false;
        }
    }

    private void btnStop_actionPerformed(ActionEvent e) {
        action = WaitWindow.ACT_BTN_STOP;
    }
}
