/*
 * Wires the undo and redo buttons that sit over a drawing surface and drives its undo and redo
 * stack. A single shared instance holds a weak reference to the UIMenu, and init() reads a stored
 * on/off setting and, when it is on, adds two touch-tracking image buttons to the menu's root
 * layout. Their taps call undo() or redo(), which lock on a shared object, ask the surface whether
 * a step is available and then either apply it or play a refusal. Each outcome briefly shows a
 * centred overlay image that fades out and removes itself. Changes to the setting add or remove
 * the buttons while the app runs.
 */
package com.ixnetix.sketches.uimenu.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.ixnetix.sketches.engine.DrawingSurface;
import com.ixnetix.sketches.uimenu.UIMenu;
import com.bribevel.sketches.lite.R;

import java.lang.ref.WeakReference;

public class UndoManager implements SharedPreferences.OnSharedPreferenceChangeListener {	

	private static final String TAG = "UndoManager";
	public SharedPreferences permPrefs;
    /**
     * Weak so this singleton does not keep a finished UIMenu alive; getInstance() uses a cleared
     * reference as the signal to rebuild.
     */
    private WeakReference uiMenuRef;
    
    private static UndoManager mInstance = null;
    
    private ImageView undo, redo;
	
	private boolean undoableImage = false;
	private boolean redoableImage = false;
	
	private SoundManager mSoundManager;
	/**
	 * Guards the surface's undo and redo calls; getLockStacks() hands it out so other code can
	 * synchronize on the same object.
	 */
	private Object lockStacks = new Object();
	
	private UndoManager(UIMenu _uiMenu) {		
		super();
		uiMenuRef = new WeakReference<UIMenu>(_uiMenu);
		Log.d(TAG, "undo redo constructor");
	}	
	
	public synchronized static UndoManager getInstance(UIMenu _uiMenu){
    	// A new instance is made on first use and again once the old UIMenu has been collected, so
    	// callers never get a manager bound to a dead menu.
    	if (mInstance == null || mInstance.uiMenuRef.get() == null) {
    			mInstance = new UndoManager(_uiMenu);
    	}
    	return mInstance;
    }	

