/*
 * Static helpers with no shared state. Each unit conversion reads the current display metrics on
 * every call and rounds its result to a whole number. The file helpers move data through 8192-byte
 * buffers: writeByteToFile and copyFile log IO errors and return, while read passes them to its
 * caller. The remaining helpers check connectivity, read the chosen brush colour from preferences
 * and tint bitmaps.
 */
package com.ixnetix.sketches.uimenu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ixnetix.sketches.ApplicationConstants;
import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.uimenu.widget.tools.ColorBar.SketchesColor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers: unit conversions through the display metrics, files, connectivity and colours.
 * A dp is 1/160 inch; the dpx and dpy variants measure it with the screen's exact horizontal and
 * vertical pixel densities.
 */
public class Utils {

    private static final String TAG = "Utils";

    /**
     * DENSITY_DEFAULT is 160, the dpi at which one dp is one pixel.
     */
    private static final float DP_PER_INCH = DisplayMetrics.DENSITY_DEFAULT;

    public static int dpToPixels(Context context, float dp) {
        // Density is dpi/160, so 10 dp at density 2.0 gives 20 px. Math.round rounds halves up: 3
        // dp × 1.5 = 4.5 gives 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int pixelsToDp(Context context, int pixels) {
        // Rounding makes the round trip lossy. At density 1.5, 1 px becomes 0.67, rounded to 1 dp,
        // which converts back to 1.5, rounded to 2 px.
        return Math.round(pixels / context.getResources().getDisplayMetrics().density);
    }

    public static int dpxToPixels(Context context, float dp) {
        // Uses the measured xdpi rather than the bucketed density. For example, 16 dp at xdpi 300
        // is 16 × 300/160 = 30 px, where density 2.0 would give 32.
        return Math.round(dp * context.getResources().getDisplayMetrics().xdpi / DP_PER_INCH);
    }

    public static int dpyToPixels(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().ydpi / DP_PER_INCH);
    }

    public static int pixelsToDpx(Context context, int pixels) {
        // The inverse of dpxToPixels: 30 px at xdpi 300 gives 30 × 160/300 = 16 dp.
        return Math.round(pixels * DP_PER_INCH / context.getResources().getDisplayMetrics().xdpi);
    }

    public static int pixelsToDpy(Context context, int pixels) {
        return Math.round(pixels * DP_PER_INCH / context.getResources().getDisplayMetrics().ydpi);
    }

    /**
     * The angle, in radians from 0 to PI/2, between the line through the two points and the X
     * axis.
     */
    public static double angleBetweenLineAndX(float x1, float y1, float x2, float y2) {
        // Taking absolute values folds every direction into the first quadrant. (0,0) to (1,-1)
        // gives atan2(1,1) = PI/4, a vertical line gives PI/2, and equal points give atan2(0,0) =
        // 0.
        return Math.atan2(Math.abs(y2 - y1), Math.abs(x2 - x1));
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both end in false.
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void writeByteToFile(byte[] bytes, File file) {
        OutputStream out = null;
        try {
            // Opening truncates an existing file. A missing directory throws
            // FileNotFoundException, which is an IOException, so it is only logged and the caller
            // gets no signal.
            out = new FileOutputStream(file);
            out.write(bytes);
        } catch (IOException e) {
            Log.e(TAG, "Error writing " + file, e);
        } finally {
            close(out);
        }
    }

    public static void copyFile(String sourcePath, String destinationPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(sourcePath);
            out = new FileOutputStream(destinationPath);
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 only at end of stream. Writing just count bytes matters because the
            // last read usually fills only part of the buffer.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            Log.e(TAG, "Error copying " + sourcePath + " to " + destinationPath, e);
        } finally {
            close(in);
            // Each stream is closed separately, and close swallows its own exception, so a failure
            // closing in still lets out close.
            close(out);
        }
    }

    public static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The file length only sizes the first buffer. The loop reads until end of stream, so
            // the result holds exactly what was read.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            // Exceptions here reach the caller, and the stream closes whether reading succeeded or
            // failed.
            in.close();
        }
    }

    /**
     * The colour chosen with the colour bar: its hue with the chosen saturation and luminosity.
     */
    public static int getActiveColor(Context context) {
        SharedPreferences permPrefs = context.getSharedPreferences(ApplicationConstants.PERMANENT_PREFERENCES, Context.MODE_PRIVATE);
        // Unset preferences default to red with saturation and luminosity 0; getConsolidatedColor
        // combines the three values.
        SketchesColor color = new SketchesColor(permPrefs.getInt(Preferences.COLOR, Color.RED),
                permPrefs.getInt(Preferences.COLOR_SATURATION, 0), permPrefs.getInt(Preferences.COLOR_LUMINOSITY, 0));
        return SketchesColor.getConsolidatedColor(color);
    }

    /**
     * The drawable as a bitmap painted in the colour, keeping the drawable's alpha.
     */
    public static Bitmap applyColorFilter(Context context, int drawableId, int color) {
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), drawableId);
        // decodeResource returns an immutable bitmap by default, so drawing goes onto a new
        // ARGB_8888 bitmap of the same size.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN takes the colour from the filter and the alpha from the source. A
        // half-transparent pixel becomes the colour at half alpha, and transparent pixels stay
        // transparent.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        source.recycle();
        return result;
    }

    /**
     * Accepts null for a stream that never opened, and logs close errors instead of throwing them.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "Error closing stream", e);
            }
        }
    }
}
