/*
 * Callbacks from Try1HourManager for a trial granted, a trial refused, and a trial period ended.
 */
package com.ixnetix.sketches.uimenu.iap;

public abstract interface Try1HourManager$TryListener
{
  public abstract void onTryOK();
  
  public abstract void onTryKO();
  
  public abstract void tryPeriodExpired();
}
