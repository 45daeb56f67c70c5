package com.beltetor.geometry.multi.lib;

/**
 * An object that implements the Observer interface becomes an Observer, 
 * which can then "register" itself with an Observable object.
 *
 */
public interface Observer {
  
  /**
   * Called by the Observable when its state changes.
   */
  public void update(Observable observable, Object data);
}
