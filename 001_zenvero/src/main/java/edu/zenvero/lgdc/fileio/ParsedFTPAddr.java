package edu.zenvero.lgdc.fileio;

/**
 * This class accepts string address of a FTP resourch and can parse it and give returned addresses's components
 */

public class ParsedFTPAddr {
	public static final String FTP_PROTOCOL_STRING = "FTP://";
	public static final int FTP_PROTOCOL_STRING_LEN = FTP_PROTOCOL_STRING.length();
	
	public String address, ftpAddress, path;
	public boolean isFTP = false;
	public String userName, userPass;
	public boolean badFTPAddressSpecification = false;
	
	/**
	 * Creates a blank ParsedFTPAddr object
	 */
	public ParsedFTPAddr(){
		
	}
	

	/**
	 * Creates a ParsedFTPAddr object and parses specified FPT path
	 * @param fullAddress FPT path to parse
	 */
	public ParsedFTPAddr(String fullAddress){
		fill(fullAddress);
	}
	
	/**
	 * Parses specified FPT path
	 * @param address FPT path to parse
	 */
	public void fill(String address){
		// Clearing first stops fields from an earlier parse from leaking into this one. A null
		// address leaves everything cleared.
		clear();
		if(address == null){
			return; 
		}
		this.address = address;
		isFTP = isFTPProtocol(address);
		if(isFTP){
			int pos = address.indexOf('@', FTP_PROTOCOL_STRING_LEN);
			int pos2 = address.indexOf('/', FTP_PROTOCOL_STRING_LEN);
			if(pos >= 0 && (pos2 < 0 || pos < pos2)){
				String user_pass = address.substring(FTP_PROTOCOL_STRING_LEN, pos);
				// The split is at the first ':', so the password may contain ':'. With no ':',
				// userPass stays null.
				int pos1 = user_pass.indexOf(':');
				if(pos1 >= 0){
					userName = user_pass.substring(0, pos1);
					userPass = user_pass.substring(pos1 + 1);
				}else{
					userName = user_pass;
				}
				pos++;
			}else{
				pos = FTP_PROTOCOL_STRING_LEN;
			}
			path = address.substring(pos);
			int slashPos = path.indexOf('/');
			if(slashPos >= 0){
				ftpAddress = path.substring(0, slashPos);
				path = path.substring(slashPos);
			}else{
				ftpAddress = path;
				path = "/";
			}
			if(ftpAddress.length() == 0){
				badFTPAddressSpecification = true;
			}
		}else{
			path = address;
		}
	}
	
	
	/**
	 * Creates new ParsedFTPAddr object and parses specified FPT path
	 * @param address a path to parse
	 * @return a created ParsedFTPAddr object, or null if the address is null
	 */
	public static ParsedFTPAddr create(String address){
		ParsedFTPAddr parsedFTPAddr = new ParsedFTPAddr();
		parsedFTPAddr.fill(address);
		// path is null only for a null address, so create returns null exactly in that case.
		if(parsedFTPAddr.path == null){
			parsedFTPAddr = null;
		}
		return parsedFTPAddr;
	}
	private void clear(){
		address = null;
		isFTP = false;
		ftpAddress = null;
		path = null;
		badFTPAddressSpecification = false;
		userName = null;
		userPass = null;
	}
	
	/**
	 * Tests wheather specified path is FPT path
	 * @param path a path to parse
	 * @return true if path is start from FTP:// and false else
	 */
	public static boolean isFTPProtocol(String path){
		boolean result = false;
		if(path.length() >= FTP_PROTOCOL_STRING_LEN){
			result = path.substring(0, FTP_PROTOCOL_STRING_LEN).toUpperCase().equals(FTP_PROTOCOL_STRING);
		}
		return result;
	}
}
