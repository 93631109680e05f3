package edu.zenvero.lgdc.project;

import edu.zenvero.lgdc.fileio.FileRW;
import edu.zenvero.lgdc.format.StrUtil;

import java.io.IOException;

/** Base class for reading ini files of the type like
	text followed by

	*index <actual value>
	*index <actual value>
 */
public class BaseSettings{
	
	private String strValue;
	private int parCode;
	private String filename;
	private FileRW file;
	private String line;
	
	private int lineNumber = 0; //For error indication
	
	/** Opens specified udd file*/
	public BaseSettings (String filename) throws IOException{
		if (filename == null) throw new IllegalArgumentException("filename is null");
		this.filename = filename;
		file = new FileRW(filename, "r");
	}

	/** Takes already open udd file*/
	public BaseSettings (FileRW file){
		if (file == null) throw new IllegalArgumentException("file is null");
		this.file = file;
		// The file name is taken from the open file so error messages can name it.
		this.filename = file.getFullFileName();
	}

	/** Looks for new '* value' string<br>
	Loads the data <br> 
	Returns parameter code and corresponding String value if found<br>
	If parameter is last closes file and returns 0<br>
	Throws exceptions if fails.*/	
	public int getNextParameterText () throws IOException{
		int pos1, pos2;
		boolean error = false;

		try{
			while(true){                               // Read until a parameter line or end of file
				try {
					line = file.readLine(); 
				} catch (IOException e) { // Read failure, stop reading
					error = true;
					throw new IOException  ("File error reading " + filename + "\n" + e);
				}
				if (line == null){// Encountered end of file
					try { file.close(); }catch (IOException e) { e.toString(); }
					file = null;
					// Return value 0 marks end of file. The file is closed, and parCode and
					// strValue keep the last parameter read.
					return 0;
				}
				// Every line read is counted, not only parameter lines, so the count matches the
				// file position.
				lineNumber++;
				
				// A parameter line has '*' in column 0, a three-character code, then the value in
				// angle brackets. Example: "*012 < abc >" gives code 12 and value "abc".
				if (line.length() >= 4 && line.charAt(0) == '*'){ // '*'= at column[0] starts variable line
					// Extracting and compare parameter starting with * at col[0]
					try { parCode = Integer.parseInt(line.substring(1,4));}
					catch (NumberFormatException  e) { 
						error = true;
						throw new IOException("Bad parameter line in\t" + filename + ":" + "\n" + line);
					}
		
					// Find and return complete variable record
					try { 
						pos1 = line.indexOf('<') + 1;
						while (line.charAt(pos1) == ' ') pos1++;
						// With no '>' after the value, pos2 goes negative; charAt then throws, and
						// the catch reports a bad format.
						pos2 = line.indexOf('>',pos1) - 1;
						while (line.charAt(pos2) == ' ') pos2--;
						// An empty or blank value such as "<>" or "< >" leaves pos2 below pos1 and
						// yields "".
						if (pos2 >= pos1) strValue = line.substring(pos1, pos2+1);
						else strValue = "";
					}
					catch (Exception e) { 
						error = true;
						throw new IOException("Bad format of parameter in " + filename + ":" +
								"\n" + line);
					}
					return parCode;
				}
			}
		} finally {
				// The file is closed only on error. A normal return leaves it open for the next
				// parameter.
				if (error && file != null)  { 
					try { file.close(); } catch (IOException e) { System.out.println(e.toString()); }
					file = null;
				}
		}
		
	}

	
	/** Returns the last line re-read from the udd file*/
	public String getLine(){
		return line;
	}
	
	
	/** Returns the loaded string value of the parameter WITHOUT any tries to parse any
	number out of it!!! */
	public String getString(){
		return strValue;
	}

	
	/** Converts the loaded String value to integer and returns it<br>
	@throws IOException if the value was not loaded*/
	public int parseInteger() throws IOException {
		int value = 0;
		// Before any parameter is loaded strValue is null, and parseInt(null) throws
		// NumberFormatException, which is reported here.
		try { value = Integer.parseInt(strValue); } 
		catch (NumberFormatException e) { 
			throw new IOException("Bad integer format of parameter " + parCode + " in UDD file " + filename); }
		return value;
	}


