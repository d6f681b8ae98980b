/*
 * Dialog click handler that finishes the owning DashMeterActivity for any button, since which is
 * never read.
 */
package com.mirizo.dashmeterforacpc;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {

  final DashMeterActivity activity;
  FinishClickListener(DashMeterActivity activity) {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which) {
    this.activity.finish();
  }
}
