/*
 * Stores a planar set as a collection of straight pieces (lines, segments and single points) and
 * answers membership, inclusion, distance and intersection queries over them. The array
 * constructor normalizes its input in two passes: it first groups the pieces that lie on a common
 * line, then merges overlapping pieces within each group, so the stored set holds merged pieces.
 * Queries loop over that set and dispatch on each piece's runtime type to the matching Line2D,
 * LineSegment2D or R2 operation. Intersections return raw java.util sets of pieces, or null when
 * nothing is found.
 */
package edu.zenvero.lgdc.datatype.geom;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

public class SetR2StraightSets extends SetR2Analytical{
    /**
     * Holds LineSegment2D, Line2D and R2 objects mixed together, so every loop below tests types
     * with instanceof before it casts.
     */
    private Set<Object> straightSets;

    public SetR2StraightSets(){ this.straightSets = new HashSet<>(); }

    public SetR2StraightSets(Object[] objects){
        normalize(objects);
    }

    /**
     * Any argument that is not an R2 gives false without any geometry being checked.
     */
    public boolean contains(Object element){
        if (element instanceof R2){
            return contains((R2)element);
        }
        return false;
    }

    /**
     * The order of the instanceof tests decides which overload runs. A null argument throws
     * NullPointerException, and SetR2Analytical subtypes other than the three listed throw
     * IllegalArgumentException, as do types outside the handled families.
     */
    public boolean includes(Object object){
        Objects.requireNonNull(object);
        boolean result = false;
        if (object instanceof SetR2Analytical){
            if (object instanceof LineSegment2D){
                result = includes((LineSegment2D)object);
            }else if(object instanceof Line2D){
                result = includes((Line2D)object);
            }else if(object instanceof SetR2StraightSets){
                result = includes((SetR2StraightSets)object);
            }else{
                throw new IllegalArgumentException("illegal type: " + object.getClass().getName());
            }
        }else if (object instanceof SetR2Finite){
            result = super.includes((SetR2Finite) object);
        }else if (object instanceof R2){
            result = contains((R2)object);
        }else{
            throw new IllegalArgumentException("illegal type: " + object.getClass().getName());
        }
        return result;
    }

    //subroutine for contains
    protected boolean contains(R2 point){
        for (Object object : this.straightSets){
            if (object instanceof LineSegment2D){
                if (((LineSegment2D) object).contains(point)){
                    return true;
                }
            }else if (object instanceof R2){
                if (((R2) object).equals(point)){
                    return true;
                }
            }else{
                if (object instanceof Line2D && ((Line2D) object).contains(point)){
                    return true;
                }
            }
        }
        return false;
    }

