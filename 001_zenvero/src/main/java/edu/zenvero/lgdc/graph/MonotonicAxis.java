package edu.zenvero.lgdc.graph;

/**
 * Base class for the monotonic axes, which allows any directions
 * of scanning along axes: increasing or decreasing values.
 */
public abstract class MonotonicAxis extends NumericAxis {

   /**
    * Maximum size of the hot-value arrays.
    */
   public static final int MAX_NO_OF_HOT_VALUES = 20;
   /**
    * Always 1.0 when startValue < endValue and -1.0 otherwise, including when both are equal. Set
    * only by setMinMaxValue().
    */
   protected double direction = 1.0;
   /**
    * Hot values are stored as data values, not pixels, so they survive rescaling.
    * reFillHotValues() converts them again each time.
    */
   private double[] hotValues;
   /**
    * Runs parallel to hotValues. A null entry means the hot value has no text.
    */
   private String[] hotStrings;
   private int qtyOfHots = 0;


   /**
    * Creates monotonic axis and associates it with an existing frame graph.
    * The start value can be either greater or less than the end value.
    * The direction depends on relationship between the start value and
    * the end value. Additional hot values can be added later.
    *
    * @param graph - frame graph the axis is associated with
    * @param side - index of the axis in the frame graph
    * @param startValue - axis start value
    * @param endValue - axis end value
    */
   public MonotonicAxis(FrameGraph graph, int side,
                        double startValue, double endValue) {
      this(graph, side, startValue, endValue, "");
   } // MonotonicAxis()

   /**
    * Creates monotonic axis and associates it with an existing
    * ColorValueLegend.
    * The start value can be either greater or less than the end value.
    * The direction depends on relationship between the start value and
    * the end value. Additional hot values can be added later.
    *
    * @param legend - ColorValueLegend the axis is associated with
    * @param startValue - axis start value
    * @param endValue - axis end value
    */
   public MonotonicAxis(ColorValueLegend legend, double startValue, double endValue) {
      this(legend, startValue, endValue, "");
   } // MonotonicAxis()

   /**
    * Creates monotonic axis and associates it with the existing GraphBase.
    * The start value can be either greater or less than the end value.
    * The direction depends on relationship between the start value and
    * the end value. Additional hot values can be added later.
    *
    * @param graph - GraphBase the axis is associated with
    * @param startValue - axis start value
    * @param endValue - axis end value
    */
   public MonotonicAxis(GraphBase graph, double startValue, double endValue) {
      // Passes 0 for both direction and annotation side.
      this(graph, startValue, endValue, 0, 0);
   } // MonotonicAxis()

   /**
    * Creates monotonic axis and associates it with an existing GraphBase.
    * The start value can be either greater or less than the end value.
    * The direction depends on relationship between the start value and
    * the end value. Additional hot values can be added later.
    *
    * @param graph - GraphBase the axis is associated with
    * @param startValue - axis start value
    * @param endValue - axis end value
    * @param direction - axis direction
    * @param annotSide - annotation side
    */
   public MonotonicAxis(GraphBase graph, double startValue, double endValue,
                        int direction, int annotSide) {
      this(graph, startValue, endValue, direction, annotSide, "");
   } // MonotonicAxis()

   /**
    * Creates monotonic axis and associates it with an existing GraphBase.
    * The start value can be either greater or less than the end value.
    * The direction depends on relationship between the start value and
    * the end value. Additional hot values can be added later.
    *
    * @param graph - GraphBase the axis is associated with
    * @param startValue - axis start value
    * @param endValue - axis end value
    * @param direction - axis direction
    * @param side - annotation side
    * @param label - axis label
    */
   public MonotonicAxis(GraphBase graph,
                        double startValue, double endValue, int direction, int side,
                        String label) {
      this(graph, startValue, endValue, direction, side, label, 0);
   } // MonotonicAxis()

