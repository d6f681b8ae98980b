/*
 * The welcome dialog's OK button: it writes nothing to the WelcomeDialogFlag preferences, so the
 * dialog appears again at the next onCreate.
 */
package com.mirizo.dashmeterforacpc;

import android.content.DialogInterface;

class WelcomeOkClickListener implements DialogInterface.OnClickListener {

  final DashMeterActivity activity;

  WelcomeOkClickListener(DashMeterActivity activity) {
    this.activity = activity;
  }

  /**
   * Only closes the dialog; the activity reference is not used.
   */
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
