/*
 * Stores a two-dimensional coefficient table indexed as [spatial][diurnal] and moves it between
 * memory, a binary stream and text. The binary form comes from toInputStream and is read back by
 * loadFromInputStream. Both walk the compact spatial by temporal sizes of the attached
 * ExpansionBasis2D in the same row-major order, so one method's output restores the other's table.
 * The basis must be set before either of them is called. The text methods walk the array's own
 * dimensions instead of the basis.
 */
package edu.zenvero.giro.gambit.coefficients;

import edu.zenvero.giro.gambit.expansions.ExpansionBasis2D;
import edu.zenvero.lgdc.format.FC;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.MissingResourceException;

/**This class hold the coefficients which form the bases of the descriptive representations used
 * in GAMBIT.
 * 
 * The class hold 2D coefficients.
 *
 */
public abstract class Coefficients2D extends Coefficients<double[][]>{   
	
	/**
	 * Stays null until put or loadFromInputStream supplies it; get and put hand over this same
	 * array reference, so outside edits to it change these coefficients.
	 */
	double[][] coeffs = null;
	
	public double[][] get(){
		return this.coeffs;
	}
	public void put(double[][] coeffs){
		this.coeffs = coeffs;
	}
	public void putOne(int iSpatial, int iDiurnal, double value){
		this.coeffs[iSpatial][iDiurnal] = value;
	}
	public void reset(){
		 // A null table is left null rather than allocated; an existing table is zeroed in place,
		 // keeping its shape.
		 if (coeffs != null){
	    	  for (int i=0; i<coeffs.length; i++)
	    		  for (int j=0; j<coeffs[i].length; j++){
	    			  coeffs[i][j] = 0;
	    		  }
	      }
	}
	
	/**
	 * Helper method to print the coefficients in text format
	 * @param out
	 */
	public void exportCoefficientsToTextFile( PrintWriter out ) {
		// Counts values across row boundaries, so line breaks fall every four values, not at row
		// ends. A 3x3 table gives lines of 4, 4 and 1 values, and the last line gets no newline.
		int k=0;
        for (int i = 0; i < this.coeffs.length; i++) {
                for (int j = 0; j < this.coeffs[i].length; j++) {
	                    k++;
	                    out.write(" "+FC.DoubleToString(this.coeffs[i][j], 15, 8));
	                    if (k == 4){
	                            out.write("\n");
	                            k = 0;
	                    }
                }
        }
	}
	
	/**
	 * Method to return coeffs values in bytearray
	 */
	public ByteArrayInputStream toInputStream(){
		 
		// Both checks run before any bytes are written, so a missing table or basis fails with no
		// partial stream.
		if (this.coeffs == null)
			throw new MissingResourceException(
					"Call to build a coefficients input stream without coefficients" ,
					this.getClass().getName(), null);
		if (this.basis == null)
			throw new MissingResourceException(
					"Call to build a coefficients input stream without basis" ,
					this.getClass().getName(), null);
		// Get the local expansionBasis (has to be ExpansionBasis2D)
		ExpansionBasis2D basis2d = (ExpansionBasis2D) this.basis;
 
		ByteArrayInputStream coeffsIS = null;
		
		//Store the byte array
		ByteArrayOutputStream byteAOS = new ByteArrayOutputStream();
		
		try{
			DataOutputStream out = new DataOutputStream(byteAOS);
			
			//Write all the values covered by the basis
		      for (int iSpatial = 0; iSpatial < basis2d.getCompactSpatialBasisLength(); iSpatial++)
		           for (int iDiurnal = 0; iDiurnal < basis2d.getTemporalBasisLength(); iDiurnal++){
		        	   // Each double takes 8 bytes, so a basis of 5 compact spatial by 3 temporal
		        	   // terms gives 15 values, or 120 bytes. A table smaller than the basis
		        	   // throws ArrayIndexOutOfBoundsException here.
		        	   out.writeDouble(coeffs[iSpatial][iDiurnal]);
		           }

		      out.flush();
		      // The bytes are copied out after the flush; if an IOException is caught, null is
		      // returned instead.
		      coeffsIS = new ByteArrayInputStream(byteAOS.toByteArray() );
	
	      out.close();
			
		}catch (IOException e) {
			e.printStackTrace();
		}
		return  coeffsIS;
	}
	
	/**
	 * Method to generate coeffs of the object from the input stream
	 * @param inputStream
	 */
	public void loadFromInputStream( InputStream inputStream ){
		
		if (this.basis == null)
			throw new MissingResourceException(
					"Call to load coefficients from input stream without basis" ,
					this.getClass().getName(), null);
		// Get the local expansionBasis (has to be ExpansionBasis2D)
		ExpansionBasis2D basis2d = (ExpansionBasis2D) this.basis;

		// initialize/create/resize the output array
		if (coeffs == null 
			|| coeffs.length != basis2d.getCompactSpatialBasisLength()
			|| coeffs[0].length != basis2d.getTemporalBasisLength()) {
			// Only the first row's length is compared, so the table is rebuilt whenever its outer
			// size or first row differs from the basis.
			coeffs = new double[basis2d.getCompactSpatialBasisLength()][basis2d.getTemporalBasisLength()];
		}
		
		DataInputStream in = new DataInputStream(inputStream);
		     
		try {
		      for (int iSpatial = 0; iSpatial < basis2d.getCompactSpatialBasisLength(); iSpatial++)
		           for (int iDiurnal = 0; iDiurnal < basis2d.getTemporalBasisLength(); iDiurnal++){
		        	   // A stream that ends early raises EOFException, which surfaces as
		        	   // IllegalStateException, leaving the earlier cells already overwritten.
		        	   coeffs[iSpatial][iDiurnal] = in.readDouble();
		           }

		      // Closes the caller's stream, so it cannot be read further afterwards.
		      in.close();
			}catch (IOException e) {
			throw new IllegalStateException("Could not load coefficients from input stream", e);
		}
	}
	
	public void writeToFile( String filename ){
		try {
			PrintWriter out = new PrintWriter(filename);
			int k=0;
	        for (int iSpatial = 0; iSpatial < this.coeffs.length; iSpatial++) {
	                // Every row is read with the first row's length, which assumes a rectangular
	                // table.
	                for (int iDiurnal = 0; iDiurnal < this.coeffs[0].length; iDiurnal++) {
		                    k++;
		                    out.write(" "+FC.DoubleToString(this.coeffs[iSpatial][iDiurnal], 15, 8));
		                    if (k == 4){
		                            out.write("\n");
		                            k = 0;}
	                 }
	        }
	        out.close();
	     } catch (IOException ex) {
	          System.out.println("CoefficientExport: can't write to file " + filename);
	     }		
	}
}