   /**
    * Creates monotonic axis and associates it with an existing frame graph.
    * The start value can be either greater or less than the end value.
    * The direction depends on relationship between the start value and
    * the end value. Additional hot values can be added later.
    *
    * @param graph - frame graph the axis is associated with
    * @param side - index of the axis in the frame graph
    * @param startValue - axis start value
    * @param endValue - axis end value
    * @param label - axis label
    */
   public MonotonicAxis(FrameGraph graph, int side,
                        double startValue, double endValue, String label) {
      super(graph, side, label);
      set_StartValue(startValue);
      set_EndValue(endValue);
      clear_Hots();
      // Runs again after the hot values are cleared, even though each setter already ran it, so
      // the final state reflects both start and end values.
      calcAllStuff();
   } // MonotonicAxis()

   /**
    * Creates monotonic axis and associates it with an existing ColorValueLegend.
    * The start value can be either greater or less than the end value.
    * The direction depends on relationship between the start value and
    * the end value. Additional hot values can be added later.
    *
    * @param legend - ColorValueLegend the axis is associated with
    * @param startValue - axis start value
    * @param endValue - axis end value
    * @param label - axis label
    */
   public MonotonicAxis(ColorValueLegend legend,
                        double startValue, double endValue, String label) {
      super(legend, label);
      set_StartValue(startValue);
      set_EndValue(endValue);
      clear_Hots();
      calcAllStuff();
   } // MonotonicAxis()

   /**
    * Creates monotonic axis and associates it with the existing GraphBase.
    * The start value can be either greater or less than the end value.
    * The direction depends on relationship between the start value and
    * the end value. Additional hot values can be added later.
    *
    * @param graph - GraphBase the axis is associated with
    * @param startValue - axis start value
    * @param endValue - axis end value
    * @param direction - axis direction
    * @param side - annotation side
    * @param label - axis label
    * @param mindent - border margin
    */
   public MonotonicAxis(GraphBase graph,
                        double startValue, double endValue, int direction, int side,
                        String label, int mindent) {
      super(graph, direction, side, label, mindent);
      set_StartValue(startValue);
      set_EndValue(endValue);
      clear_Hots();
      calcAllStuff();
   } // MonotonicAxis()

   /**
    * Creates monotonic axis and associates it with the existing GraphBase.
    * The start value can be either greater or less than the end value.
    * The direction depends on relationship between the start value and
    * the end value. Additional hot values can be added later.
    *
    * @param graph - GraphBase the axis is associated with
    * @param startValue - axis start value
    * @param endValue - axis end value
    * @param direction - axis direction
    * @param side - annotation side
    * @param label - axis label
    * @param xx0 - x coordinate of the first point of the axis
    * @param yy0 - y coordinate of the first point of the axis
    * @param length - axis length in pixels
    */
   public MonotonicAxis(GraphBase graph,
                        double startValue, double endValue, int direction, int side,
                        String label, int xx0, int yy0, int length) {
      super(graph, direction, side, label, xx0, yy0, length);
      set_StartValue(startValue);
      set_EndValue(endValue);
      clear_Hots();
      calcAllStuff();
   } // MonotonicAxis()

   /**
    * Every monotonic axis maps values to pixels, so this is always true.
    */
   public boolean isPossibleToConvertValueToPixel() {
      return true;
   } // isPossibleToConvertValueToPixel()

   /**
    * Sets new start value. The direction depends on relationship
    * between the start value and the end value.
    * The tick mark positions are recalculated.
    *
    * @param startValue - new start value
    */
   public void setStartValue(double startValue) {
      set_StartValue(startValue);
   } // setStartValue()

   /**
    * Sets new end value. The direction depends on relationship
    * between the start value and the end value.
    * The tick mark positions are recalculated.
    *
    * @param endValue - new end value
    */
   public void setEndValue(double endValue) {
      set_EndValue(endValue);
   } // setEndValue()

