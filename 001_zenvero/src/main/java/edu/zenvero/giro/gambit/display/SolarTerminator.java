package edu.zenvero.giro.gambit.display;

import edu.zenvero.lgdc.geospace.Geopack;
import edu.zenvero.lgdc.time.TimeScale;

import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.layers.RenderableLayer;
import gov.nasa.worldwind.render.BasicShapeAttributes;
import gov.nasa.worldwind.render.Material;
import gov.nasa.worldwind.render.ShapeAttributes;
import gov.nasa.worldwind.render.SurfaceCircle;
import gov.nasa.worldwind.render.SurfaceEllipse;
import gov.nasa.worldwind.render.SurfaceShape;

public class SolarTerminator {

    public static final String LAYER_NAME = "Solar terminator";
    public static final double TERMINATOR_RADIUS = 1.0001965E07;
    public static final double SUBSOLAR_RADIUS = 300000.0;
    public static final double TERMINATOR_OPACITY = 0.3;
    public static final double NIGHT_SIDE_OPACITY = 0.15;
    public static final double SUBSOLAR_POINT_OPACITY = 0.5;

    public static final int DRAW_LINE = 0;
    public static final int DRAW_SHADOW = 1;

    /**
     * Get the current coordinates of the SUBSOLAR POINT.
     *
     * @param time TimeScale object from which to obtain the coordinates of the
     * sub-solar point.
     *
     * @return LatLon of the sub-solar point
     */
    public static LatLon getSubSolarPoint(TimeScale time) {
        Geopack geopack = new Geopack();
        // The GSM to GEO rotation depends on time, so recalc must come before the conversion.
        geopack.recalc(time);

        double[] cartPosition = {0, 0, 0};
        double[] gsmPosition = {1, 0, 0};
        double[] sphericalPosition = {0, 0, 0};

        //-- Convert the direction of the Sun (1, 0, 0) in
        //-- CARTESIAN GSM into GEO in Cartesian coordinates:
        geopack.GsmToGeo(gsmPosition, cartPosition);
        //-- Convert to spherical:
        Geopack.cartToSpher(cartPosition, sphericalPosition);
        //-- Colatitude to latitude: -90 <= Latitude <= 90
        sphericalPosition[0] = -(sphericalPosition[0] - (Math.PI / 2));
        //-- -180 <= Longitude <= 180
        if (sphericalPosition[1] > Math.PI) {
            sphericalPosition[1] -= 2 * Math.PI;
        }

        //-- Latitude first:
        LatLon subSolarPoint
                = LatLon.fromRadians(sphericalPosition[0], sphericalPosition[1]);

        return subSolarPoint;
    }

    /**
     * Gets a RenderableLayer filled with surface shapes: one big circle to
     * paint the terminator (or the night side of Earth with a predetermined
     * opacity) using the antisolar point as a center, and a small circle with
     * star rays to paint the position of the Sun (using the subsolar point as
     * a center).
     *
     * @param time TimeScale object for the subsolar/antisolar points
     *
     * @param drawType the draw type for the terminator: Just the line or the
     * line and everything past it on the night side.
     *
     * @return RenderableLayer with the surface shapes: a star to mark the
     * position of the subsolar point plus the terminator
     */
    public static RenderableLayer getSolarTerminatorLayer(TimeScale time, int drawType) {

        LatLon subsolarPointLatLon = getSubSolarPoint(time);
        // The antisolar point mirrors the latitude and moves the longitude half a turn toward the
        // other hemisphere. Example: 30° gives -150°, and -60° gives 120°.
        LatLon antiSubsolarPointLatLon
                = LatLon.fromRadians(
                        -subsolarPointLatLon.latitude.radians,
                        subsolarPointLatLon.longitude.radians - (Math.signum(subsolarPointLatLon.longitude.degrees) * Math.PI));

        SurfaceShape subsolarPoint = new SurfaceCircle(subsolarPointLatLon, SUBSOLAR_RADIUS);
        subsolarPoint.setAttributes(getAttributesSubSolarPoint());
        subsolarPoint.setHighlightAttributes(getAttributesSubSolarPoint());

        SurfaceShape[] rays = getStarRays(subsolarPointLatLon, SUBSOLAR_RADIUS);

        RenderableLayer layer = new RenderableLayer();
        layer.setName(LAYER_NAME);
        layer.addRenderable(subsolarPoint);
        for (int iRay = 0; iRay < rays.length; iRay++) {
            layer.addRenderable(rays[iRay]);
        }

        SurfaceShape terminator = new SurfaceCircle(antiSubsolarPointLatLon, TERMINATOR_RADIUS);
        // Any drawType other than DRAW_SHADOW draws only the outline.
        terminator.setAttributes((drawType == DRAW_SHADOW) ? getAttributesShadedTerminator() : getAttributesTerminator());
        terminator.setHighlightAttributes((drawType == DRAW_SHADOW) ? getAttributesShadedTerminator() : getAttributesTerminator());
        layer.addRenderable(terminator);

        return layer;

    }

