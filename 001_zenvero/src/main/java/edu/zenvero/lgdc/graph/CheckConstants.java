package edu.zenvero.lgdc.graph;

/**
 * Checks the constants of the graph package passed to methods.
 * @see GraphConstants
 */
public class CheckConstants {

  /**
   * @throws IllegalConstant if direction is not one of GraphConstants.DIR_...
   */
  public static void validDirection(int direction) {
    if (direction != GraphConstants.DIR_RIGHT && direction != GraphConstants.DIR_UP &&
        direction != GraphConstants.DIR_LEFT && direction != GraphConstants.DIR_DOWN) {
      throw new IllegalConstant("Illegal direction", direction);
    }
  }

  /**
   * @throws IllegalConstant if side is not one of GraphConstants.SIDE_...
   */
  public static void validSide(int side) {
    if (side != GraphConstants.SIDE_RIGHT && side != GraphConstants.SIDE_LEFT) {
      throw new IllegalConstant("Illegal side", side);
    }
  }
}
