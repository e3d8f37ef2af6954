/*
 * Models one numbered drawing layer that holds hidden, multiplied and selected flags in fields.
 * The hidden and multiplied flags are also mirrored into the "temp_settings" preferences under
 * keys built from "layer" and the number, and init reloads them from there. Selecting a layer
 * notifies observers with a LayerMsg carrying the layer number stored under "selectedLayer" before
 * the change, then stores this layer's number there. LayerMsg and LayerUpdateInfo are inner value
 * holders, so each needs an enclosing Layer instance.
 */
package com.ixnetix.sketches.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Observable;

public class Layer extends Observable {
	protected static final String TAG = "Layer";
	public static final String LAYER = "layer";
	/**
	 * Layers are numbered 1 to this value, as get1stLayerIdx and getLastLayerIdx return.
	 */
	public static final int LAYER_NUMBER = 3;
	protected Context context;
	protected int number;
	protected boolean hasChanged = false;
	protected boolean isHidden;
	protected boolean isMultiplied;
	protected boolean isSelected;
	protected boolean toBeSaved = false;
	protected SharedPreferences permPref; // for permanent preference settings
	protected SharedPreferences tempPref; // for session preferences such as if
											// this layer is hidden or
											// multiplied etc.

	public Layer(Context context, int number) {
		this.context = context.getApplicationContext();
		this.permPref = context.getApplicationContext().getSharedPreferences(
				"permanent_settings", 0);
		this.tempPref = context.getApplicationContext().getSharedPreferences(
				"temp_settings", 0);
		this.number = number;
		this.isHidden = false;
		this.isMultiplied = false;
		this.isSelected = false;
	}

	public void init() {
		this.hasChanged = false;
		this.isHidden = false;
		this.isMultiplied = false;
		this.toBeSaved = false;
		// Flags are reset first, then hidden and multiplied are overwritten from preferences,
		// falling back to false when no key was stored.
		this.isSelected=false;
		// restore the hidden state stored from the previous session
		this.isHidden = tempPref.getBoolean(LAYER + number + ".hidden", false);
		// restore the multiplied state stored from the previous session
		this.isMultiplied = tempPref.getBoolean(LAYER + number + ".multiplied",
				false);
	}

	/**
	 * These overrides keep the flag in this class; setChanged also raises Observable's own flag,
	 * the one notifyObservers reads.
	 */
	@Override
	public boolean hasChanged() {
		return this.hasChanged;
	}

	// method that set the changed flag to true
	@Override
	public void setChanged() {
		super.setChanged();
		this.hasChanged = true;
	}

	// method that simply reset the changed flag.
	@Override
	public void clearChanged() {
		this.hasChanged = false;
	}

	public void setSelected(boolean isSelected) {
		if (isSelected) {
			Log.d(TAG, "layer " + number + " selected");
			// Observable's notifyObservers delivers nothing unless its own changed flag is set, so
			// setChanged must come first.
			setChanged();
			// observers receive the previously selected layer number
			notifyObservers(new LayerMsg(
					LayerMsg.LAYER_SELECTION, tempPref.getInt("selectedLayer", 1)));
			clearChanged();
			tempPref.edit().putInt("selectedLayer", number).commit();
		}
		// Deselecting only updates the field; it neither notifies observers nor writes
		// preferences.
		this.isSelected = isSelected;
	}

	public boolean isSelected() {
		return this.isSelected;
	}

	public boolean isHidden() {
		return isHidden;
	}

	public void setHidden(boolean isHidden) {
		// Layer 2 writes key "layer2.hidden", which init reads back; commit writes synchronously
		// before the field changes.
		tempPref.edit().putBoolean(LAYER + number + ".hidden", isHidden)
				.commit();
		this.isHidden = isHidden;
	}

	public boolean isMultiplied() {
		return isMultiplied;
	}

	public void setMultiplied(boolean isMultiplied) {
		tempPref.edit().putBoolean(LAYER + number + ".multiplied", isMultiplied)
				.commit();
		this.isMultiplied = isMultiplied;
	}

	public int getNumber() {
		return number;
	}

	/**
	 * Changing the number also changes which preference keys setHidden, setMultiplied and init
	 * use.
	 */
	public void setNumber(int number) {
		this.number = number;
	}

	public boolean isToBeSaved() {
		return true;
	}

	public void setToBeSaved(boolean toBeSaved) {
		this.toBeSaved = toBeSaved;
	}

	public static int get1stLayerIdx() {
		return 1;
	}

	public static int getLastLayerIdx() {
		return LAYER_NUMBER;
	}

	/**
	 * msgContent stays null when the one-argument constructor is used.
	 */
	public class LayerMsg {
		private String msgType;
		private Object msgContent;
		public static final String LAYER_SELECTION = "layer_selection";
		public static final String LAYER_UPDATE = "layer_update";

		public LayerMsg(String msgType){
			this.msgType = msgType;
		}

		public LayerMsg(String msgType, Object msgContent){
			this.msgType = msgType;
			this.msgContent = msgContent;
		}

		public String getMsgType(){
			return this.msgType;
		}

		public Object getMsgContent(){
			return this.msgContent;
		}

	}

	/**
	 * Pairs a path string with a timestamp string; both are only stored and returned.
	 */
	public class LayerUpdateInfo {
		private String layerVersionPath;
		private String layerTimestamp;

		public LayerUpdateInfo(String layerVersionPath, String layerTimestamp){
			this.layerVersionPath = layerVersionPath;
			this.layerTimestamp = layerTimestamp;
		}

		public String getLayerVersionPath(){
			return layerVersionPath;
		}
		public String getLayerTimestamp(){
			return layerTimestamp;
		}

	}
}
