/*
 * Saves the active drawing's layers through SaveManager on an AsyncTask background thread. The
 * constructor checks whether any layer is marked to be saved. If one is, onPreExecute blocks
 * drawing interactions and may show a save indicator. The background step reads the active drawing
 * id from preferences and hands the layers, surface and a listener to SaveManager. That listener's
 * onSaveDone hides the indicator and unblocks the surface.
 */
package com.ixnetix.sketches.uimenu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.ixnetix.sketches.engine.DrawingSurface;
import com.ixnetix.sketches.engine.Layer;

import java.util.HashMap;
import java.util.Iterator;

public class SavingTask extends  AsyncTask<Void, Void, Void> {
    DrawingSurface surface;
    ImageView saveView;
    private Context context;
    private boolean popupRequired = false;
    private View root;
    /**
     * Values are cast to Layer, and the same map is passed to the save.
     */
    private HashMap layers;
    private SharedPreferences permPrefs;
    SaveManager saveMgr;
    boolean showSaveView = false;

    public SavingTask(Context ctx, DrawingSurface drawing, View view, HashMap loadedBitmaps, SharedPreferences mPrefs, boolean showSavePopup){
        context = ctx;
        surface = drawing;
        root = view;
        layers = loadedBitmaps;
        permPrefs = mPrefs;
        saveMgr = SaveManager.getInstance(ctx);
        showSaveView = showSavePopup;

        // popupRequired becomes true only if at least one Layer reports isToBeSaved. A null or
        // empty map leaves it false, so there is no blocking and no indicator.
        if (layers != null && !layers.isEmpty()) {
            Iterator it = layers.values().iterator();
            while(it.hasNext()) {
                if (((Layer)it.next()).isToBeSaved()) {
                    popupRequired = true;
                    break;
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (popupRequired) {
            surface.setBlockingInteractions(true);
            // saveView stays null when no layer needs saving or the popup was not requested, and
            // onSaveDone checks for that.
            saveView = (showSaveView)?saveMgr.displaySave(root):null;
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // This is null when the key is absent and is passed on unchanged.
        final String activeDrawingId = permPrefs.getString("activedrawingid", null);

        // The save is requested even when popupRequired is false.
        SaveManager.getInstance(context).save(
            activeDrawingId,
            layers,
            surface,
            new SaveManager.SaveListener() {
                @Override
                public void onSaveDone() {

                    if (saveView != null) {
                        saveMgr.hideSave(saveView, null);
                    }

                    // Unblocks only if the surface is still blocked.
                    if (surface.isBlockingInteractions()) {
                        surface.setBlockingInteractions(false);
                    }
                }

                @Override
                public void setRunningSave(int nbRunningSave) {

                }
            }
        );
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
    }
}
