/*
 * Confirmation dialog for erasing. init must hand it the layer thumbnail container before it is
 * shown, because onCreateDialog and the erase button both look views up there. Confirming calls
 * menu.clearLayer(1), empties the three layer thumbnails, dismisses and closes the layer view;
 * cancelling only dismisses. The nested listeners reach the fragment's menu and container through
 * the dialog reference they hold.
 */
package com.ixnetix.sketches.uimenu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bribevel.sketches.lite.R;

@SuppressLint({"ValidFragment"})
public class EraseLayerDialog
  extends DialogFragment
{
  // Set by init, which must run before onCreateDialog looks up the ribbon in it.
  View layerThumbnailContainer;
  final UIMenu menu;
  
  public EraseLayerDialog(UIMenu menu)
  {
    this.menu = menu;
  }
  
  // The framework restores the dialog with this constructor when the activity is recreated.
  public EraseLayerDialog()
  {
    this(null);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // A restored dialog has no menu, so it is not shown.
    setShowsDialog(this.menu != null);
  }
  
  // Before building the dialog, the first layer ribbon is made visible.
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    ((ImageView)this.layerThumbnailContainer.findViewById(R.id.MA_imageView_ribbonLayer1)).setVisibility(View.VISIBLE);
    Dialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.layerview_eraseDialog_title).setMessage(R.string.layerview_eraseDialog_text).setPositiveButton(R.string.layerview_eraseDialog_ok, new EraseClickListener(this)).setNegativeButton(R.string.layerview_eraseDialog_cancel, new CancelClickListener(this)).create();
    // Keeps the status bar hidden while the dialog shows.
    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Touches outside the dialog do not dismiss it.
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }
  
  public void init(View layerThumbnailContainer)
  {
    this.layerThumbnailContainer = layerThumbnailContainer;
  }
  
  static class CancelClickListener
    implements DialogInterface.OnClickListener
  {
    final EraseLayerDialog dialog;
  
    CancelClickListener(EraseLayerDialog dialog)
    {
      this.dialog = dialog;
    }
  
    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
      // Cancel changes nothing on the canvas; it only dismisses.
      this.dialog.dismiss();
    }
  }
  
  static class EraseClickListener
    implements DialogInterface.OnClickListener
  {
    final EraseLayerDialog dialog;
  
    EraseClickListener(EraseLayerDialog dialog)
    {
      this.dialog = dialog;
    }
  
    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
      // Clearing goes through the menu first; the three thumbnail images are then emptied directly
      // before anything closes.
      this.dialog.menu.clearLayer(1);
      ((ImageView)this.dialog.layerThumbnailContainer.findViewById(R.id.MA_imageView_layer1)).setImageBitmap(null);
      ((ImageView)this.dialog.layerThumbnailContainer.findViewById(R.id.MA_imageView_layer2)).setImageBitmap(null);
      ((ImageView)this.dialog.layerThumbnailContainer.findViewById(R.id.MA_imageView_layer3)).setImageBitmap(null);
      // Order: dismiss the fragment, then close the layer view that holds the thumbnails.
      this.dialog.dismiss();
      this.dialog.menu.closeLayerView();
    }
  }
}