    //subroutine for includes
    protected boolean includes(LineSegment2D segment){
        boolean result = false;
        for (Object object : this.straightSets){
            if (object instanceof LineSegment2D){
                if (((LineSegment2D) object).includes(segment)){
                    result = true;
                    break;
                }
            }else if (object instanceof R2){
                if (segment.getType() == 1
                        && ((R2) object).equals(segment.getStart())){
                    result = true;
                    break;
                }
            }else{
                if (object instanceof Line2D && ((Line2D) object).includes(segment)){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    //subroutine for includes
    protected boolean includes(Line2D sLine){
        boolean result = false;
        if (sLine.getType() == 0){
            for (Object object : this.straightSets){
                if (object instanceof Line2D && ((Line2D) object).equals(sLine)){
                    result = true;
                    break;
                }
            }
        }else{
            if (sLine.getType() == 2){
                result = true;
            }
        }
        return result;
    }

    /**
     * Each piece of the argument is checked through includes(Object), so this also recurses for a
     * nested SetR2StraightSets. An empty argument gives true.
     */
    public boolean includes(SetR2StraightSets sets){
        for (Object object : sets.straightSets){
            if (!includes(object)){
                return false;
            }
        }
        return true;
    }

    /**
     * Takes the minimum over all pieces. An empty set returns Double.MAX_VALUE, not infinity.
     */
    public double distance(R2 point){
        double dist = Double.MAX_VALUE;
        for (Object object : this.straightSets){
            if (object instanceof SetR2Analytical){
                dist = Math.min(dist, ((SetR2Analytical) object).distance(point));
            }else if (object instanceof R2){
                dist = Math.min(dist, ((R2) object).dist(point));
            }
        }
        return dist;
    }

    public int qtyOfSubsets(){
        return this.straightSets.size();
    }

    /**
     * Only a type-0 line is intersected; for any other type the result is null. Each piece
     * contributes at most one object, and an empty result is turned into null, so callers must
     * check for null rather than test for emptiness.
     */
    public Set<Object> intersection(Line2D sLine){
        Set<Object> set = new HashSet<>();
        if (sLine.getType() == 0){
            for (Object subset : this.straightSets){
                Object object = null;
                if (subset instanceof LineSegment2D){
                    object = sLine.intersection((LineSegment2D) subset);
                }else if (subset instanceof Line2D){
                    object = sLine.intersection((Line2D) subset);
                }else{
                    if (subset instanceof R2 && sLine.includes(subset)){
                        object = subset;
                    }
                }
                if (object != null){
                    set.add(object);
                }
            }
        }
        return (set.size() == 0)? null: set;
    }

    /**
     * The pieces found are fed back through the normalizing constructor so that overlapping
     * results merge. For example, two stored segments that both overlap the argument on one line
     * come back as one segment if those overlaps touch.
     */
    public Set<Object> intersection(LineSegment2D segment){
        Set<Object> set = new HashSet<>();
        for (Object subset : this.straightSets){
            Object object = null;
            if (subset instanceof LineSegment2D){
                object = segment.intersection((LineSegment2D) subset);
            }else if (subset instanceof Line2D) {
                object = segment.intersection((Line2D) subset);
            }else{
                if (subset instanceof R2 && segment.getType() == 1
                        && ((R2) subset).equals(segment.getStart())){
                    object = subset;
                }
            }
            if (object != null){
                set.add(object);
            }
        }
        if (set.size() > 0){
            // Returns the internal set of a throwaway instance, so the caller gets the normalized
            // pieces and no wrapper.
            return (new SetR2StraightSets(set.toArray())).straightSets;
        }else return null;
    }

    /**
     * Each own piece is intersected with the whole argument set, and the partial results are
     * unioned without being normalized again. A point is kept only if the argument contains it,
     * and an empty union gives null.
     */
    public Set<Object> intersection(SetR2StraightSets sets){
        Set<Object> set = new HashSet<>();
        for (Object subset : this.straightSets){
            Set<Object> tmpObjects = null;
            if (subset instanceof LineSegment2D){
                tmpObjects = sets.intersection((LineSegment2D)subset);

            }else if (subset instanceof Line2D){
                tmpObjects = sets.intersection((Line2D)subset);
            }else{
                if (sets.contains(subset)){
                    tmpObjects = new HashSet<>(Arrays.asList(subset));
                }
            }
            if (tmpObjects != null){
                set.addAll(tmpObjects);
            }
        }
        return (set.size() == 0)? null: set;
    }

    //arbitrary element
    public boolean containsSet(Object object){
        return this.straightSets.contains(object);
    }

    public boolean equals(Object object){
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        // The comparison is meaningful only because both sides were normalized into merged pieces.
        return this.straightSets.equals(((SetR2StraightSets)object).straightSets);
    }

    /**
     * Pass one labels clusters: clusters[j] == j means piece j is still unassigned, and any other
     * value is the index of the first piece of its line. Pass two merges pieces within each label
     * and marks absorbed pieces with -1. An empty array leaves the set empty.
     */
    private void normalize(Object[] objects){
        int[] clusters = new int[objects.length];
        this.straightSets = new HashSet<>();
        //init
        for (int i = 0; i < clusters.length; i++){
            clusters[i] = i;
        }
        for (int i = 0; i < clusters.length-1; i++){
            if (i == clusters[i]){
                Object objForComparing = objects[i];
                // A point can only match an equal point through isOnTheSameLine, so the comparison
                // object is swapped to the first line-like member once one joins the cluster.
                boolean foundLine = !(objForComparing instanceof R2);
                for (int j = i+1; j < clusters.length; j++){
                    if (clusters[j] == j && isOnTheSameLine(objForComparing, objects[j])){
                        clusters[j] = clusters[i];
                        if (!foundLine && !(objects[j] instanceof R2)){
                            objForComparing = objects[j];
                            foundLine = true;
                            // Points between i and j were tested only against the starting point,
                            // so they are tested again against the new line. For example, with [P,
                            // Q, S] where S's line holds both of the distinct points P and Q, Q is
                            // first rejected and is then pulled in here once S joins.
                            for (int k = i+1; k < j; k++){
                                if (clusters[k]==k && objects[k] instanceof R2 && isOnTheSameLine(objForComparing, objects[k])){
                                    clusters[k] = clusters[i];
                                }
                            }
                        }
                    }
                }
            }
        }
        for (int i = 0; i < clusters.length; i++){
            // Entries that were absorbed into an earlier piece hold -1 and are skipped.
            if (clusters[i] >= 0){//not coalesced before
                Object coalescedObj = objects[i];
                // After each merge the scan restarts, because the grown piece may now overlap a
                // later piece that failed to merge before. Pieces with the same label that never
                // touch are stored separately.
                for(;;){
                    boolean coalesced = false;
                    for (int j = i+1; j < clusters.length; j++){
                        if (clusters[j] == clusters[i]){
                            Object obj = coalesceOnTheSameLine(coalescedObj, objects[j]);
                            if (obj != null){
                                coalesced = true;
                                coalescedObj = obj;
                                clusters[j] = -1;//coalesced
                                break;
                            }
                        }
                    }
                    if (!coalesced){
                        this.straightSets.add(coalescedObj);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Segments are reduced to their supporting lines. Two line-like objects match if their lines
     * are equal, a line-like object and a point match if the line contains the point, and two
     * points match only if they are equal. Any other pairing gives false.
     */
    public static boolean isOnTheSameLine(Object object1, Object object2){
        boolean result = false;
        Line2D sl1 = null;
        Line2D sl2 = null;
        if (object1 instanceof LineSegment2D){
            sl1 = ((LineSegment2D)object1).getLine();
        }else if (object1 instanceof Line2D){
            sl1 = (Line2D)object1;
        }
        if (object2 instanceof LineSegment2D){
            sl2 = ((LineSegment2D)object2).getLine();
        }else if (object2 instanceof Line2D){
            sl2 = (Line2D)object2;
        }
        if (sl1 != null && sl2 != null){
            result = sl1.equals(sl2);
        }else if (sl1 != null){
            if (object2 instanceof R2){
                result = sl1.contains(object2);
            }
        }else if (sl2 != null){
            if (object1 instanceof R2){
                result = sl2.contains(object1);
            }
        }else{
            if (object1 instanceof R2 && object2 instanceof R2){
                result = object1.equals(object2);
            }
        }
        return result;
    }

    /**
     * Returns the merged object, or null when the two are not on one line or cannot be merged,
     * such as two disjoint segments.
     */
    public static Object coalesce(Object object1, Object object2){
        if (isOnTheSameLine(object1, object2)){
            return coalesceOnTheSameLine(object1, object2);
        }
        return null;
    }

    /**
     * Expects objects already found to lie on one line, since segments are merged by comparing a
     * single coordinate. A line absorbs a segment, point or equal line that it holds, a segment
     * absorbs a point it contains, and two segments merge when their ranges overlap or touch. The
     * result is null otherwise.
     */
    private static Object coalesceOnTheSameLine(Object object1, Object object2){
        Object coalescedObject = null;
        if (object1 instanceof LineSegment2D){
            if (object2 instanceof LineSegment2D){
                R2 start1 = ((LineSegment2D) object1).getStart();
                R2 end1 = ((LineSegment2D) object1).getEnd();
                R2 start2 = ((LineSegment2D) object2).getStart();
                R2 end2 = ((LineSegment2D) object2).getEnd();
                LineSegment2D[] seg = new LineSegment2D[]{(LineSegment2D)object1, (LineSegment2D)object2};
                int[] resultSegRef = null;
                // Projects onto x when start1 has the smaller x, and otherwise onto y, which is
                // the coordinate that still varies for a vertical segment.
                if (start1.getX()<end1.getX()){
                    resultSegRef = refCoalescedR1Seg(start1.getX(),end1.getX(),start2.getX(),end2.getX());
                }else{//otherwise compare y
                    resultSegRef = refCoalescedR1Seg(start1.getY(),end1.getY(),start2.getY(),end2.getY());
                }
                if (resultSegRef != null){
                    // The result takes its start from one input and its end from the other, as
                    // chosen by the two-entry index pair.
                    coalescedObject = new LineSegment2D(seg[resultSegRef[0]].getStart(), seg[resultSegRef[1]].getEnd());
                }
            }else{//object2 is not LineSegment2D
                if (object2 instanceof Line2D){
                    if (((Line2D) object2).includes(object1)){
                        coalescedObject = object2;
                    }
                }else{//object2 is not Line2D
                    if (object2 instanceof R2){
                        if(((LineSegment2D)object1).contains(object2)){
                            coalescedObject = object1;
                        }
                    }
                }
            }
        }else{//object1 is not LineSegment2D

            if (object1 instanceof Line2D){
                if (object2 instanceof LineSegment2D){
                    if (((Line2D)object1).includes(object2)){
                        coalescedObject = object1;
                    }
                }else{//object2 is not LineSegment2D
                    if (object2 instanceof Line2D){
                        if (object1.equals(object2)){
                            coalescedObject = object1;
                        }
                    }else{//object2 is not Line2D
                        if (object2 instanceof R2){
                            if (((Line2D) object1).contains(object2)){
                                coalescedObject = object1;
                            }
                        }
                    }
                }
            }else{//object1 is not Line2D
                if (object1 instanceof R2){
                    if (object2 instanceof LineSegment2D){
                        if (((LineSegment2D)object2).contains(object1)){
                            coalescedObject = object2;
                        }
                    }else{//object2 is not LineSegment2D
                        if (object2 instanceof Line2D){
                            if (((Line2D)object2).contains(object1)){
                                coalescedObject = object2;
                            }
                        }else{//object2 is not Line2D
                            if (object2 instanceof R2 && object1.equals(object2)){
                                coalescedObject = object2;
                            }
                        }
                    }
                }
            }
        }
        return coalescedObject;
    }

    /**
     * Returns indices {source of start, source of end} into the pair (0 = first, 1 = second), or
     * null if the ranges do not meet. For example, [2,5] and [4,8] give {0,1}, which merges to
     * [2,8], while [3,6] and [1,2] give null because 2 < 3.
     */
    private static int[] refCoalescedR1Seg(
            double startSeg1, double endSeg1, double startSeg2, double endSeg2
    ){
        int[] coalescedSegRef = null;
        // (32, 32) and (27, 32) should be coalesced
        if (startSeg2<startSeg1){
            if (endSeg2 >= startSeg1){
                if (endSeg2 <= endSeg1){//use start2 - end1
                    coalescedSegRef = new int[]{1, 0};
                }else{//use start2 - end2
                    coalescedSegRef = new int[]{1, 1};
                }
            }
        }else{//start2>=start1
            // Equality counts as touching, so ranges that share only an endpoint still merge.
            if (startSeg2 <= endSeg1){//can be point
                if (endSeg2 <= endSeg1){//use start1 - end1
                    coalescedSegRef = new int[]{0, 0};
                }else{//use start1 - end2
                    coalescedSegRef = new int[]{0, 1};
                }
            }
        }
        return coalescedSegRef;
    }

}