    private static SurfaceShape[] getStarRays(LatLon centerPosition, double centerRadius) {

        // Radii are in meters. With the 300 km center: thick rays are 150 by 60 km, thin rays 100
        // by 30 km.
        final double thickMajorRadius = 0.5 * centerRadius;
        final double thinMajorRadius = 0.3333333333333333 * centerRadius;
        final double thickMinorRadius = 0.2 * centerRadius;
        final double thinMinorRadius = 0.1 * centerRadius;
        final double rayCenteresRadiusRadians = 0.09422926355740475;

        final int numberOfRays = 8;
        final double azimuthStep = 2 * Math.PI / numberOfRays;

        SurfaceShape[] starRays = new SurfaceShape[numberOfRays];
        LatLon rayCenter;
        Angle heading;

        // Eight rays at 45° steps, with even indices thick and odd indices thin, so the two kinds
        // alternate around the center.
        for (int iRay = 0; iRay < numberOfRays; iRay++) {
            rayCenter = LatLon.greatCircleEndPosition(centerPosition, iRay * azimuthStep, rayCenteresRadiusRadians);
            heading = Angle.fromRadians(iRay * azimuthStep + Math.PI / 2);

            if (iRay % 2 == 0) {
                starRays[iRay] = new SurfaceEllipse(rayCenter, thickMajorRadius, thickMinorRadius, heading);
            } else {
                starRays[iRay] = new SurfaceEllipse(rayCenter, thinMajorRadius, thinMinorRadius, heading);
            }

            starRays[iRay].setAttributes(getAttributesSubSolarPoint());
            starRays[iRay].setHighlightAttributes(getAttributesSubSolarPoint());
        }

        return starRays;
    }

    /**
     * Each call builds a new object, so normal and highlight attributes never share an instance.
     */
    private static ShapeAttributes getAttributesTerminator() {
        ShapeAttributes attrs = new BasicShapeAttributes();
        attrs.setOutlineMaterial(Material.BLACK);
        attrs.setOutlineOpacity(SolarTerminator.TERMINATOR_OPACITY);
        attrs.setOutlineWidth(8.0);
        attrs.setDrawInterior(false);
        attrs.setEnableAntialiasing(true);
        return attrs;
    }

    private static ShapeAttributes getAttributesSubSolarPoint() {
        ShapeAttributes attrs = new BasicShapeAttributes();
        attrs.setOutlineMaterial(Material.WHITE);
        attrs.setOutlineOpacity(SUBSOLAR_POINT_OPACITY);
        attrs.setInteriorOpacity(SUBSOLAR_POINT_OPACITY);
        attrs.setOutlineWidth(8.0);
        attrs.setDrawInterior(true);
        attrs.setEnableAntialiasing(true);
        return attrs;
    }

    private static ShapeAttributes getAttributesShadedTerminator() {
        ShapeAttributes attrs = new BasicShapeAttributes();
        attrs.setOutlineMaterial(Material.BLACK);
        attrs.setInteriorMaterial(Material.BLACK);
        attrs.setInteriorOpacity(NIGHT_SIDE_OPACITY);
        attrs.setOutlineOpacity(SolarTerminator.TERMINATOR_OPACITY);
        attrs.setOutlineWidth(8.0);
        attrs.setDrawInterior(true);
        attrs.setEnableAntialiasing(true);
        return attrs;

    }
}
