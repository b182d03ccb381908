/*
 * Converts dp to pixels by screen density, adding 0.5 before truncating so the result rounds: 3 dp
 * at density 1.5 gives 4.5 + 0.5 = 5 px.
 */
package com.coder.magic.bleoximeter.util;

import android.content.Context;

public class GeneralUtil {

  public static int dip2px(Context context, float dpValue) {
    return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
  }
}
