/*
 * Dialog button handler that saves WelcomeDialogFlag as false in the activity's welcome
 * preferences, writing synchronously with commit, then cancels the dialog.
 */
package com.mirizo.dashmeterforacpc;

import android.content.DialogInterface;

class WelcomeDialogListener implements DialogInterface.OnClickListener {

  final DashMeterActivity activity;

  WelcomeDialogListener(DashMeterActivity activity) {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which) {
    activity.welcomePrefs.edit().putBoolean("WelcomeDialogFlag", false).commit();
    dialog.cancel();
  }
}
