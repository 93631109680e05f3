/*
 * Holds the settings for saving a picture: fixed output size, width and height, image format,
 * presentation quality, aspect-ratio flag, x and y scales, and path. get loads each setting from
 * ApplicationProperties and put stores it, each under the key prefix plus a setting name. set
 * copies one instance into another and is also what clone relies on. The constructor runs
 * setDefaults, so pictureFormat and picturePath are non-null before get or put read them.
 */
package edu.zenvero.lgdc.project.options;

import edu.zenvero.lgdc.datatype.MutableString;
import edu.zenvero.lgdc.graph.SaveImage;
import edu.zenvero.lgdc.project.ApplicationProperties;

public class SavePictureOptions
    implements Cloneable
{
    private static final String NAME_USE_FIXED_PICTURE_SIZE_FOR_OUTPUT = "UseFixedPictureSizeForOutput";
    private static final String NAME_PICTURE_WIDTH = "PictureWidth";
    private static final String NAME_PICTURE_HEIGHT = "PictureHeight";
    private static final String NAME_PICTURE_FORMAT = "PictureFormat";
    /**
     * Key suffix under which the format is stored. The three-argument constructor lets an instance
     * use a key other than NAME_PICTURE_FORMAT.
     */
    protected String  namePictureFormat;
    private static final String NAME_PRESENTATION_QUALITY = "SavePicturePresentationQuality";
    private static final String NAME_KEEP_RATIO = "PictureKeepRatio";
    private static final String NAME_X_SCALE = "PictureXScale";
    private static final String NAME_Y_SCALE = "PictureYScale";
    private static final String NAME_PATH = "PicturePath";

    protected boolean useFixedPictureSizeForOutput;
    protected int pictureWidth;
    protected int pictureHeight;
    protected SaveImage.Format pictureFormat;
    protected boolean presentationQuality;
    protected boolean keepRatio;
    protected double xScale;
    protected double yScale;
    protected MutableString picturePath;
    /**
     * Put in front of every property key, so several option sets can share one properties store:
     * prefix "Print" gives the key "PrintPictureWidth".
     */
    protected String prefix = "";

    public SavePictureOptions() {
        this( "" );
    }
    
    public SavePictureOptions( String prefix ) {
        this( prefix, NAME_PICTURE_FORMAT );
    }

    /**
     * namePictureFormat must be assigned here because get and put build the format key from it.
     */
    public SavePictureOptions( String prefix, String namePictureFormat ) {
        this.namePictureFormat = namePictureFormat;
        setPrefix( prefix );
        setDefaults();
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix( String prefix ) {
        this.prefix = prefix;
    }

    /**
     * picturePath gets a new MutableString, so an object obtained earlier from getPicturePath is
     * no longer linked to these options.
     */
    public void setDefaults() {
        useFixedPictureSizeForOutput = false;
        pictureWidth = 800;
        pictureHeight = 600;
        pictureFormat = SaveImage.Format.PNG;
        presentationQuality = true;
        keepRatio = true;
        xScale = 1.;
        yScale = 1.;
        picturePath = new MutableString("");
    }

    /**
     * Each read passes the current value as the default, so a missing key leaves that field
     * unchanged.
     */
    public void get( ApplicationProperties p ) {
        useFixedPictureSizeForOutput = p.get( prefix+NAME_USE_FIXED_PICTURE_SIZE_FOR_OUTPUT, useFixedPictureSizeForOutput );
        pictureWidth = p.get( prefix + NAME_PICTURE_WIDTH, pictureWidth );
        pictureHeight = p.get( prefix + NAME_PICTURE_HEIGHT, pictureHeight );
        // The format is read as text with the current format's ext() as its default, and PNG is
        // passed to fromStr as the fallback value.
        pictureFormat = SaveImage.Format.fromStr(
            p.get( prefix + namePictureFormat, pictureFormat.ext() ),
            SaveImage.Format.PNG
        );
        presentationQuality = p.get( prefix+NAME_PRESENTATION_QUALITY, presentationQuality );
        keepRatio = p.get( prefix+NAME_KEEP_RATIO, keepRatio );
        xScale = p.get( prefix+NAME_X_SCALE, xScale);
        yScale = p.get( prefix+NAME_Y_SCALE, yScale);
        // The String overload writes into the existing MutableString, so holders of that object
        // see the loaded path.
        setPicturePath( p.get( prefix+NAME_PATH, picturePath.get() ) );
    }

    public void put( ApplicationProperties p ) {
        p.put( prefix+NAME_USE_FIXED_PICTURE_SIZE_FOR_OUTPUT, useFixedPictureSizeForOutput );
        p.put( prefix+NAME_PICTURE_WIDTH, pictureWidth );
        p.put( prefix+NAME_PICTURE_HEIGHT, pictureHeight );
        // The format is written as the lower-cased enum constant name, e.g. PNG becomes "png".
        p.put( prefix+namePictureFormat, pictureFormat.toString().toLowerCase() );
        p.put( prefix+NAME_PRESENTATION_QUALITY, presentationQuality );
        p.put( prefix+NAME_KEEP_RATIO, keepRatio );
        p.put( prefix+NAME_X_SCALE, xScale);
        p.put( prefix+NAME_Y_SCALE, yScale);
        p.put( prefix+NAME_PATH, picturePath.get() );
    }

    /**
     * Copies prefix and every setting. namePictureFormat is left as it is.
     */
    public void set( SavePictureOptions src ) {
        prefix = src.prefix;
        useFixedPictureSizeForOutput = src.useFixedPictureSizeForOutput;
        pictureWidth = src.pictureWidth;
        pictureHeight = src.pictureHeight;
        pictureFormat = src.pictureFormat;
        presentationQuality = src.presentationQuality;
        keepRatio = src.keepRatio;
        xScale = src.xScale;
        yScale = src.yScale;
        // The path is cloned so that the two instances never share one MutableString.
        picturePath = (MutableString) src.picturePath.clone();
    }
    
    /**
     * super.clone gives a shallow copy that still shares picturePath, and set then replaces it
     * with a clone. CloneNotSupportedException cannot arise because the class implements
     * Cloneable.
     */
    @Override
    public Object clone() {
        try {
            SavePictureOptions cl = (SavePictureOptions) super.clone();
            cl.set( this );
            return cl;
        } catch( CloneNotSupportedException e ) {
            throw new InternalError( e );
        }
    }
    
    @Override
    public boolean equals( final Object obj ) {
        if( this == obj ) {
            return true;
        }
        if( obj instanceof SavePictureOptions ) {
            final SavePictureOptions opt = (SavePictureOptions) obj;
            if(
                   useFixedPictureSizeForOutput == opt.useFixedPictureSizeForOutput
                && pictureWidth == opt.pictureWidth
                && pictureHeight == opt.pictureHeight
                && pictureFormat == opt.pictureFormat
                && presentationQuality == opt.presentationQuality
                && keepRatio == opt.keepRatio
                && xScale == opt.xScale
                && yScale == opt.yScale

                && picturePath.equals( opt.picturePath )
            ) {
                return true;
            }
        }
        return false;
    }

    public boolean getUseFixedPictureSizeForOutputEnable() {
        return useFixedPictureSizeForOutput;
    }

    public void setUseFixedPictureSizeForOutputEnable(final boolean inpoValue) {
        this.useFixedPictureSizeForOutput = inpoValue;
    }

    public int getPictureWidth() {
        return pictureWidth;
    }

    public void setPictureWidth( int value ) {
        pictureWidth = value;
    }

    public int getPictureHeight() {
        return pictureHeight;
    }

    public void setPictureHeight( int value ) {
        pictureHeight = value;
    }

    public SaveImage.Format getPictureFormat() {
        return pictureFormat;
    }

    public void setPictureFormat( SaveImage.Format value ) {
        pictureFormat = value;
    }

    public boolean getPresentationQualityEnable() {
        return presentationQuality;
    }

    public void setPresentationQualityEnable( boolean value ) {
        presentationQuality = value;
    }

    public boolean getKeepRatioEnable() {
        return keepRatio;
    }

    public void setKeepRatioEnable( boolean val ) {
        keepRatio = val;
    }

    public double getXScale() {
        return xScale;
    }

    public void setXScale( double val ) {
        xScale = val;
    }

    public double getYScale() {
        return yScale;
    }

    public void setYScale( double val ) {
        yScale = val;
    }

    /**
     * Returns the live object, so editing it changes these options directly.
     */
    public MutableString getPicturePath() {
        return picturePath;
    }

    /**
     * Writes into the current MutableString rather than replacing it, which keeps shared
     * references in step.
     */
    public void setPicturePath( String value ) {
        picturePath.put( value );
    }

    /**
     * Replaces the reference, so these options and the caller now share the caller's object.
     */
    public void setPicturePath( MutableString value ) {
        picturePath = value;
    }
}
