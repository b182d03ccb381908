package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.*;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.*;

import java.util.List;

/** Stand-in for MPAndroidChart's LineChart. */
public class LineChart extends View {
  private final Paint mPaint = new Paint();
  private LineData mData;

  public LineChart(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setData(LineData data) {
    mData = data;
  }

  public LineData getData() {
    return mData;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // A chart with no data throws here, whereas the library's chart draws a no-data message
    // instead.
    List<Entry> values = mData.getDataSetByIndex(0).getValues();
    float maxX = 1, maxY = 1;
    for (Entry entry : values) {
      maxX = Math.max(maxX, entry.getX());
      maxY = Math.max(maxY, entry.getY());
    }
    float scaleX = getWidth() / maxX, scaleY = getHeight() / maxY;
    for (int i = 1; i < values.size(); i++) {
      Entry from = values.get(i - 1), to = values.get(i);
      canvas.drawLine(from.getX() * scaleX, getHeight() - from.getY() * scaleY, to.getX() * scaleX, getHeight() - to.getY() * scaleY, mPaint);
    }
  }
}
