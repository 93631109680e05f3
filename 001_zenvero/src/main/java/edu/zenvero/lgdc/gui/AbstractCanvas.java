/*
 * Base panel for drawings that can be painted on screen or sent to a printer, each with its own
 * color scheme supplied by subclasses. Callers switch to print mode with setPrintPaint, print
 * through the Printable callback, and then return with setScreenPaint, which restores the scheme
 * saved on entry. The static flag decides, for every canvas, whether printing uses the printer
 * scheme.
 */
package edu.zenvero.lgdc.gui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

public abstract class AbstractCanvas extends EventEnabledPanel
                                     implements Printable {
//===== Common static fields =====
  public static final int DEFAULT_COLOR_SCHEME = 0;
  public static final int PRINTER_COLOR_SCHEME = 1;

  public static boolean usePrinterColorSchemeForPrint = true;

//===== Obligatory fields definition =====
  protected boolean screenPaint = true;
  public int currentColorScheme = DEFAULT_COLOR_SCHEME;
  private int prevColorScheme = currentColorScheme;

//===== Printable interface Printing function =====
  public int print(Graphics g, PageFormat pf, int page)
                                       throws PrinterException {
    // Only page index 0 exists, and the printing system asks for pages until it gets NO_SUCH_PAGE.
    if (page > 0)
      return Printable.NO_SUCH_PAGE;  // print only first page

    Graphics2D g2d = (Graphics2D)g;

    g2d.translate(pf.getImageableX(), pf.getImageableY());

    // One factor is used for both axes, so the aspect ratio is kept and the whole panel fits the
    // printable area. A 1000x500 panel on a 500x700 area gives 0.5 and 1.4, so 0.5 is used.
    double scaleFactorX = pf.getImageableWidth()/getWidth();
    double scaleFactorY = pf.getImageableHeight()/getHeight();
    double scaleFactor = Math.min(scaleFactorX,scaleFactorY);
    g2d.scale(scaleFactor,scaleFactor);

//==== Paint it now for printing ====
    paintComponent(g);

    return Printable.PAGE_EXISTS;
  }

//===== Printing/screenpaint functions =====
  public void setPrintPaint() {
    screenPaint = false;
    // The scheme is saved here so setScreenPaint can bring it back. When the flag is off, only the
    // field changes and no scheme method is called.
    prevColorScheme = currentColorScheme;
    if (usePrinterColorSchemeForPrint) {
      setPrinterColorScheme();
      currentColorScheme = PRINTER_COLOR_SCHEME;
    } else
      currentColorScheme = DEFAULT_COLOR_SCHEME;
  }
  public void setScreenPaint() {
    screenPaint = true;
    changeColorScheme(prevColorScheme);
  }


//===== Color scheme functions ======
  public void changeColorScheme(int newColorScheme) {
    changeColorScheme(newColorScheme, false);
  }
  public void changeColorScheme(int newColorScheme, boolean force) {
    // Without force, the subclass method runs only when the scheme changes. Any value other than
    // DEFAULT takes the printer branch, yet the field ends up holding the value passed in.
    if (force || (newColorScheme != currentColorScheme))
      if (newColorScheme == DEFAULT_COLOR_SCHEME) {
        setDefaultColorScheme();
        currentColorScheme = DEFAULT_COLOR_SCHEME;
      } else {
        setPrinterColorScheme();
        currentColorScheme = PRINTER_COLOR_SCHEME;
      }

//==== Set properties ====
    currentColorScheme = newColorScheme;
    prevColorScheme = currentColorScheme;
  }
  public int getColorScheme() {
    return currentColorScheme;
  }

//===== Color scheme functions (abstract) ======
  public abstract void setPrinterColorScheme();
  public abstract void setDefaultColorScheme();
}