	/** Divides the string value into several integers and returns them in array<br>
	It divides strValue on parts that consist of as few as possible non-numeric chars<br>
	@throws IOException if the current value was not loaded*/
	public int[] parseIntArray () throws IOException {
		int[] values = null;
		int i;
		String[] str = StrUtil.listToArray(strValue," ,",true);
		values = new int[str.length];
		for (i = 0; i < values.length; i++){
			try {
				// One token that is not an integer fails the whole array.
				values[i] = Integer.valueOf(str[i]).intValue();
			}
			catch (NumberFormatException e) { 
				throw new IOException("Bad integer format of parameter " + 
						parCode + " in UDD file " + filename); 
			}
		}
		return values;
	}

	
	/** Divides the string value into several integer pairs and returns them in array<br>
	It divides strValue on parts that consist of as few as possible non-numeric chars, 
	then divides these parts into integer values divided with dashes<br>
	@throws IOException if the current value was not loaded*/
	public int[][] parseIntPairsArray () throws IOException {
		int[][] values = null;
		int i, dashPos;
		String[] str = StrUtil.listToArray (strValue," ,",true);
		values = new int[str.length][2];
		for (i = 0; i < values.length; i++){
			// The first dash splits the pair, so "3-5" gives {3, 5}. A leading minus as in "-3-5"
			// leaves an empty left part, which fails parsing.
			dashPos = str[i].indexOf('-');
			if (dashPos < 0)
				throw new IOException("Bad integer format of parameter " + 
						parCode + " in UDD file " + filename + "\n" + "No dash sign inside of pair");
				
			try {
				values[i][0] = Integer.valueOf(str[i].substring(0,dashPos)).intValue();
				values[i][1] = Integer.valueOf(str[i].substring(dashPos + 1)).intValue();
			}
			catch (NumberFormatException e) { 
				throw new IOException("Bad integer format of parameter " + 
						parCode + " in UDD file " + filename); 
			}
		}
		return values;
	}
	
	
	/** Returns double value assuming that no other numeric values are present in updated line<br>
	@throws IOException if the current value can't be parsed as double*/
	public double parseDouble () throws IOException {
		Double d;    
		try {
			d = Double.valueOf(strValue);
		}
		catch (NumberFormatException e) { 
			throw new IOException("Bad double format of parameter " + 
					parCode + " in UDD file " + filename); 
		}
		return d;
	}
	
	/** Divides the string value into several doubles and returns them in array<br>
	It divides strValue on parts that consist of as few as possible non-numeric chars<br>
	@throws IOException if the current value was not loaded*/
	public double[] parseDoubleArray () throws IOException {
		double[] values = null;
		int i;
		String[] str = StrUtil.listToArray(strValue," ,",true);
		values = new double[str.length];
		for (i = 0; i < values.length; i++){
			try {
				values[i] = Double.valueOf(str[i]).doubleValue();
			}
			catch (NumberFormatException e) { 
				throw new IOException("Bad double format of parameter " + 
						parCode + " in UDD file " + filename); 
			}
		}
		return values;
	}
	
	@Override
	public void finalize() throws Throwable{
		// close can run more than once, because it nulls the file after closing.
		close();
		}
	
	
	public int getLineNumber(){
		return lineNumber;
		}
	
	
	public int getParCode(){
		return parCode;
		}
	
	
	public void close(){
		if (file != null) {
			try {
				file.close(); 
				} 
			catch (IOException e) {
				}
			// Close errors are ignored. The field is nulled so later calls do nothing.
			file = null;
			}
		}
	}
