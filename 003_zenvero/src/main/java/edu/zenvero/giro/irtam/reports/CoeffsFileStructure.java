/*
 * Reads and writes one day of compact expansion coefficients as a flat binary file through
 * DataInputStream and DataOutputStream. The file holds one record per diurnal step of the
 * expansion's time grid: a long time in milliseconds, then temporal-basis-length times
 * compact-spatial-basis-length doubles. The field constants describe that record layout, and
 * getDataSize gives its length in bytes. Both methods loop over the diurnal index on the outside
 * and the spatial index on the inside, so a file written here reads back into the same
 * [space][diurnal] arrays.
 */
package edu.zenvero.giro.irtam.reports;

import edu.zenvero.giro.gambit.expansions.ExpansionBasis2D;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class CoeffsFileStructure {

	private ExpansionBasis2D expansion;

	/**
	 * FIELDS_NUMBER bounds the loop in getDataSize, and the array constants are indexed by
	 * INDEX_TIME and INDEX_COEFFS.
	 */
	public final int FIELDS_NUMBER = 2;
	public final int INDEX_TIME = 0;
	public final int INDEX_COEFFS = 1;
	public final String[] FILEDS_NAME = { "Time", "Coefficients" };
	/**
	 * Element counts per record: one time value, and one double for each pair of temporal and
	 * spatial basis functions.
	 */
	public final int[] FILEDS_DIMENSION;
	public final String[] FILEDS_TYPE = { long.class.toString(), double.class.toString() };
	public final int[] FIELDS_TYPE_SIZE = { 8, 8 };

	public CoeffsFileStructure(ExpansionBasis2D expansion) {
		this.expansion = expansion;
		// Depends on the expansion, so it can only be set once the expansion is known
		FILEDS_DIMENSION = new int[] { 1,
				expansion.getTemporalBasisLength() * expansion.getCompactSpatialBasisLength() };
	}

	/**
	 * Sums dimension times type size over the fields; with 4 temporal and 10 spatial basis
	 * functions that gives 1*8 + 40*8 = 328 bytes.
	 */
	public int getDataSize() {
		int size = 0;
		for (int iField = 0; iField < FIELDS_NUMBER; iField++)
			size = size + FILEDS_DIMENSION[iField] * FIELDS_TYPE_SIZE[iField];
		return size;
	}

	public void readCompactCoeffs(File file, LimitedLinkedList<TimeScale> oneDayTimes,
			LimitedLinkedList<double[][]> oneDayCoeffs) {
		FileInputStream fileIS;
		try {
			fileIS = new FileInputStream(file.getAbsoluteFile());
			DataInputStream dataIS = new DataInputStream(fileIS);
			// Records are appended to the caller's lists, so a list already at capacity drops its
			// oldest entry on each add. An exception is printed and swallowed, and records read
			// before it stay in the lists.
			for (int iInstance = 0; iInstance < expansion.getTimeGrid().getNumDiurnalSteps(); iInstance++) {
				oneDayTimes.add(new TimeScale(dataIS.readLong()));
				int compactSpaceBasisLength = expansion.getCompactSpatialBasisLength();
				int diurnalBasisLength = expansion.getTemporalBasisLength();
				double[][] coeffs = new double[compactSpaceBasisLength][diurnalBasisLength];
				// The file runs diurnal-major while the array is indexed [space][diurnal], so
				// values are stored transposed.
				for (int iDiurnalIndex = 0; iDiurnalIndex < diurnalBasisLength; iDiurnalIndex++)
					for (int iSpaceIndex = 0; iSpaceIndex < compactSpaceBasisLength; iSpaceIndex++)
						coeffs[iSpaceIndex][iDiurnalIndex] = dataIS.readDouble();
				oneDayCoeffs.add(coeffs);
			}
			dataIS.close();
			fileIS.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void writeCompactCoeffs(double[][] coeffs, File file, LimitedLinkedList<TimeScale> oneDayTimes,
			LimitedLinkedList<double[][]> oneDayCoeffs) {
		// Writes only when both lists hold exactly one entry per diurnal step; otherwise no file
		// is written and the expected and actual sizes are printed.
		if(oneDayCoeffs.size()==expansion.getTimeGrid().getNumDiurnalSteps()&&oneDayTimes.size()==expansion.getTimeGrid().getNumDiurnalSteps()){
		FileOutputStream fileOS;
		try {
			fileOS = new FileOutputStream(file.getAbsoluteFile());
			DataOutputStream dataOS = new DataOutputStream(fileOS);
			for (int iInstance = 0; iInstance < expansion.getTimeGrid().getNumDiurnalSteps(); iInstance++) {
				// Times are written as milliseconds, matching the TimeScale(long) used when
				// reading.
				dataOS.writeLong(oneDayTimes.get(iInstance).getTimeInMillis());
				int compactSpaceBasisLength = expansion.getCompactSpatialBasisLength();
				int diurnalBasisLength = expansion.getTemporalBasisLength();
				coeffs = oneDayCoeffs.get(iInstance);
				for (int iDiurnalIndex = 0; iDiurnalIndex < diurnalBasisLength; iDiurnalIndex++)
					for (int iSpaceIndex = 0; iSpaceIndex < compactSpaceBasisLength; iSpaceIndex++)
						dataOS.writeDouble(coeffs[iSpaceIndex][iDiurnalIndex]);
			}
			dataOS.close();
			fileOS.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		else System.out.println("Incorrect size in queues; should be "+expansion.getTimeGrid().getNumDiurnalSteps()+
		", factually for Time = "+oneDayTimes.size()+", for coeffs = "+oneDayCoeffs.size());
	}
}
