/*
 * Scrolling waveform view: setData appends samples and keeps only the latest 300, and onDraw plots
 * them right-aligned as connected line segments around the vertical middle.
 */
package com.coder.magic.bleoximeter.widget;

import android.content.Context;
import android.graphics.*;
import android.util.AttributeSet;
import android.view.View;

import java.util.*;

public class HeartbeatView extends View {
  private List<Integer> mPoints = new ArrayList<>();
  private Paint mPaint = new Paint();

  public HeartbeatView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setData(int[] data) {
    for (int point : data) {
      mPoints.add(point);
    }
    // Drops the oldest overflow: 295 held plus 10 new makes 305, so the first 5 are removed.
    mPoints.subList(0, Math.max(0, mPoints.size() - 300)).clear();
    invalidate();
  }

  public void clear() {
    mPoints.clear();
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // step fits 300 samples to the width, and x starts so the newest sample lands one step left of
    // the right edge; a value of 128 maps to the top, 0 to the middle and -128 to the bottom.
    float step = getWidth() / 300f, x = getWidth() - step * mPoints.size(), middle = getHeight() / 2f;
    for (int i = 1; i < mPoints.size(); i++, x += step) {
      canvas.drawLine(x, middle - mPoints.get(i - 1) * middle / 128, x + step, middle - mPoints.get(i) * middle / 128, mPaint);
    }
  }
}
