package edu.zenvero.giro.gambit.display;

import gov.nasa.worldwind.avlist.AVKey;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.render.AnnotationAttributes;
import gov.nasa.worldwind.render.GlobeAnnotation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;

/**
 * Annotations drawn on the globe by GAMBIT.
 */
public class GAMBITAnnotations {

    /** Default attributes of the site circles: an image only, in a frame without border and background, no leader */
    private static final AnnotationAttributes circlesSitesAttributes = new AnnotationAttributes();

    static {
        circlesSitesAttributes.setFrameShape(AVKey.SHAPE_RECTANGLE);
        circlesSitesAttributes.setLeader(AVKey.SHAPE_NONE);
        circlesSitesAttributes.setBackgroundColor(new Color(0f, 0f, 0f, 0f));
        circlesSitesAttributes.setBorderWidth(0d);
        circlesSitesAttributes.setInsets(new Insets(0, 0, 0, 0));
        circlesSitesAttributes.setSize(new Dimension(32, 32));
        circlesSitesAttributes.setImageRepeat(AVKey.REPEAT_NONE);
        circlesSitesAttributes.setDrawOffset(new Point(0, -16));
        circlesSitesAttributes.setDistanceMinScale(1d);
        circlesSitesAttributes.setDistanceMaxScale(1d);
    }

    /** @return default attributes of the site circles */
    public static AnnotationAttributes getCirclesSitesAttributes() {
        return circlesSitesAttributes;
    }

    /** Circle marking a site on the globe; its image and colour are set in its own attributes. */
    public static class SitesCirclesAnnotation extends GlobeAnnotation {
        public SitesCirclesAnnotation(Position position, AnnotationAttributes defaults) {
            super("", position, defaults);
        }
    }
}
