package com.fensanix.generic.math;

/**
 * class that describes a continous interval, uses int (the int twin of TENRangeL and TENRangeD)
 */
public class TENRange {

  /**
   * A new range is [0, 1].
   */
  public int min=0, max=1; // affects the settings for an empty range

  /**
   * constructor
   */
  public TENRange() {
  }

  /**
   * constructor
   * @param min
   * @param max
   */
  public TENRange(int min, int max) {
    // Stored as given, so min may exceed max; getRange(int[]) relies on this to start inverted.
    this.min = min;
    this.max = max;
  }

  /**
   * widening min and max so that value is included
   * @param value
   */
  public void setMinMax(int value) {
    // Only ever widens. A new range [0, 1] given 5 becomes [0, 5], not [5, 5], because the default
    // bounds still count.
    min = Math.min(min,value);
    max = Math.max(max,value);
  }

  /**
   * setting new min and max by comparing with their actual values
   * @param min
   * @param max
   */
  public void setMinMax(int min, int max) {
    // Takes the union with the given bounds and never narrows: [2, 4] with (3, 9) becomes [2, 9].
    this.min = Math.min(this.min,min);
    this.max = Math.max(this.max,max);
  }

  /**
   * get range of interval
   * @return range max - min
   */
  public int getRange() {
    return (max - min);
  }

  /**
   * getMin
   * @param array
   * @return smallest value of the array
   */
  static public int getMin(int[] array) {
    // An empty array returns Integer.MAX_VALUE.
    int minX = Integer.MAX_VALUE;
    for(int i=array.length-1;i>=0;i--) minX = Math.min(minX,array[i]);
    return minX;
  }

  /**
   * getMax
   * @param array
   * @return largest value of the array
   */
  static public int getMax(int[] array) {
    // An empty array returns Integer.MIN_VALUE.
    int maxX = Integer.MIN_VALUE;
    for(int i=array.length-1;i>=0;i--) maxX = Math.max(maxX,array[i]);
    return maxX;
  }

  /**
   * getRange
   * @param array
   * @return range spanning all values of the array
   */
  static public TENRange getRange(int[] array) {
    // Starts inverted so the first element sets both bounds.
    TENRange range = new TENRange(Integer.MAX_VALUE,Integer.MIN_VALUE);
    // An empty array leaves the range inverted, at [MAX_VALUE, MIN_VALUE].
    for(int i=array.length-1;i>=0;i--) range.setMinMax(array[i]);
    return range;
  }
}
