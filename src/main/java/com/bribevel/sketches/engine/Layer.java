/*
 * Holds the display state of one numbered drawing layer and mirrors it to the "temp_settings"
 * shared preferences under keys such as "layer2.hidden". init reloads the hidden and multiplied
 * flags from those keys, while each setter commits its change before updating the field. Selecting
 * a layer notifies observers with a LayerMsg and records the layer as the new "selectedLayer".
 * Layer numbers run from 1 to LAYER_NUMBER.
 */
package com.bribevel.sketches.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Observable;

/**
 * Class representing a layer
 * 
 */
public class Layer extends Observable {

	protected static final String TAG = "Layer";
	public static final int LAYER_NUMBER = 3;
	public static final String LAYER = "layer";
	protected int number;
	/**
	 * hasChanged replaces Observable's own change flag, so the overrides below and notifyObservers
	 * both read this field.
	 */
	protected boolean isHidden, isMultiplied, toBeSaved, isSelected, hasChanged = false;

	/** Layer context */
	protected Context context;
	protected SharedPreferences tempPref, permPref;

	public static int get1stLayerIdx() {
		return 1;
	}

	public static int getLastLayerIdx() {
		return LAYER_NUMBER;
	}

	/** Layer constructor */
	public Layer(Context context, int number) {
		// Uses the application context so a layer does not keep an activity alive.
		this.context = context.getApplicationContext();
		this.permPref = context.getApplicationContext().getSharedPreferences("permanent_settings", Context.MODE_PRIVATE);
		this.tempPref = context.getApplicationContext().getSharedPreferences("temp_settings", Context.MODE_PRIVATE);
		this.number = number;
		isHidden = isMultiplied = isSelected = false;
	}

	/** Observable */
	@Override
	public void clearChanged() {
		hasChanged = false;
	}

	/** Layer number getter */
	public int getNumber() {
		return number;
	}

	/** Hidden state getter */
	public boolean isHidden() {
		return isHidden;
	}

	public boolean isToBeSaved() {
		return true;
	}

	/** Multiplied state getter */
	public boolean isMultiplied() {
		return isMultiplied;
	}

	/** Selected state getter */
	public boolean isSelected() {
		return isSelected;
	}

	/** Layer init */
	public void init() {

		// Resets every flag before the preferences are read, so a missing key leaves the flag
		// false.
		hasChanged = isHidden = isMultiplied = toBeSaved = isSelected = false;

		/** Setting hidden and multiplied states from prefs */
		isHidden = tempPref.getBoolean(LAYER + number + ".hidden", false);
		isMultiplied = tempPref.getBoolean(LAYER + number + ".multiplied", false);

	}

	/** Observable */
	@Override
	public boolean hasChanged() {
		return hasChanged;
	}

	/** Observable */
	@Override
	public void setChanged() {
		hasChanged = true;
	}

	/** Hidden state setter */
	public void setHidden(boolean isHidden) {
		// commit writes synchronously, so the stored value is in place before the field changes.
		tempPref.edit().putBoolean(LAYER + number + ".hidden", isHidden).commit();
		this.isHidden = isHidden;
	}

	/** Multiplied state setter */
	public void setMultiplied(boolean isMultiplied) {
		tempPref.edit().putBoolean(LAYER + number + ".multiplied", isMultiplied).commit();
		this.isMultiplied = isMultiplied;
	}

	/** Layer number setter */
	public void setNumber(int number) {
		this.number = number;
	}

	/** Selected state setter */
	public void setSelected(boolean isSelected) {

		if (isSelected) {

			Log.d(TAG, LAYER + " " + number + " selected");

			// notifyObservers only delivers when hasChanged() is true, so the flag is set first.
			// The message carries the previously selected layer number from the preferences, which
			// defaults to 1, before that value is overwritten with this layer's number.
			setChanged();
			notifyObservers(new LayerMsg(LayerMsg.LAYER_SELECTION, tempPref.getInt("selectedLayer", 1)));
			clearChanged();
			tempPref.edit().putInt("selectedLayer", number).commit();
		}

		// Deselecting only clears the field; no message is sent and the stored selectedLayer stays
		// as it was.
		this.isSelected = isSelected;
	}

	/** To be saved state setter */
	public void setToBeSaved(boolean toBeSaved) {
		this.toBeSaved = toBeSaved;
	}

	/**
	 * Class representing a layer observable message
	 * 
	 */
	public class LayerMsg {

		/**
		 * An inner class, so a message can only be built through a Layer instance; setSelected
		 * sends LAYER_SELECTION with the old layer number as its content.
		 */
		private String msgType; /** Message type */
		private Object msgContent; /** Message content */

		public static final String LAYER_UPDATE = "layer_update";
		public static final String LAYER_SELECTION = "layer_selection";

		public LayerMsg(String msgType) {
			this.msgType = msgType;
		}

		/** notifyObservers constructor */
		public LayerMsg(String msgType, Object msgContent) {
			this.msgType = msgType;
			this.msgContent = msgContent;
		}

		public Object getMsgContent() {
			return msgContent;
		}

		/** Message type getter */
		public String getMsgType() {
			return msgType;
		}
	}

	public class LayerUpdateInfo {

	    private String layerVersionPath, layerTimestamp;

	    public LayerUpdateInfo(String layerVersionPath, String layerTimestampPath) {
			this.layerVersionPath = layerVersionPath;
			this.layerTimestamp = layerTimestampPath;
		}

		public String getLayerTimestamp() {
			return layerTimestamp;
		}

		public String getLayerVersionPath() {
			return layerVersionPath;
		}
	}

}
