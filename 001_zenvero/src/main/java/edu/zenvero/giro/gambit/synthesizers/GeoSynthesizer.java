package edu.zenvero.giro.gambit.synthesizers;

import edu.zenvero.giro.gambit.coefficients.Coefficients;
import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.EarthGrid;
import edu.zenvero.giro.gambit.core.TimeGrid;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis2D;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.geospace.PlasmaMath;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.IOException;
import java.io.PrintWriter;

/**This class is dedicated to synthesize GEO parameters, such as foF2 and hmF2. It takes
 * care of applying GEO-specific transformations.
 */

public class GeoSynthesizer extends Synthesizer2D
{
    // optional supporting synthesizer (currently used to transform foF2 into NmF2)
    GeoSynthesizer supportSynthesizer;


    //**************************************************
    //  GeoSynthesizer constructor
    //**************************************************

    /**Make a new synthesizer with the given expansion basis and coefficients.
     *
     * @param cc characteristic choice
     * @param basis expansion basis
     * @param coeffs storage for coefficients
     * @param supportSynthesizer supporting synthesizer for values needed in computations, such as foF2 for NmF2 synthesis
     */
    public GeoSynthesizer(CharChoice cc, ExpansionBasis basis, Coefficients<?> coeffs, GeoSynthesizer supportSynthesizer)
    {
        super(cc, basis, coeffs);
        // May be null for base characteristics, but NMF2 synthesis and the error messages below
        // dereference it.
        this.supportSynthesizer = supportSynthesizer;
    }


    //**************************************************
    //  synthesizeValue
    //  synthesize a single GEO IG cc value for a specific location on a map (for instance, retro, assim, or forecast)
    //**************************************************

    /** Synthesize a single value for a query point on the map (for instance, retro, assim, or forecast).
     * For a series form use synthesizeValueSeries(...)
     *
     * @param lat query location latitude in degrees
     * @param lon query location longitude in degrees
     * @param iTime diurnal time stamp index in basis time grid
     * @return the requested value
     */
    @Override
    public double synthesizeValue(double lat, double lon, int iTime)
    {
        // shortcut for mode - if one component needs to be computed from other base cc data
        switch (cc)
        {
            // Base characteristics are synthesized directly from their own expansion coefficients.
            case FOF2:
            case HMF2:
            case B0:
            case B1:
                return super.synthesizeValue(lat, lon, iTime);

            case NMF2:
                // NMF2 is not expanded itself. It is derived from the support synthesizer's
                // frequency value by freq2density, so supportSynthesizer must be set.
                return PlasmaMath.freq2density(supportSynthesizer.synthesizeValue(lat, lon, iTime));

            default:
                // Unknown characteristics yield 0, which cannot be told apart from a real zero
                // value.
                System.err.println("Unknown derivation request for "+cc.getName()+" from "+supportSynthesizer.cc.getName());
                return 0.;
        }
    }


    //**************************************************
    //  synthesizeValueSeries
    //  synthesize a diurnal time series of cc values for the requested location on a map
    //**************************************************

    /**Synthesize a diurnal series of GEO cc values for a specific map location (for instance, retro, assim, or forecast).
     * For a single value use synthesizeValue(...)
     *
     * @param lat geographic latitude of the query point in degrees
     * @param lon geographic longitude of the query point in degrees
     * @return the diurnal series of requested values
     */
    @Override
    public double[] synthesizeValueSeries(double lat, double lon)
    {
        // Shortcut for modle - if one component needs to be computed from other base cc data
        {
            switch (cc)
            {
                case NMF2:
                {
                    double[] values = supportSynthesizer.synthesizeValueSeries(lat, lon);
                    // Converted in place. This relies on the support synthesizer returning a
                    // freshly allocated array, as Synthesizer2D does.
                    for (int i = 0; i < values.length; i++) { values[i] = PlasmaMath.freq2density(values[i]); }
                    return values;
                }

                case FOF2:
                case HMF2:
                case B0:
                case B1:
                    return super.synthesizeValueSeries(lat, lon);

                default:
                    System.err.println("Unknown derivation request for " + cc.getName() + " from " + supportSynthesizer.cc.getName());
                    // Unsupported characteristics return null, so callers must check before using
                    // the series.
                    return null;
            }
        }
    }


    //**************************************************
    //  synthesizeValueMap
    //  synthesizes a map snapshot at a requested time stamp
    //**************************************************

    /**Synthesize a single snapshot for the requested entire map (for instance, retro, assim, or forecast).
     *
     * @param iTime diurnal time stamp index in basis time grid
     * @return the array of snapshot values, dimensions according to basis spatial grid
     */
    @Override
    public double[][] synthesizeValueMap(int iTime)
    {
        // Shortcut for modle - if one component needs to be computed from other base cc data
        {
            switch (cc)
            {
                case FOF2:
                case HMF2:
                case B0:
                case B1:
                    return super.synthesizeValueMap(iTime);
               
                case NMF2:
                {
                    // Same in-place conversion as the series case, over the support synthesizer's
                    // fresh grid.
                    double[][] values = supportSynthesizer.synthesizeValueMap(iTime);
                    for (int i = 0; i < values.length; i++)
                    {
                        // Row length is taken from row 0, so the grid must be rectangular with at
                        // least one row.
                        for (int j = 0; j < values[0].length; j++)
                        {
                            values[i][j] = PlasmaMath.freq2density(values[i][j]);
                        }
                    }
                    return values;
               }
               
                default:
                    System.err.println("Unknown derivation request for "+cc.getName()+" from "+supportSynthesizer.cc.getName());
                    return null;
            }
        }

    }


    //**************************************************
    //  writeToFile_oneLocation
    //**************************************************

    /**Write a time series for one location to a text file.
     *
     * @param filename name of the file to write to
     * @param lat geographic latitude of the site to write
     * @param lon geographic longitude of the site to write
     */
    public void writeToFile_oneLocation(String filename, double lat, double lon)
    {
        try
        {
            // This constructor creates the file or truncates an existing one; nothing is appended.
            PrintWriter writer = new PrintWriter(filename);

            double[] values = synthesizeValueSeries(lat, lon);

            // Requires a 2D basis; any other basis type throws ClassCastException.
            TimeGrid timeGrid = ((ExpansionBasis2D) basis).getTimeGrid();
            TimeScale[] times = timeGrid.getUTs();

            // output header
            writer.write("#Global Ionosphere Radio Observatory\n#\n"+
                    "#GAMBIT GAMBIT v0.9.01beta\n"+
                    "#Time Series Export of "+cc.getName()+"\n"+
                    "#GEO latitude="+lat+"N, longitude="+lon+"E\n"+
                    "#\n");

            // output data lines
            for (int iTime = 0; iTime < timeGrid.getNumDiurnalSteps(); iTime++)
            {
                // One line per diurnal step with 8-wide, 3-decimal values. The series length
                // equals the number of diurnal steps.
                writer.write(times[iTime].toHumanUT()+" "+FC.DoubleToString(values[iTime],8, 3)+"\n");
            }

            writer.close();
        }
        catch (IOException ex)
        {
            // Also catches the FileNotFoundException thrown when the file cannot be created.
            System.out.println("SingleLocationExport: can't write to file "+filename);
        }
    }

    @Override
    public void setEarthGrid(EarthGrid earthGrid){
	// The support synthesizer gets the same grid so that derived NMF2 values line up with this
	// synthesizer's nodes.
	basis.setEarthGrid(earthGrid);
	
	if (supportSynthesizer != null){
	    supportSynthesizer.setEarthGrid(earthGrid);
	}
    }

}
