/*
 * Callback interface whose one method, update, takes no arguments and returns nothing.
 */
package com.mirizo.dashmeterforacpc;

public interface ViewUpdater {

  void update();
}
