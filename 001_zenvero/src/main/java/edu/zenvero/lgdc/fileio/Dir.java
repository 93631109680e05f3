package edu.zenvero.lgdc.fileio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The class describes a directory: a local one or one on a FTP site
 * (address FTP://[user[:password]@]host/path, see {@link ParsedFTPAddr}).
 * The content of the directory is read by {@link #readDir()}, a filter can be applied.
 * @see Filer
 */

public class Dir {
	public boolean isFTP = false;
	public String error = null;
	private ParsedFTPAddr parsedAddr = new ParsedFTPAddr();
	private FiledescFilter filter = null;
	private FileDesc fileDesc[] = null;

	/**
	 * Creates a Dir object without address
	 */
	public Dir(){
	}

	/**
	 * Creates a Dir object for the specified address
	 * @param fullAddress a local path or a FTP address
	 */
	public Dir(String fullAddress){
		parsedAddr.fill(fullAddress);
		isFTP = parsedAddr.isFTP;
	}

	/**
	 * Returns the parsed address of the directory
	 * @return the parsed address
	 */
	public ParsedFTPAddr getParsedAddr(){
		return parsedAddr;
	}

	/**
	 * Sets the path of the directory (on the same FTP site for a FTP directory)
	 * @param path the path
	 */
	public void setPath(String path){
		parsedAddr.path = path;
	}

	/**
	 * Sets the filter applied when the directory is read
	 * @param filter the filter, null = all files and directories
	 */
	public void setFilter(FiledescFilter filter){
		this.filter = filter;
	}

	/**
	 * Returns the filter applied when the directory is read
	 * @return the filter
	 */
	public FiledescFilter getFilter(){
		return filter;
	}

	/**
	 * Returns the descriptions of the files and directories found by {@link #readDir()}
	 * @return the descriptions, or null if the directory was not read
	 */
	public FileDesc[] getFileDesc(){
		return fileDesc;
	}

	/**
	 * Reads the content of the directory, accepted by the filter
	 * @return true if the directory has been read, otherwise the reason is in {@link #error}
	 */
	public boolean readDir(){
		error = null;
		fileDesc = null;
		List<FileDesc> list = new ArrayList<FileDesc>();
		if(!isFTP){
			File files[] = new File(parsedAddr.path).listFiles();
			if(files == null){
				error = "can't read directory " + parsedAddr.path;
				return false;
			}
			Arrays.sort(files);
			for(int i = 0; i < files.length; i++){
				add(list, FileDesc.create(files[i]));
			}
		}else{
			try(BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(getURL("")).openStream()))){
				String line;
				while((line = reader.readLine()) != null){
					add(list, FileDesc.create(line));
				}
			}catch(IOException e){
				error = "can't read directory " + getURL("") + ", " + e;
				return false;
			}
		}
		fileDesc = list.toArray(new FileDesc[list.size()]);
		return true;
	}

	private void add(List<FileDesc> list, FileDesc desc){
		if(desc != null && !desc.name.equals(".") && !desc.name.equals("..") &&
				(filter == null || filter.accept(desc))){
			list.add(desc);
		}
	}

	/**
	 * Opens a file of the directory for reading
	 * @param name the name of the file
	 */
	InputStream openInputStream(String name) throws IOException{
		if(!isFTP){
			return new FileInputStream(new File(parsedAddr.path, name));
		}
		return new URL(getURL(name) + ";type=i").openStream();
	}

	/**
	 * Opens a file of the directory for writing
	 * @param name the name of the file
	 */
	OutputStream openOutputStream(String name) throws IOException{
		if(!isFTP){
			return new FileOutputStream(new File(parsedAddr.path, name));
		}
		URLConnection connection = new URL(getURL(name) + ";type=i").openConnection();
		connection.setDoOutput(true);
		return connection.getOutputStream();
	}

	private String getURL(String name){
		String path = parsedAddr.path.endsWith("/") ? parsedAddr.path : parsedAddr.path + "/";
		String user = "";
		if(parsedAddr.userName != null){
			user = parsedAddr.userName + (parsedAddr.userPass != null ? ":" + parsedAddr.userPass : "") + "@";
		}
		return "ftp://" + user + parsedAddr.ftpAddress + (path.startsWith("/") ? "" : "/") + path + name;
	}
}
