package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart's LineData. */
public class LineData {
  private final LineDataSet mDataSet;

  public LineData(LineDataSet dataSet) {
    mDataSet = dataSet;
  }

  /**
   * Ignores index and returns its single set; the library's LineData keeps a list of sets and
   * looks the index up.
   */
  public LineDataSet getDataSetByIndex(int index) {
    return mDataSet;
  }
}
