/*
 * Keeps one shared SoundPool that preloads four raw sound resources when the "soundEnabled"
 * preference is true, which is its default. It plays a sound by resource id only after every load
 * has reported completion. getInstance builds the singleton and calls initSounds. soundTable maps
 * resource ids to pool sample ids, and loadedSoundCount gates playback. Turning the preference off
 * releases the pool and clears the singleton. recycle stops the instance listening for preference
 * changes.
 */
package com.ixnetix.sketches.uimenu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;

import com.bribevel.sketches.lite.R;

import java.util.HashMap;

public class SoundManager implements SharedPreferences.OnSharedPreferenceChangeListener {

	private SoundPool soundPool;
	/**
	 * Keys are resource ids and values are the sample ids returned by SoundPool.load.
	 */
	private HashMap soundTable;

	private static SoundManager mInstance = null;
    public static int SOUND_CLICK = R.raw.clic03;
    public static int NO01_CLICK = R.raw.no01;
    public static int SWIPE02_CLICK = R.raw.swipe02;
    public static int PAGE_TURN_OK_01_CLICK = R.raw.page_turn_ok_01;

    /**
     * The length of this array, four, is the count playSound waits for.
     */
    private int[] sounds = new int[] {SOUND_CLICK, NO01_CLICK, SWIPE02_CLICK, PAGE_TURN_OK_01_CLICK};

	private Context mContext;
	/**
	 * Raised in the load-complete callback. playSound plays only when it equals sounds.length.
	 */
	int loadedSoundCount = 0;
	private SharedPreferences permPrefs;

	/**
	 * Constructor
	 */
	private SoundManager(Context context) {
		mContext = context;
		soundTable = new HashMap();
		permPrefs = mContext.getSharedPreferences("permanent_settings", Context.MODE_PRIVATE);
		// Registering here makes this instance receive every change to the "permanent_settings"
		// preferences.
		permPrefs.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Get SoundManager instance
	 */
	public static synchronized SoundManager getInstance(Context context) {
		if (mInstance == null){
			// The application context is used so the singleton does not hold an activity.
			mInstance = new SoundManager(context.getApplicationContext());
			//Static preload of sounds
			mInstance.initSounds();
		}

		return mInstance;
	}

	private void initSounds() {
		// Load sounds from preferences
		boolean soundsOn = permPrefs.getBoolean("soundEnabled", true);

		// When sounds are off, soundPool stays null and playSound does nothing.
		if (soundsOn) {
			// Fill soundTable
			soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
			// Each resource is loaded with priority 1, and its sample id is stored under the
			// resource id.
			for (int idSound: sounds) {
				soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

                    @Override
					public void onLoadComplete(SoundPool pool, int sampleId, int status) {
						// Counts each completion whatever its status.
						loadedSoundCount++;
					}
				});
				// auto priority and load priority
				soundTable.put(idSound, soundPool.load(mContext, idSound, 1));
			}
		}
	}

	/*
	 * Convenience method to play sound
	 */
	public void playSound(int id) {

		if(soundPool!=null){

			synchronized(soundPool){
				//Don't bother to play sound if all loading job has not been done yet 
				if(loadedSoundCount == sounds.length){
					/* Calculate Volume */
					AudioManager audioManager = (AudioManager) mContext
							.getSystemService(Context.AUDIO_SERVICE);
					float streamVolume = audioManager
							.getStreamVolume(AudioManager.STREAM_MUSIC);
					// Ids other than the four loaded resources have no entry and are ignored.
					if(soundTable.get(id)!=null){
						// Plays at full left and right volume with priority 10, no loop and normal
						// rate.
						soundPool.play((Integer) soundTable.get(id), 1, 1, 10, 0, 1f);
					}
				}
			}
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences permPrefs, String key) {
		// Only the "soundEnabled" key is handled.
		if(key.compareTo("soundEnabled")==0){
			boolean soundsOn = permPrefs.getBoolean(key, true);
			if(soundsOn){
				//Enable sound
				if(loadedSoundCount==0){
					// Reloads only when no load completion is counted.
					initSounds();
				}
			}else{
				//Delete sound
				synchronized (soundPool) {
					// Disabling resets the counter and the table, releases the pool and clears the
					// singleton, so the next getInstance builds and loads a new one.
					loadedSoundCount = 0;
					soundTable.clear();
					soundPool.release();
					soundPool = null;
					mInstance = null;
				}
			}
		}

	}

	public void recycle() {
		// After this, preference changes no longer reach this instance.
		permPrefs.unregisterOnSharedPreferenceChangeListener(this);
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		// The next getInstance creates a fresh manager.
		mInstance = null;
	}
}
