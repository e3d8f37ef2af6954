/*
 * Keeps the layer panel's indicator images in step with layer state. The constructor subscribes to
 * every Layer in the given map, and clearObservers unsubscribes them all. On a "layer_selection"
 * message, update hides the ribbon and bookmark of every other layer and sets each one's overlay
 * from its hidden flag. It then shows the ribbon of the layer that sent the message and sets its
 * overlay and bookmark. Views are found by building resource names from the layer number. Layer 1
 * never has its overlay or bookmark touched.
 */
package com.ixnetix.sketches.uimenu;

import android.view.View;
import android.widget.ImageView;

import com.ixnetix.sketches.engine.Layer;
import com.bribevel.sketches.lite.R;

import java.util.Collection;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class LayerObserver implements Observer {
    final UIMenu menu;

    /**
     * The keys are not used here; only the Layer values are observed and walked.
     */
    private HashMap layers;

    public LayerObserver(UIMenu menu, HashMap theLayers) {
        this.menu = menu;
        this.layers = theLayers;
        // Subscribes every layer now, so the observer must later be detached with clearObservers
        // to stop receiving updates.
        for (Layer theLayer : (Collection<Layer>)layers.values()) {
            theLayer.addObserver(this);
        }
    }

    @Override
    public void update(Observable observable, Object objectMessage) {
        // Assumes every message is a Layer.LayerMsg; any other message type is ignored.
        if (((Layer.LayerMsg)objectMessage).getMsgType().compareTo("layer_selection") == 0) {
            Layer theChangedLayer = (Layer)observable;

            // With no layer panel shown, the message is dropped and no views are touched.
            if (menu.layerView != null) {
                //for every layer that is not the selected one, show the overlay if the layer is hidden and hide the ribbon and the bookmark
                //for the selected layer, show the ribbon and update the overlay and the bookmark
                for (Layer theLayer : (Collection<Layer>)layers.values()) {
                    if (theLayer.getNumber() != ((Layer)observable).getNumber()) { //current layer is not the selected one
                        int theImageResId = 0;
                        int currentBookmarkId = 0;
                        // Only layers other than 1 have an overlay image looked up.
                        if (theLayer.getNumber() != 1) {
                            // The id name is built from the layer number, so layer 3 resolves
                            // MA_imageView_overlay3. getIdentifier returns 0 when no such name
                            // exists.
                            theImageResId = menu.getResources().getIdentifier("com.bribevel.sketches.lite:id/MA_imageView_overlay" + theLayer.getNumber(), null, null);
                            ImageView theImageView = (ImageView)menu.layerView.findViewById(theImageResId);
                            if (theLayer.isHidden())
                                theImageView.setVisibility(View.VISIBLE); //show the overlay of a hidden layer
                            else
                                theImageView.setVisibility(View.GONE);
                        }
                        theImageResId = menu.getResources().getIdentifier("com.bribevel.sketches.lite:id/MA_imageView_ribbonLayer" + theLayer.getNumber(), null, null);
                        menu.layerView.findViewById(theImageResId).setVisibility(View.GONE);
                        currentBookmarkId = menu.getResources().getIdentifier("com.bribevel.sketches.lite:id/MA_imageView_bookmarkLayer" + theLayer.getNumber(), null, null);
                        menu.layerView.findViewById(currentBookmarkId).setVisibility(View.GONE);
                    }
                }
                // Shown after the loop has hidden all other ribbons, so only the selected layer's
                // ribbon stays visible.
                int theImageResId = menu.getResources().getIdentifier("com.bribevel.sketches.lite:id/MA_imageView_ribbonLayer" + theChangedLayer.getNumber(), null, null);
                menu.layerView.findViewById(theImageResId).setVisibility(View.VISIBLE);

                if (theChangedLayer.getNumber() > 1) {
                    theImageResId = menu.getResources().getIdentifier("com.bribevel.sketches.lite:id/MA_imageView_overlay" + theChangedLayer.getNumber(), null, null);
                    ImageView theImageView = (ImageView)menu.layerView.findViewById(theImageResId);
                    if (theChangedLayer.isHidden())
                        theImageView.setVisibility(View.VISIBLE);
                    else
                        theImageView.setVisibility(View.GONE);

                    theImageResId = menu.getResources().getIdentifier("com.bribevel.sketches.lite:id/MA_imageView_bookmarkLayer" + theChangedLayer.getNumber(), null, null);
                    ImageView theBookmarkImageView = (ImageView)menu.layerView.findViewById(theImageResId);
                    // When both flags are set, the hide icon wins, because the multiply branch
                    // only changes the image for layers that are not hidden.
                    if (theChangedLayer.isHidden()) { //layer with the hide option active
                        theBookmarkImageView.setVisibility(View.VISIBLE);
                        theBookmarkImageView.setImageResource(R.drawable.bookmark_layer_hide);
                    }
                    // If the layer is neither hidden nor multiplied, the bookmark's visibility is
                    // left as it was.
                    if (theChangedLayer.isMultiplied()) {
                        theBookmarkImageView.setVisibility(View.VISIBLE);
                        if (!theChangedLayer.isHidden()) {
                            theBookmarkImageView.setImageResource(R.drawable.bookmark_layer_multiply);
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors the constructor; it uses the same map, so layers added to the map since then are
     * also detached.
     */
    public void clearObservers(){
        for (Layer theLayer : (Collection<Layer>)layers.values()) {
            theLayer.deleteObserver(this);
        }
    }
}
