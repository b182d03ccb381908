/*
 * Loads an image file scaled and center-cropped to width × height with ThumbnailUtils; a null path
 * gives null without reading anything.
 */
package com.coder.magic.bleoximeter.util;

import android.graphics.*;
import android.media.ThumbnailUtils;

public class BitMapTools {

  public static Bitmap compressBitmapBySize(String path, int width, int height) {
    return path == null ? null : ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path), width, height);
  }
}
