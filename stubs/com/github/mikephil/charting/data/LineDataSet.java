package com.github.mikephil.charting.data;

import java.util.List;

/** Stand-in for MPAndroidChart's LineDataSet. */
public class LineDataSet {
  private final List<Entry> mValues;

  /**
   * The label is dropped here; the library's data set keeps it.
   */
  public LineDataSet(List<Entry> values, String label) {
    mValues = values;
  }

  public List<Entry> getValues() {
    return mValues;
  }
}
