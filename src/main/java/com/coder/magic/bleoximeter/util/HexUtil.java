/*
 * Converts between byte arrays and lowercase hex strings, two digits per byte.
 */
package com.coder.magic.bleoximeter.util;

import java.math.BigInteger;

public class HexUtil {

  public static String bytesToHexString(byte[] bytes) {
    // BigInteger(1, …) reads the bytes as unsigned, and a width of bytes.length*2 keeps leading
    // zeros: {0x00, 0x0a} gives "000a"; null or empty input gives null.
    return bytes == null || bytes.length == 0 ? null : String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
  }

  public static byte[] hexStringToBytes(String hex) {
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      // Each digit pair parses to 0–255 and the cast wraps values above 127, so "ff" becomes -1;
      // an odd trailing digit is ignored.
      bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    }
    return bytes;
  }
}
