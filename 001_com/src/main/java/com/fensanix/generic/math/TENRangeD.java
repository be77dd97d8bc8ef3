package com.fensanix.generic.math;

/**
 * class that describes a continous interval, uses double  
 */
public class TENRangeD {

  /**
   * A new range is [0, 1].
   */
  public double min=0.0, max=1.0; // affects the settings for an empty range

  /**
   * constructor
   */
  public TENRangeD() {
  }

  /**
   * constructor
   * @param min
   * @param max
   */
  public TENRangeD(double min, double max) {
    this.min = min;
    this.max = max;
  }

  /**
   * constructor
   * @param range
   */
  public TENRangeD(TENRangeD range) {
    min = range.min;
    max = range.max;
  }

  /**
   * set range
   * @param min
   * @param max
   */
  public void set(double min, double max) {
    this.min = min;
    this.max = max;
  }

  /**
   * setting minimal value by comparing with actual value
   * @param min
   */
  public void setMin(double min) {
    // This only widens: a value above the current min leaves it unchanged, so setMin never raises
    // min.
    this.min = Math.min(this.min,min);   
  }

  /**
   * setting maximal value by comparing with actual value
   * @param max
   */
  public void setMax(double max) {
    this.max = Math.max(this.max,max);   
  }

  /**
   * widening min and max so that value is included
   * @param value
   */
  public void setMinMax(double value) {
    min = Math.min(min,value);
    max = Math.max(max,value);    
  }
  
  /**
   * setting new min and max by comparing with their actual values
   * @param min
   * @param max
   */
  public void setMinMax(double min, double max) {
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
   * @return range max - min
   */
  public double getRange() {
    // The result is negative when min > max; getRangeAbs gives the size regardless of order.
    return (max - min);
  }
  
  /**
   * get absolute range of interval
   * @return range |max - min|
   */
  public double getRangeAbs() {
    return Math.abs(max - min);
  }

  /**
   * toString
   * @return print rangeX string
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("TENRangeD, ");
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
  static public double getMin(double[] array) {  
    // For an empty array the starting value is returned, which is Integer.MAX_VALUE as a double,
    // 2147483647.0.
    double minX = array.length > 0 ? array[0] : Integer.MAX_VALUE;
    for(int i=array.length-1;i>=0;i--) minX = Math.min(minX,array[i]);
    return minX;
  }

  
  
  /**
   * getMax
   * @param array
   * @return largest value of the array
   */
  static public double getMax(double[] array) {  
    // For an empty array the starting value is returned, which is -2147483648.0.
    double maxX = array.length > 0 ? array[0] : Integer.MIN_VALUE;
    for(int i=array.length-1;i>=0;i--) maxX = Math.max(maxX,array[i]);
    return maxX;
  }
  
  /**
   * getRange
   * @param array
   * @return range spanning all values of the array
   */
  static public TENRangeD getRange(double[] array) {
	// Starting from the first element sets both bounds. An empty array leaves the inverted
	// range [Integer.MAX_VALUE, Integer.MIN_VALUE], so getRange() on it is negative.
	TENRangeD range = array.length > 0 ? new TENRangeD(array[0],array[0]) : new TENRangeD(Integer.MAX_VALUE,Integer.MIN_VALUE);
    for(int i=array.length-1;i>=0;i--) range.setMinMax(array[i]);
    return range;
  }

};