    /**
     * The listener is registered before the enabled check, so with undo/redo turned off the
     * buttons stay null but turning the setting on later still reaches onSharedPreferenceChanged
     * and calls back in here.
     */
    public void init(){
    	UIMenu uiMenu = (UIMenu) uiMenuRef.get();
    	permPrefs = uiMenu.getSharedPreferences("permanent_settings", Context.MODE_PRIVATE);
        mSoundManager = SoundManager.getInstance(uiMenu);
        
    	permPrefs.registerOnSharedPreferenceChangeListener(this);
    	if(!permPrefs.getBoolean("undoRedoEnabled", true))
    		return;
    	
    	undo = new ImageView(uiMenu.getApplicationContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.setMargins(0, 0, 0, 0);
        undo.setLayoutParams(lp);
        undo.setImageResource(R.drawable.sketches_undo_off);
        // Inserted at child indexes 1 and 2 rather than appended, placing the buttons at fixed
        // positions in the root's child order.
        uiMenu.getRoot().addView(undo, 1);
        
        redo = new ImageView(uiMenu.getApplicationContext());
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // Both buttons align to the top-right corner; the redo button's top margin of one button
        // size (undoredo_size) stacks it directly below the undo button.
        lp.setMargins(0, uiMenu.getResources().getDimensionPixelSize(R.dimen.undoredo_size), 0, 0);
        redo.setLayoutParams(lp);
        redo.setImageResource(R.drawable.sketches_redo_off);
        uiMenu.getRoot().addView(redo, 2);
        Log.d(TAG, "undo redo views added");
        updateUndoredoImages(true);
        
        // The subclass overrides replace the base click sound, so a tap on this button only runs
        // undo(false).
        undo.setOnTouchListener(new ButtonOnTouchListener(undo){
        	@Override
        	protected void updateImage() {
	        	button.setImageResource(this.pressed ? R.drawable.sketches_undo_on : R.drawable.sketches_undo_off);
	        }
	        
	        @Override
	        protected void onClick() {
	        	undo(false);
	        }
	    });
        redo.setOnTouchListener(new ButtonOnTouchListener(redo) {
        	@Override
        	protected void updateImage() {
	        	button.setImageResource(this.pressed ? R.drawable.sketches_redo_on : R.drawable.sketches_redo_off);
	        }
	        
	        @Override
	        protected void onClick() {
	        	redo(false);
	        }
	    });
    }
    

	public void undo(boolean fromEngine) {
    	UIMenu uiMenu = (UIMenu) uiMenuRef.get();
        
        // The availability check and the undo happen under one lock, so nothing else synchronizing
        // on lockStacks can change the stack between them.
        synchronized (lockStacks) {
            if (!uiMenu.getSurface().canUndo()) {
            	nope();
                Log.d(TAG, "no undo available");
            } else {
                mSoundManager.playSound(SoundManager.SWIPE02_CLICK);

                DrawingSurface surface = uiMenu.getSurface();
                Log.d(TAG, "undo");
                surface.undo();
            	surface.requestRender();
            	updateUndoredoImages(false);
            	
            	// A fresh overlay is made for every undo, so rapid taps stack several fading
            	// overlays; each one removes only itself when its own fade ends.
            	final ImageView view = new ImageView(uiMenu);
        		view.setImageResource(R.drawable.undo_overlay);
        		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        	    lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        	    view.setLayoutParams(lp);
        	    uiMenu.getRoot().addView(view);
        		
        	    final UIMenu tmp = uiMenu;
        	    // Fades alpha from 1 to 0 over the undoredo_hide_duration resource; removal is
        	    // tied to the end callback so the overlay stays in the layout until fully
        	    // transparent.
        	    ObjectAnimator o = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(uiMenu.getResources().getInteger(R.integer.undoredo_hide_duration));
        	    o.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationCancel(Animator animation) {}
					@Override
					public void onAnimationEnd(Animator animation) {
						Log.d(TAG, "undo msg fade out ended");
						tmp.getRoot().removeView(view);
					}
					@Override
					public void onAnimationRepeat(Animator animation) {}
					@Override
					public void onAnimationStart(Animator animation) {}
        	    });
        	    o.start();
            } 
        }    
	}
	
	/**
	 * Mirrors undo(): same lock, same check-then-apply order and same self-removing overlay, using
	 * the surface's redo side.
	 */
	public void redo(boolean fromEngine) {
		UIMenu uiMenu = (UIMenu) uiMenuRef.get();
        synchronized (lockStacks) {
            if (!uiMenu.getSurface().canRedo()) {
            	nope();
                Log.d(TAG, "no redo available");
            } else {
                mSoundManager.playSound(SoundManager.SWIPE02_CLICK);

                DrawingSurface surface = uiMenu.getSurface();
                Log.d(TAG, "redo");
                surface.redo();
            	surface.requestRender();
            	updateUndoredoImages(false);
            	
            	final ImageView view = new ImageView(uiMenu);
        		view.setImageResource(R.drawable.redo_overlay);
        		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        	    lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        	    view.setLayoutParams(lp);
        	    uiMenu.getRoot().addView(view);
        		
        	    final UIMenu tmp = uiMenu;
        	    ObjectAnimator o = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(uiMenu.getResources().getInteger(R.integer.undoredo_hide_duration));
        	    o.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationCancel(Animator animation) {}
					@Override
					public void onAnimationEnd(Animator animation) {
						tmp.getRoot().removeView(view);
					}
					@Override
					public void onAnimationRepeat(Animator animation) {}
					@Override
					public void onAnimationStart(Animator animation) {}
        	    });
        	    o.start();
            } 
        }    
	}
	
	

    
    /**
     * Shared refusal for both undo and redo: plays the "no" sound and flashes the empty overlay,
     * timed by nope_hide_duration instead of the undo/redo fade.
     */
    private void nope() {
    	UIMenu uiMenu = (UIMenu) uiMenuRef.get();
    	mSoundManager.playSound(SoundManager.NO01_CLICK);
    	final ImageView view = new ImageView(uiMenu);
		view.setImageResource(R.drawable.undo_empty_overlay);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	    view.setLayoutParams(lp);
	    uiMenu.getRoot().addView(view);
		
	    final UIMenu tmp = uiMenu;
	    ObjectAnimator o = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(uiMenu.getResources().getInteger(R.integer.nope_hide_duration));
	    o.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {
				tmp.getRoot().removeView(view);
			}
			@Override
			public void onAnimationRepeat(Animator animation) {}
			@Override
			public void onAnimationStart(Animator animation) {}
	    });
	    o.start();
    }
    
    public void updateUndoredoImages(boolean checkOnly){
    	
    }
    
	public Object getLockStacks() {
		return lockStacks;
	}

    
    /**
     * Both buttons are null when init() stopped early because the setting was off, or after
     * recycle(), so the null check skips those cases.
     */
    public void hideButtons(){
    	if(undo == null || redo == null)
    		return;
    	undo.setVisibility(View.INVISIBLE);
    	redo.setVisibility(View.INVISIBLE);
    }
    
    public void showButtons(){
    	if(undo == null || redo == null)
    		return;    	
    	undo.setVisibility(View.VISIBLE);
    	redo.setVisibility(View.VISIBLE);
    }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		Log.d(TAG, "onSharedPreferenceChanged");
		// Only the undo/redo toggle is handled; other keys in the same preferences file are
		// ignored.
		if(key.compareTo("undoRedoEnabled") == 0){
			// Turning the setting on runs the whole init() again, which builds and adds a new pair
			// of buttons.
			if(prefs.getBoolean(key, true))
				init();
			else{
				UIMenu uiMenu = (UIMenu) uiMenuRef.get();
				uiMenu.getRoot().removeView(undo);
				uiMenu.getRoot().removeView(redo);
			}
		}
	}
	
    /**
     * Clearing mInstance makes the next getInstance() build a fresh manager; init() must run again
     * before the buttons or preferences are used.
     */
    public void recycle(){
    	permPrefs.unregisterOnSharedPreferenceChangeListener(this);
    	permPrefs = null;
    	undo = null;
    	redo = null;
    	mInstance = null;
	}
    
    /**
     * Tracks whether a finger is still over the button and only reports a click when it lifts
     * while still inside, the same behaviour as a standard button.
     */
    public class ButtonOnTouchListener implements View.OnTouchListener {

        ImageView button = null;
        protected boolean pressed = false;

        public ButtonOnTouchListener( ImageView button) {
            this.button = button;
        }

        protected void updateImage() {

        }

        /**
         * Default click only plays the generic click sound; the undo and redo buttons override it
         * to run their action instead.
         */
        protected void onClick() {
        	final UIMenu uiMenu = UIMenu.getUiMenu();
            SoundManager soundManager = SoundManager.getInstance(uiMenu.getApplicationContext()); 
            soundManager.playSound(SoundManager.SOUND_CLICK);
        }

        void setPressed(boolean on) {
            // updateImage() runs only when the pressed state actually flips, so repeated MOVE
            // events inside the button do not reset the image on every event.
            if ( this.pressed != on ) {
                this.pressed = on;
                updateImage();
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch(motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setPressed(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    break;
                case MotionEvent.ACTION_UP:
                    // A press cancelled by sliding off leaves pressed false, so lifting the finger
                    // there gives no click.
                    if ( pressed ) {
                        onClick();
                        setPressed(false);
                    } 
                    break;
                case MotionEvent.ACTION_MOVE:
                    int x = (int) motionEvent.getX();
                    int y = (int) motionEvent.getY();


                    // Bounds are in the button's own coordinates; for an 80-pixel-wide button a
                    // move to x=85 gives isInside false and releases it, and sliding back to x=40
                    // presses it again. A coordinate of exactly 0 also counts as outside.
                    boolean isInside = (x > 0 && y > 0 && x < button.getWidth() && y < button.getHeight());

                    setPressed(isInside);
                    break;
            }

            // Returning true for every action consumes the whole gesture, so this listener
            // receives the MOVE and UP events that follow DOWN.
            return true;
        }
    }
    
    
}
