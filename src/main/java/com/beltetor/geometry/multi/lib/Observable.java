package com.beltetor.geometry.multi.lib;

/**
 * objects that are dependent on another object 
 * must be notified automatically of any state changes
 * in the object.
 *
 */
public interface Observable {

  /**
   * The addObserver method takes as a parameter an object that
   * implements the Observer interface. 
   * 
   * The Observable calls the Observer's update method 
   * when the Observable changes its state.
   */
  public void addObserver(Observer observer);
  
  /**
   * The deleteObserver method is called when 
   * an object needs to be removed from the observer
   */
  public void deleteObserver(Observer observer);
}