   /**
    * Clears "hot" values which was set up to now.
    */
   public void clearHots() {
      clear_Hots();
   } // clearHots()

   /**
    * Adds one "hot" value.
    *
    * @param hotValue - inserted "hot" value
    */
   public void addOneHot(double hotValue) {
      add_OneHot(hotValue);
   } // addOneHot()

   /**
    * Adds hot value with additional text hot string.
    *
    * @param hotValue - inserted "hot" value
    * @param hotStr - text string associated with this hot value
    */
   public void addOneHot(double hotValue, String hotStr) {
      add_OneHot(hotValue, hotStr);
   } // addOneHot()

   /**
    * Adds array of "hot" values; values beyond the capacity are ignored.
    *
    * @param hotVals - array of the adding "hot" values
    */
   public void addHots(double[] hotVals) {
      // hotVals must not be null. Entries beyond the capacity checked in add_OneHot are dropped
      // without notice.
      for (int i = 0; i < hotVals.length; i++) {
         add_OneHot(hotVals[i]);
      }
   } // addHots()

   /**
    * Rebuilds the inherited hot list from the stored values. Values with a negative offset are
    * left out, so the stored list can be longer than the drawn one.
    */
   protected void reFillHotValues() {
      clearHotValues();
      for (int i = 0; i < qtyOfHots; i++) {
         int offs = valueToOffset(hotValues[i]);
         if (offs >= 0) {
            addHotValue(new HotValue(offs, hotValues[i], hotStrings[i]));
         }
      }
   } // reFillHotValues()

   // Monotonic axis hot values
   private void clear_Hots() {
      // Allocates new arrays instead of clearing the old ones. Entries past qtyOfHots are never
      // read.
      qtyOfHots = 0;
      hotValues = new double[MAX_NO_OF_HOT_VALUES];
      hotStrings = new String[MAX_NO_OF_HOT_VALUES];
   } // clear_Hots()

   // Adds one "hot" value.
   // Parameter: hotVal - inserted "hot" value
   private void add_OneHot(double hotVal) {
      if (qtyOfHots < MAX_NO_OF_HOT_VALUES - 1) {
         hotValues[qtyOfHots] = hotVal;
         hotStrings[qtyOfHots] = null;
         qtyOfHots++;
      }
   } // add_OneHot()

   // Adds one hot value with additional text string associated
   // with this hot value.
   // Parameter: hotVal - inserted "hot" value
   //            hotStr - text string, associated with this hot value
   private void add_OneHot(double hotVal, String hotStr) {
      if (qtyOfHots < MAX_NO_OF_HOT_VALUES - 1) {
         hotValues[qtyOfHots] = hotVal;
         hotStrings[qtyOfHots] = hotStr;
         qtyOfHots++;
      }
   } // add_OneHot()

   // Sets direction and the minimum and maximum values
   // from the start and end values.
   private void setMinMaxValue() {
      // min and max are always ordered whatever the scan direction. For example, start 10 and end
      // 2 gives direction -1, min 2, max 10.
      if (startValue < endValue) {
         direction = 1.0;
         super.setMinValue(startValue);
         super.setMaxValue(endValue);
      } else {
         direction = -1.0;
         super.setMinValue(endValue);
         super.setMaxValue(startValue);
      }
   } // setMinMaxValue()

   // Sets new start value. The direction depends on relationship
   // between the start value and the end value.
   private void set_StartValue(double startVal) {
      // The ordering of min and max is recomputed after every start or end change. Tick positions
      // then follow from calcAllStuff().
      super.setStartValue(startVal);
      setMinMaxValue();
      calcAllStuff();
   } // set_StartValue()

   // Sets new end value. The direction depends on relationship
   // between the start value and the end value.
   private void set_EndValue(double endVal) {
      super.setEndValue(endVal);
      setMinMaxValue();
      calcAllStuff();
   } // set_EndValue()
} // class MonotonicAxis
