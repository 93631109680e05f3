package edu.zenvero.lgdc.project.options;

/**
* Logo Options: whether an external logo file is used instead of the built-in logo.
*
*/
public class LogoOptions {

/**
* Use the external logo file.
*/
private boolean useExternal;
/**
* Name of the external logo file (picture for the white background;
* the picture for the black background has the suffix "_b").
*/
private String externalFile;

/**
* Constructor with the specified option values.
*/
public LogoOptions (final boolean useExternal, final String externalFile)
{
	this.useExternal = useExternal;
	this.externalFile = externalFile;
}

/**
* Gets the "use external logo" option.
* 
* @return Returns whether the external logo file is used.
*/
public boolean getUseExternalEnable() 
{
	return useExternal;
}

/**
* Gets the name of the external logo file.
* 
* @return Returns the name of the external logo file.
*/
public String getExternalFile() 
{
	return externalFile;
}

} // end class LogoOptions
