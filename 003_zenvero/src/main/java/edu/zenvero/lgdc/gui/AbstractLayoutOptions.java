/*
 * Base for layout settings that store window bounds as Rectangles in ApplicationProperties, under
 * keys made of a prefix, a name and a field suffix. Subclasses supply setDefaults, get and put,
 * building on the protected helpers that read, write, copy and compare single rectangles or arrays
 * whose entries get an index suffix. A rectangle with -1 in every field is the unset default.
 */
package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.project.settings.ApplicationProperties;

import java.awt.Rectangle;
import java.util.Objects;

public abstract class AbstractLayoutOptions {

	//constants
	private final static String STR_WIDTH  = "_Width";
	private final static String STR_HEIGHT = "_Height";
	private final static String STR_X      = "_X";
	private final static String STR_Y      = "_Y";

	//constructors
	protected String prefix = "";

	public AbstractLayoutOptions( String prefix ){
		this.prefix = prefix;
		// Runs before subclass field initializers, so a subclass field that has an initializer is
		// set back to it after setDefaults has run.
		setDefaults();
	}


	//abstract methods
	protected abstract void setDefaults();
	public  abstract void get( ApplicationProperties props );
	public  abstract void put( ApplicationProperties props );

	public String getPrefix(){
		return prefix;
	}
	public void setPrefix(String prefix){
		this.prefix = prefix;
	}

	//get/set methods
	protected Rectangle setDefaults( Rectangle r){
		if ( r == null )
			r = new Rectangle();
		r.setRect(-1, -1, -1, -1);
		return r;
	}

	protected Rectangle[] setDefaults( Rectangle[] r){
		for (int i=0; i<r.length; i++){
			r[i] = setDefaults(r[i]);
		}
		return r;
	}

	protected void get(ApplicationProperties props, String name, Rectangle r){
		// With prefix "Main" and name "Frame" the keys are "MainFrame_Width", "MainFrame_Height",
		// "MainFrame_X" and "MainFrame_Y"; each key is passed together with the rectangle's
		// current value.
		int width  = props.get(prefix + name + STR_WIDTH, r.width);
		int height  = props.get(prefix + name + STR_HEIGHT, r.height);
		int x  = props.get(prefix + name + STR_X, r.x);
		int y  = props.get(prefix + name + STR_Y, r.y);
		r.setRect(x,y,width,height);
	}

	protected void get(ApplicationProperties props, String name, Rectangle[] r){
		for(int i =0; i<r.length; i++){
			String loc = "[" + i + "]";
			// Entry 2 uses keys such as "MainFrame_Width[2]"; every entry must be non-null.
			int width  = props.get(prefix + name + STR_WIDTH + loc , r[i].width);
			int height  = props.get(prefix + name + STR_HEIGHT + loc, r[i].height);
			int x  = props.get(prefix + name + STR_X + loc, r[i].x);
			int y  = props.get(prefix + name + STR_Y + loc, r[i].y);
			r[i].setRect(x,y,width,height);
		}
	}

	protected void put(ApplicationProperties props, String name, Rectangle r){
		props.put(prefix + name + STR_WIDTH, r.width);
		props.put(prefix + name + STR_HEIGHT, r.height);
		props.put(prefix + name + STR_X, r.x);
		props.put(prefix + name + STR_Y, r.y);

	}

         protected void put(ApplicationProperties props, String name, Rectangle[] r){
          for(int i =0; i<r.length; i++){
                 String loc = "[" + i + "]";
			props.put(prefix + name + STR_WIDTH  + loc , r[i].width);
			props.put(prefix + name + STR_HEIGHT + loc, r[i].height);
			props.put(prefix + name + STR_X      + loc, r[i].x);
			props.put(prefix + name + STR_Y      + loc, r[i].y);
		}
	}

	protected void copy( Rectangle r1, Rectangle r2 )	{
	     r2.setRect( r1 );
	}

         protected void copy( Rectangle[] r1, Rectangle[] r2 ){
            // Iterates over r2's length, so r1 must be at least as long.
            for ( int i=0;i<r2.length; i++ )
            r2[i].setRect( r1[i] );
          }

	protected boolean equals( Rectangle r1 , Rectangle r2 ){
		return r1.equals( r2 );
	}

         protected boolean equals( Rectangle[] r1 , Rectangle[] r2 ){
            boolean flag = true;
            // An empty r1 matches any r2, null included; null entries are equal only to null.
            if (r1.length > 0 && (r2 == null || r2.length != r1.length))
              return false;
            for ( int i=0;i<r1.length; i++ ){
              if (!Objects.equals( r1[i], r2[i] ))
                return false;
            }
            return flag;
          }

}
//abstract class AbstractLayoutOptions
