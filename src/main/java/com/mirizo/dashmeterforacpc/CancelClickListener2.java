package com.mirizo.dashmeterforacpc;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {

  final DashMeterActivity activity;

  CancelClickListener2(DashMeterActivity activity) {
    this.activity = activity;
  }

  /**
   * Only closes the dialog; the activity reference is not used.
   */
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
