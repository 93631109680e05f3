/*
 * Represents a polyline in the plane. The constructor first normalizes the vertices, dropping each
 * point within SMALL_NUMBER of the last kept one and tracking the bounding box. It then orients
 * the vertices so the first lies south-west of the last. Finally it builds a SetR2StraightSets
 * from the consecutive segments, so collinear overlapping segments merge. Membership, inclusion
 * and intersection queries are delegated to that set, while length and distance are computed from
 * the vertex array.
 */
package edu.zenvero.lgdc.datatype.geom;

import edu.zenvero.lgdc.math.ExtMath;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ZigzagLine2D extends SetR2Analytical{
    public static final int TYPE_NORMAL = 0;//n>=2
    public static final int TYPE_POINT = 1;//n==1
    private static final double SMALL_NUMBER = 1.0e-11;

    /**
     * Holds copies of the input points, so later changes to the caller's array do not affect this
     * polyline.
     */
    private R2[] vs;//vs[0] lies toward the south-west of the last vertex
    private SetR2StraightSets sets;
    private double xMin, xMax, yMin, yMax;
    private int type;
    /**
     * -1 marks the length as not yet computed; getLength fills it in on first use.
     */
    private double length = -1;

    public ZigzagLine2D(R2[] points) {
        this(points, 0);
    }

    public ZigzagLine2D(R2[] points, int start){
        // Uses every point from start to the end of the array; start must be a valid index because
        // normalize reads points[start].
        this(points, start, points.length-start);
    }

    public ZigzagLine2D(R2[] points, int start, int length){
        normalize(points, start, length);
        createStraightSets();
    }

    public boolean contains(Object element){
        return this.sets.contains(element);
    }

    public boolean includes(Object object) {
        return this.sets.includes(object);
    }

    /**
     * A TYPE_POINT line has length 0; otherwise the length is the sum of the segment lengths,
     * cached after the first call.
     */
    public double getLength(){
        if (this.length<0){
            double length = 0;
            if (this.type == TYPE_NORMAL){
                for (int i = 0; i < vs.length-1; i++){
                    length += vs[i].dist(vs[i+1]);
                }
            }
            this.length = length;
        }
        return this.length;
    }

    /**
     * Builds each segment anew on every call instead of using the merged sets.
     */
    public double distance(R2 point){
        double dist = Double.MAX_VALUE;
        if (this.type == TYPE_NORMAL){
            for (int i = 0; i < vs.length-1; i++){
                LineSegment2D seg = new LineSegment2D(vs[i], vs[i+1]);
                dist = Math.min(dist, seg.distance(point));
            }
        }else{
            dist = point.dist(vs[0]);
        }
        return dist;
    }

    public SetR2StraightSets getSets(){
        return this.sets;
    }

    public Set<Object> intersection(Line2D sLine){
        return this.sets.intersection(sLine);
    }

    public Set<Object> intersection(LineSegment2D segment){
        return this.sets.intersection(segment);
    }

    public Set<Object> intersection(ZigzagLine2D zLine) {
        return this.sets.intersection(zLine.getSets());
    }

    public int qtyOfVertices(){
        return this.vs.length;
    }
    public R2 getVertex(int i){
        return this.vs[i];
    }
    /**
     * Valid for i from 0 to qtyOfVertices() - 2; the last vertex has no following segment.
     */
    public LineSegment2D getSegment(int i){
        return new LineSegment2D(this.vs[i], this.vs[i+1]);
    }

    /**
     * Depends on vertex order, which is consistent with equals because normalize fixes the
     * direction.
     */
    public int hashCode(){
        int hashcode = this.vs[0].hashCode();
        for (int i = 1; i < vs.length; i++){
            hashcode = 31*hashcode + vs[i].hashCode();
        }
        return hashcode;
    }
    public boolean equals(Object object){
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        return Arrays.equals(this.vs, ((ZigzagLine2D)object).vs);
    }

    public String toString(){
        StringBuilder sb = new StringBuilder(256);
        for (R2 vertex : this.vs){
            if (sb.length() > 0){
                sb.append("-");
            }
            sb.append(vertex);
        }
        return sb.toString();
    }

    private void normalize(R2[] points, int start, int length){
        R2 pCurr = points[start];
        this.xMin = this.xMax = pCurr.getX();
        this.yMin = this.yMax = pCurr.getY();
        List<R2> vertList = new LinkedList<>();
        vertList.add(new R2(pCurr));
        for (int i = start+1; i<start+length; i++){
            // A point is dropped only if both coordinates are within SMALL_NUMBER of the last kept
            // vertex, not of the one before it in the input.
            if (!(ExtMath.areClose(points[i].getX(), pCurr.getX(), SMALL_NUMBER)
                    && ExtMath.areClose(points[i].getY(), pCurr.getY(), SMALL_NUMBER))
            ){
                pCurr = points[i];
                vertList.add(new R2(pCurr));
                if (pCurr.getX() < this.xMin){
                    xMin = pCurr.getX();
                }else if (pCurr.getX() > xMax){
                    xMax = pCurr.getX();
                }
                if (pCurr.getY() < this.yMin){
                    yMin = pCurr.getY();
                }else if (pCurr.getY() > yMax){
                    yMax = pCurr.getY();
                }
            }
        }
        this.vs = vertList.toArray(new R2[vertList.size()]);
        //v[0] should be SOUTH-WEST of V[length-1]
        int uniqueQty = this.vs.length;
        boolean reverseOrder = false;
        // Compares symmetric pairs from the outside in: the first unequal pair decides, reversing
        // when the later vertex has a smaller x, or the same x and a smaller y. For example,
        // (5,0),(1,1),(0,3) reverses to (0,3),(1,1),(5,0).
        for (int i = 0; i < uniqueQty/2; i++){
           if (this.vs[uniqueQty-1-i].getX()<this.vs[i].getX()){
               reverseOrder = true;
           }else if (this.vs[i].getX() == this.vs[uniqueQty-1-i].getX()
                   && this.vs[uniqueQty-1-i].getY()<this.vs[i].getY()
           ){
               reverseOrder = true;
           }
           if (reverseOrder
                   || this.vs[i].getX() != this.vs[uniqueQty-1-i].getX()
                   || this.vs[i].getY() != this.vs[uniqueQty-1-i].getY()
           ){
               break;
           }
        }
        if (reverseOrder){
            R2 tempVertex;
            for (int i = 0; i < uniqueQty /2; i++){
                tempVertex = this.vs[i];
                this.vs[i] = this.vs[uniqueQty-1-i];
                this.vs[uniqueQty-1-i] = tempVertex;
            }
        }
        this.type = TYPE_NORMAL;
        if (uniqueQty == 1){
            this.type = TYPE_POINT;
        }
    }

    /**
     * A single-vertex polyline yields no segments, so its set is empty.
     */
    private void createStraightSets(){
        LineSegment2D[] seg = new LineSegment2D[this.vs.length-1];
        for (int i = 0; i < seg.length; i++){
            seg[i] = new LineSegment2D(this.vs[i], this.vs[i+1]);
        }
        this.sets = new SetR2StraightSets(seg);
    }

}
