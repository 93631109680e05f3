/*
 * Writes XML markup as text through the inherited write and newLine calls, one tag, attribute or
 * element per call. Nothing tracks nesting, so callers must write each close tag in the matching
 * order themselves. Names and values are written exactly as given.
 */
package edu.zenvero.lgdc.fileio;

import java.io.IOException;
import java.util.List;

public class XmlFile extends FileRW {

	public XmlFile(String filename) throws IOException{
		super(filename);
	}

	public void writeOpenTag(String tag) throws IOException {
	  writeOpenTag(tag, true);
	}
  
  public void writeOpenTag(String tag, boolean eol) throws IOException {
    write("<" + tag + ">");
    if(eol) newLine();
  }
  


	public void writeOpenTag(String tag, List<XmlAttribute> attributes) throws IOException {
	  writeOpenTag(tag, attributes, true);
	}	

  /**
   * Each attribute ends with a trailing space from writeAttribute, so tag "a" with one attribute
   * x="1" comes out as <a x="1" >.
   */
  public void writeOpenTag(String tag, List<XmlAttribute> attributes, boolean eol) throws IOException {
		write("<" + tag);
	    if (attributes!=null && attributes.size()>0) {
	    	write(" ");
	    	for (int i=0; i<attributes.size(); i++){ 
	    		writeAttribute(attributes.get(i).getName(), attributes.get(i).getValue());
	    	}
	    }
    write(">");
    if(eol)
    	newLine();	
	}

	/**
	 * A close tag always ends its line, even when the open tag was written with eol false.
	 */
	public void writeCloseTag(String tag) throws IOException {
		write("</" + tag + ">");		
		newLine();
	}
	
	public void writeAttribute(String name, String value) throws IOException{
		write(name + "=\"" + value + "\" ");
	}
	
  public void writeOneLineElement(String tag, List<XmlAttribute> attributes, String data) throws IOException {

    //open tag   		
    write("<" + tag);

    if (attributes!=null && attributes.size()>0) {
    	write(" ");
    	for (int i=0; i<attributes.size(); i++){
    		XmlAttribute attribute = attributes.get(i);
    		writeAttribute(attribute.getName(), attribute.getValue());
    	}
    }

    // Null or empty data gives a self-closing tag such as <t/>. Otherwise the data and the close
    // tag share one line, as in <t>v</t>.
    if (data == null || data.length() == 0) {
      write("/>");
      newLine();
    }
    else{
      write(">" + data);
      writeCloseTag(tag);
    }
  }
}
