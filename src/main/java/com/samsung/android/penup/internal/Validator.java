/*
 * Static argument checks run by the public API methods before a request is built. Five of them
 * (checkNull, checkNullOrEmpty, checkMaxResults, checkLength, checkFileValidation) throw
 * IllegalArgumentException with the parameter's name in the message. The other two return a
 * boolean for the caller to branch on: isNetworkConnected, and checkPageToken, whose result
 * decides whether an "after" query is added.
 */
package com.samsung.android.penup.internal;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.File;
import java.net.URLDecoder;

/**
 * A helper class that provides static methods to validate input parameters from a developer
 */
public final class Validator {

  private static final String CHARSET_UTF_8 = "UTF-8";

  private Validator() {
  }

  public static void checkNull(Object object, String objectName) {
    if (object == null) {
      throw new IllegalArgumentException("The  '" + objectName + "' is null.");
    }
  }

  public static void checkNullOrEmpty(String string, String stringName) {
    if (string == null || string.length() == 0) {
      throw new IllegalArgumentException("The  '" + stringName + "' is null or empty.");
    }
  }

  /**
   * The range is inclusive: 1 and 100 pass, while 0 and 101 throw.
   */
  public static void checkMaxResults(int maxResults, String stringName) {
    if (maxResults < 1 || maxResults > 100) {
      throw new IllegalArgumentException("The  '" + stringName + "' is less than 1 or greater than 100.");
    }
  }

  /**
   * A null string passes. Only a string longer than maxLength throws, so with maxLength 3, "abc"
   * passes and "abcd" throws.
   */
  public static void checkLength(String string, int maxLength, String stringName) {
    if (string != null && string.length() > maxLength) {
      throw new IllegalArgumentException("The length of  '" + stringName +
              "' is greater than " + maxLength);
    }
  }

  public static boolean isNetworkConnected(Context context) {

    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    // A null active network means there is no connection, so the result is true only when a
    // network exists and reports itself connected.
    return activeNetwork != null && activeNetwork.isConnected();
  }

  /**
   * Checks run in this order: the file at the URI's path exists, its extension is png or jpg in
   * any case, and the image header decodes. A file with a .png name that is not an image still
   * fails at the last step.
   */
  public static void checkFileValidation(Uri uri, String stringName) {
    String path = uri.getPath();
    File file = new File(path);
    if (!file.exists()) {
      throw new IllegalArgumentException("The '" + stringName + "' is invalid.");
    }

    // With no dot, lastIndexOf returns -1, so the substring starts at 0 and the whole path is
    // compared as the extension.
    String ext = path.substring(path.lastIndexOf(".") + 1);
    if (!ext.equalsIgnoreCase("png") && !ext.equalsIgnoreCase("jpg")) {
      throw new IllegalArgumentException("The '" + stringName + "' is neither a png file nor a jpg file.");
    }

    BitmapFactory.Options options = new BitmapFactory.Options();
    // Only the dimensions are read, with no pixel memory allocated. A negative width or height
    // afterwards means the header could not be decoded.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    if (options.outWidth < 0 || options.outHeight < 0) {
      throw new IllegalArgumentException("The '" + stringName + "' is neither a png file nor a jpg file.");
    }
  }

  /**
   * A token counts only if it is non-null, non-empty and URL-decodes as UTF-8 without throwing,
   * e.g. "%zz" throws and gives false. On false the caller leaves out the token instead of
   * failing.
   */
  public static boolean checkPageToken(String pageToken) {
    // check encoding
    if (pageToken != null && !pageToken.isEmpty()) {
      try {
        URLDecoder.decode(pageToken, CHARSET_UTF_8);
        return true;
      } catch (Exception e) {
      }
    }
    return false;
  }
}
