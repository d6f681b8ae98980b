package com.mirizo.dashmeterforacpc;

import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.mirizo.dashmetercore.TouchPoint;

class LongPressListener extends GestureDetector.SimpleOnGestureListener {

  final DashMeterActivity activity;

  LongPressListener(DashMeterActivity activity) {
    this.activity = activity;
  }

  /**
   * Sends what 3 with the press point; case 3 sets suppressTouch and shows the dashboard in mode 0 only.
   */
  public void onLongPress(MotionEvent ev) {
    super.onLongPress(ev);
    TouchPoint point = new TouchPoint(ev.getX(), ev.getY());
    this.activity.renderController.getHandler().sendMessage(
        Message.obtain(this.activity.renderController.getHandler(), 3, point));
  }
}
