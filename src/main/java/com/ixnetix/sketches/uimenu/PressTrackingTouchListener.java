/*
 * Tracks whether a finger still presses an image, and plays the click sound only when a press that
 * stayed inside the image is lifted. Subclasses react to each change of pressed through
 * onPressedChanged. Returning true consumes every event, so the view's own click handling never
 * receives them.
 */
package com.ixnetix.sketches.uimenu;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixnetix.sketches.uimenu.utils.SoundManager;

class PressTrackingTouchListener
  implements View.OnTouchListener
{
  final UIMenu menu;
  ImageView image = null;
  protected boolean pressed = false;
  
  public PressTrackingTouchListener(UIMenu menu, ImageView image)
  {
    this.menu = menu;
    this.image = image;
  }
  
  /**
   * Empty hook, run after pressed has really changed; overriding it is how a subclass reacts.
   */
  protected void onPressedChanged() {}
  
  protected void playClickSound()
  {
    // The context comes from the UIMenu singleton, not from the menu field.
    SoundManager.getInstance(UIMenu.getUiMenu().getApplicationContext()).playSound(SoundManager.SOUND_CLICK);
  }
  
  void setPressed(boolean pressed)
  {
    // onPressedChanged fires only on an actual change.
    if (this.pressed != pressed)
    {
      this.pressed = pressed;
      onPressedChanged();
    }
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    // getAction is not masked, so a second finger's down or up carries index bits, falls to
    // default and leaves pressed alone.
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      setPressed(true);
      break;
    case MotionEvent.ACTION_UP:
      if (this.pressed)
      {
        playClickSound();
        setPressed(false);
      }
      break;
    case MotionEvent.ACTION_MOVE:
      {
        int x = (int)event.getX();
        int y = (int)event.getY();
        // Leaving the image clears pressed, so lifting outside makes no sound; x or y of 0 counts
        // as outside.
        setPressed((x > 0) && (y > 0) && (x < this.image.getWidth()) && (y < this.image.getHeight()));
        break;
      }
    // A cancel clears pressed silently.
    case MotionEvent.ACTION_CANCEL:
      setPressed(false);
      break;
    default:
      break;
    }
    return true;
  }
}
