/*
 * Base for this package's dialogs. It holds the client, its context and a progress helper, caps
 * the window at 360 by 640 dp, and pins the activity's orientation while shown. showDialog sizes
 * the window, records and locks the activity orientation, and then shows. The dismiss listener set
 * in the constructor puts back the recorded value, so the restore returns the caller's setting
 * only if lockOrientation ran first. The divider helpers add a pair of 1 dp lines in two colors to
 * a LinearLayout.
 */
package com.samsung.android.penup.internal.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.android.penup.PenupClient;
import com.samsung.android.penup.internal.ProgressDialogHelper;

class BaseDialog extends Dialog {

  // color
  private static final String COLOR_DIVIDER_IMAGE_VIEW_COLOR_1 = "#bcbcbc";
  /**
   * Color of the second line in each divider pair, which is added right after the first.
   */
  private static final String COLOR_DIVIDER_IMAGE_VIEW_COLOR_2 = "#ffffff";
  
  // maximum size of popups adjusted by the size of displays
  protected static final int DP_MAX_DIALOG_HEIGHT = 640;
  /**
   * Converted to px in setDialogSize. At density 2.0, for example, the caps are 720 by 1280 px.
   */
  protected static final int DP_MAX_DIALOG_WIDTH = 360;

  // activity related instances
  private int mRequestedOrientation;
  protected PenupClient mPenupClient;
  protected Context mContext;
  protected ProgressDialogHelper mProgressDialogHelper;

  BaseDialog(PenupClient client) {
    super(client.getContext());

    mPenupClient = client;
    mContext = client.getContext();
    mProgressDialogHelper = new ProgressDialogHelper(mContext);
    // Kept until lockOrientation records the activity's own value. If that never succeeds,
    // dismissing sets the activity to sensor orientation.
    mRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    // Outside touches don't close the dialog, but back still cancels it.
    setCanceledOnTouchOutside(false);
    setCancelable(true);

    setOnDismissListener(new OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialogInterface) {
        restoreOrientation();
      }
    });
  }

  void showDialog() {
    // Skipping when already showing avoids locking twice, which would record the locked
    // orientation as the one to restore.
    if (!this.isShowing()) {
      setDialogSize();
      lockOrientation();
      this.show();
    }
  }

  /**
   * Adds two 1 dp wide, full-height views side by side, grey first and then white, sharing one
   * LayoutParams.
   */
  protected void setVerticalDividerImageView(LinearLayout box) {
    // left vertical bar
    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
            convertDpToPx(1),
            LinearLayout.LayoutParams.MATCH_PARENT);

    ImageView imageView = new ImageView(mContext);
    imageView.setLayoutParams(layoutParams1);
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    imageView.setBackgroundColor(Color.parseColor(COLOR_DIVIDER_IMAGE_VIEW_COLOR_1));
    box.addView(imageView);

    imageView = new ImageView(mContext);
    imageView.setLayoutParams(layoutParams1);
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    imageView.setBackgroundColor(Color.parseColor(COLOR_DIVIDER_IMAGE_VIEW_COLOR_2));
    box.addView(imageView);
  }

  /**
   * The same pair as the vertical divider, but 1 dp tall, full width and stacked.
   */
  protected void setHorizontalDividerImageView(LinearLayout box) {
    // top horizontal bar
    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            convertDpToPx(1));

    ImageView imageView = new ImageView(mContext);
    imageView.setLayoutParams(layoutParams1);
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    imageView.setBackgroundColor(Color.parseColor(COLOR_DIVIDER_IMAGE_VIEW_COLOR_1));
    box.addView(imageView);

    imageView = new ImageView(mContext);
    imageView.setLayoutParams(layoutParams1);
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    imageView.setBackgroundColor(Color.parseColor(COLOR_DIVIDER_IMAGE_VIEW_COLOR_2));
    box.addView(imageView);
  }

  /**
   * The argument is in dp, and the result truncates, e.g. 1 dp at density 1.5
   * gives 1 px.
   */
  protected int convertDpToPx(int dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
            mContext.getResources().getDisplayMetrics());
  }

  /**
   * Each side gets the dp cap when the screen is larger than it, otherwise the screen size minus a
   * truncated 5%. At density 2.0, a 1080x1920 screen gets 720 by 1280. A 600 px wide screen gets a
   * width of 600 - 30 = 570.
   */
  void setDialogSize() {
    DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
    int screenHeight = metrics.heightPixels;
    int screenWidth = metrics.widthPixels;

    int MAX_DIALOG_HEIGHT = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            DP_MAX_DIALOG_HEIGHT,
            mContext.getResources().getDisplayMetrics());

    int MAX_DIALOG_WIDTH = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            DP_MAX_DIALOG_WIDTH,
            mContext.getResources().getDisplayMetrics());

    // sets the popup size to create indication of the popup
    WindowManager.LayoutParams params = getWindow().getAttributes();
    if (screenHeight > MAX_DIALOG_HEIGHT) {
      params.height = MAX_DIALOG_HEIGHT;
    } else {
      params.height = screenHeight - (int) (screenHeight * 0.05);
    }

    if (screenWidth > MAX_DIALOG_WIDTH) {
      params.width = MAX_DIALOG_WIDTH;
    } else {
      params.width = screenWidth - (int) (screenWidth * 0.05);
    }
    getWindow().setAttributes(params);
  }

  /**
   * This method locks the orientation.
   */
  protected void lockOrientation() {
    try {
      // The cast throws when the client's context is not an Activity. The catch prints the
      // exception and leaves the orientation untouched.
      Activity activity = (Activity) mContext;
      mRequestedOrientation = activity.getRequestedOrientation();
      int currentOrientation = activity.getResources().getConfiguration().orientation;

      // The sensor landscape and portrait modes keep the current orientation family while still
      // allowing the device to flip 180 degrees.
      if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
      } else {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * This method restores the orientation.
   */
  final void restoreOrientation() {
    try {
      Activity activity = (Activity) mContext;
      // Puts back the value saved by lockOrientation, or sensor orientation if none was saved. A
      // non-Activity context is caught the same way.
      activity.setRequestedOrientation(mRequestedOrientation);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
