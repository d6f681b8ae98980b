package com.android.vending.licensing;

/**
 * Stand-in for the licence library's checker. There is no licence server here: every check is
 * refused, so the app's own counting and licence dialog decide what happens.
 */
public class LicenseChecker {
  public void checkAccess(l callback) {
    // Calls back at once on the caller's thread; the real checker queries the licensing service
    // asynchronously.
    callback.b();
  }
}
