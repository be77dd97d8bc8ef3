package com.fensanix.generic.math;

/**
 * class that describes a continous interval, uses long  
 */
public class TENRangeL {

  /**
   * A new range is [0, 1].
   */
  public long min=0L, max=1L; // affects the settings for an empty range

  /**
   * constructor
   */
  public TENRangeL() {
  }

  /**
   * constructor
   * @param min
   * @param max
   */
  public TENRangeL(long min, long max) {
    this.min = min;
    this.max = max;
  }

  /**
   * constructor
   * @param range
   */
  public TENRangeL(TENRangeL range) {
    min = range.min;
    max = range.max;
  }

  /**
   * set range
   * @param min
   * @param max
   */
  public void set(long min, long max) {
    this.min = min;
    this.max = max;
  }

  /**
   * setting minimal value by comparing with actual value
   * @param min
   */
  public void setMin(long min) {
    // This only widens: a value above the current min leaves it unchanged, so setMin never raises
    // min.
    this.min = Math.min(this.min,min);   
  }

  /**
   * setting maximal value by comparing with actual value
   * @param max
   */
  public void setMax(long max) {
    this.max = Math.max(this.max,max);   
  }

  /**
   * widening min and max so that value is included
   * @param value
   */
  public void setMinMax(long value) {
    min = Math.min(min,value);
    max = Math.max(max,value);    
  }
  
  /**
   * setting new min and max by comparing with their actual values
   * @param min
   * @param max
   */
  public void setMinMax(long min, long max) {
    this.min = Math.min(this.min,min);
    this.max = Math.max(this.max,max);
  }

  /**
   * validate if min is not larger than max, if so swap
   */
  public void validate() {
    // set(max, min) reads both fields before assigning, which makes this a swap.
    if(min > max) {
      // weird, swap it
      set(max,min);
    }
  }

  /**
   * get range of interval
   * @return range |max - min|
   */
  public long getRange() {
    // Unlike TENRangeD, this returns the absolute difference, the same as getRangeAbs. The
    // subtraction wraps on long overflow: for the range that getRange returns on an empty array,
    // max - min wraps to 1.
    return Math.abs(max - min);
  }
  
  /**
   * get absolute range of interval
   * @return range |max - min|
   */
  public long getRangeAbs() {
    return Math.abs(max - min);
  }

  /**
   * toString
   * @return print rangeX string
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("TENRangeL, ");
    buffer.append("[min=" + min + ", ");
    buffer.append("max=" + max + ", ");
    buffer.append("range=" + getRange() +  ", ");
    buffer.append("range_abs=" + getRangeAbs() + "]");
    return buffer.toString();
  }

  /**
   * getMin
   * @param array
   * @return smallest value of the array
   */
  static public long getMin(long[] array) {  
    // The start is Integer.MAX_VALUE widened to long, so an empty array returns 2147483647.
    long minX = array.length == 0 ? Integer.MAX_VALUE : Long.MAX_VALUE;
    for(int i=array.length-1;i>=0;i--) minX = Math.min(minX,array[i]);
    return minX;
  }

  
  
  /**
   * getMax
   * @param array
   * @return largest value of the array
   */
  static public long getMax(long[] array) {  
    // The start is Integer.MIN_VALUE widened to long, so an empty array returns -2147483648.
    long maxX = array.length == 0 ? Integer.MIN_VALUE : Long.MIN_VALUE;
    for(int i=array.length-1;i>=0;i--) maxX = Math.max(maxX,array[i]);
    return maxX;
  }
  
  /**
   * getRange
   * @param array
   * @return range spanning all values of the array
   */
  static public TENRangeL getRange(long[] array) {
	// As in TENRangeD, the range starts inverted so the first element sets both bounds. An empty
	// array leaves min at Long.MAX_VALUE and max at Long.MIN_VALUE.
	TENRangeL range = new TENRangeL(Long.MAX_VALUE,Long.MIN_VALUE);
    for(int i=array.length-1;i>=0;i--) range.setMinMax(array[i]);
    return range;
  }

};
