/*
 * Handles callbacks from com.android.vending.licensing.l by keeping a counter under
 * ScreenLayoutNumber in the WelcomeDialogFlag preferences. a() sets it to 0, while a(m) and b()
 * raise it each time the stored devcode fails DeviceCodeHelper.verifyCode against
 * DashMeterActivity.androidId. Once the counter has reached 4, those two stop raising it and
 * instead post a delayed message to the activity's handler: what 5 carrying the response, or what
 * 4.
 */
package com.mirizo.dashmeterforacpc;

import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;

import com.mirizo.dashmetercore.DeviceCodeHelper;

class LicenseCallback implements com.android.vending.licensing.l {
  final DashMeterActivity activity;

  LicenseCallback(DashMeterActivity activity) {
    this.activity = activity;
  }

  public void a() {
    if (!this.activity.isFinishing()) {
      SharedPreferences dialogPrefs = this.activity.appContext.getSharedPreferences("WelcomeDialogFlag", 0);
      dialogPrefs.edit().putInt("ScreenLayoutNumber", 0).commit();
    }
  }

  public void a(com.android.vending.licensing.m response) {
    SharedPreferences dialogPrefs = activity.appContext.getSharedPreferences("WelcomeDialogFlag", 0);
    int screenLayoutNumber = dialogPrefs.getInt("ScreenLayoutNumber", 0);
    SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(activity.appContext);
    String devcode = appPrefs.getString("devcode", "10");
    boolean valid = DeviceCodeHelper.verifyCode(devcode, DashMeterActivity.androidId);
    if (!valid) {
      // Counts 0 to 3 are raised by one, so starting from 0 the fifth failing call in a row is the
      // first to post the message.
      if (screenLayoutNumber < 4) {
        dialogPrefs.edit().putInt("ScreenLayoutNumber", screenLayoutNumber + 1).commit();
      } else {
        Message msg = new Message();
        msg.obj = response;
        msg.what = 5;
        // The post comes 5000 ms later and repeats on each later failing call, since the counter
        // stays at 4 unless a() resets it.
        activity.handler.sendMessageDelayed(msg, 5000);
      }
    }
  }

  public void b() {
    if (!this.activity.isFinishing()) {
      SharedPreferences dialogPrefs = activity.appContext.getSharedPreferences("WelcomeDialogFlag", 0);
      int screenLayoutNumber = dialogPrefs.getInt("ScreenLayoutNumber", 0);
      SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(activity.appContext);
      String devcode = appPrefs.getString("devcode", "10");
      boolean valid = DeviceCodeHelper.verifyCode(devcode, DashMeterActivity.androidId);
      if (!valid) {
        if (screenLayoutNumber < 4) {
          dialogPrefs.edit().putInt("ScreenLayoutNumber", screenLayoutNumber + 1).commit();
        } else {
          activity.handler.sendEmptyMessageDelayed(4, 5000);
        }
      }
    }
  }
}
