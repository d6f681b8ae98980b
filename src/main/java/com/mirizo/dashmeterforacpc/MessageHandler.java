/*
 * Turns messages into UI actions by their what code. Code 1 stores the touch-down point in
 * gaugeX/gaugeY and gaugeZ/gaugeW. Code 2 works from the last stored point. Code 0 chooses a menu
 * button, a widget or the next screen according to TouchState.mode. Codes 0 and 2 read points
 * stored by code 1, so 1 has to come first. The remaining codes show the dashboard or toasts, or
 * return to idle while reloading or saving the layout, and codes 3, 1 and 0 share the
 * suppressTouch flag.
 */
package com.mirizo.dashmeterforacpc;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mirizo.dashmetercore.TouchPoint;
import com.mirizo.dashmetercore.TouchState;

class MessageHandler extends Handler {

    final renderUI renderer;

    MessageHandler(renderUI owner) {
        this.renderer = owner;
    }

    @Override
    public void handleMessage(Message message) {
        TouchPoint point;
        switch (message.what) {

            // Code 0 is ignored while suppressTouch is set by code 3, until the next code 1 clears
            // it.
            case 0:
                if (!this.renderer.suppressTouch) {
                    point = (TouchPoint) message.obj;
                    // In mode 2 the buttons are tested in a fixed order and the first hit wins.
                    // Only a point that misses all of them goes on to widget selection.
                    if (TouchState.mode == 2) {
                        if (this.renderer.dashboard.hitSizeMinus((int) point.getX(), (int) point.getY())) {
                            // The level index for the current widget, screen and layout is kept
                            // between 0 and the widget's limit. Minus stops at 0 and plus stops at
                            // limit, so with limit 3 the level stays within 0..3.
                            if (this.renderer.hardwareState.widgets[this.renderer.hardwareState.widgetIndex].levelIndices[TouchState.screenIndex][DataHelper.layoutIndex] > 0) {
                                this.renderer.hardwareState.widgets[this.renderer.hardwareState.widgetIndex].levelIndices[TouchState.screenIndex][DataHelper.layoutIndex]--;
                            }
                        } else if (this.renderer.dashboard.hitSizePlus((int) point.getX(), (int) point.getY())) {
                            if (this.renderer.hardwareState.widgets[this.renderer.hardwareState.widgetIndex].levelIndices[TouchState.screenIndex][DataHelper.layoutIndex] < this.renderer.hardwareState.widgets[this.renderer.hardwareState.widgetIndex].limit) {
                                ++this.renderer.hardwareState.widgets[this.renderer.hardwareState.widgetIndex].levelIndices[TouchState.screenIndex][DataHelper.layoutIndex];
                            }
                        } else if (this.renderer.dashboard.hitAdd((int) point.getX(), (int) point.getY())) {
                            this.renderer.hardwareState.showDialog();
                        } else if (this.renderer.dashboard.hitSet((int) point.getX(), (int) point.getY())) {
                            this.renderer.hardwareState.applySelection();
                        } else if (this.renderer.dashboard.hitDelete((int) point.getX(), (int) point.getY())) {
                            // Delete only clears this widget's enabled flag for the current screen
                            // and layout, and the widget stays in the widgets array.
                            this.renderer.hardwareState.widgets[this.renderer.hardwareState.widgetIndex].enabledFlags[TouchState.screenIndex][DataHelper.layoutIndex] = false;
                        } else if (this.renderer.dashboard.hitSave((int) point.getX(), (int) point.getY())) {
                            // Save and exit are not carried out here; they are posted to meterCore
                            // as empty messages 7 and 6.
                            this.renderer.meterCore.sendEmptyMessage(7);
                        } else if (this.renderer.dashboard.hitExit((int) point.getX(), (int) point.getY())) {
                            this.renderer.meterCore.sendEmptyMessage(6);
                        } else {
                            // Only treat it as a tap when the finger barely moved since touch-down
                            float deltaX = Math.abs(this.renderer.gaugeX - (int) point.getX());
                            float deltaY = Math.abs(this.renderer.gaugeY - (int) point.getY());
                            // A tap needs movement under 5% of each screen dimension. With
                            // a screen 1280 wide and 720 high, that means under 64 horizontally
                            // and under 36 vertically.
                            if (deltaX < TouchState.getScreenWidth() * 0.05F && deltaY < TouchState.getScreenHeight() * 0.05F) {
                                int widgetIndex = this.renderer.dashboard.findWidgetAt((int) point.getX(), (int) point.getY(), this.renderer.hardwareState);
                                // findWidgetAt's result of 10000 is treated as no widget under the
                                // point, and in that case nothing changes.
                                if (widgetIndex != 10000) {
                                    this.renderer.hardwareState.setCurrentIndex(widgetIndex);
                                    this.renderer.hardwareState.setMode(1);
                                }
                            }
                        }
                    } else if (TouchState.mode == 1) {
                        this.renderer.timingState.handleTouch((int) point.getX(), (int) point.getY());
                    } else if (TouchState.mode == 0) {
                        // On API 19 and later, a touch that started in the outer 10% band on any
                        // side must stay nearly still to switch screens. A touch starting in the
                        // middle 80% switches with no movement check. With width 1000, a
                        // touch-down at x 50 falls in the band. Older APIs switch on every code 0.
                        if (Build.VERSION.SDK_INT >= 19) {
                            if (this.renderer.gaugeX < TouchState.getScreenWidth() * 0.1F || this.renderer.gaugeX > TouchState.getScreenWidth() * 0.9F || this.renderer.gaugeY < TouchState.getScreenHeight() * 0.1F || this.renderer.gaugeY > TouchState.getScreenHeight() * 0.9F) {
                                point = (TouchPoint) message.obj;
                                float deltaX = Math.abs(this.renderer.gaugeX - (int) point.getX());
                                float deltaY = Math.abs(this.renderer.gaugeY - (int) point.getY());
                                if (deltaX < TouchState.getScreenWidth() * 0.05F && deltaY < TouchState.getScreenHeight() * 0.05F) {
                                    ++TouchState.screenIndex;
                                    // The modulo wraps screenIndex into 0..pageCount-1, so with
                                    // pageCount 3, screen 2 moves on to 0. A pageCount of 0 would
                                    // throw ArithmeticException.
                                    TouchState.screenIndex %= this.renderer.hardwareState.maxIndex;
                                }
                            } else {
                                ++TouchState.screenIndex;
                                TouchState.screenIndex %= this.renderer.hardwareState.maxIndex;
                            }
                        } else {
                            ++TouchState.screenIndex;
                            TouchState.screenIndex %= this.renderer.hardwareState.maxIndex;
                        }
                    }
                }
                break;
            // gaugeX/gaugeY keep the touch-down point for the tap tests in code 0, while
            // gaugeZ/gaugeW start at the same point and are moved on by each code 2.
            case 1:
                this.renderer.suppressTouch = false;
                point = (TouchPoint) message.obj;
                this.renderer.gaugeX = point.getX();
                this.renderer.gaugeY = point.getY();
                this.renderer.gaugeZ = point.getX();
                this.renderer.gaugeW = point.getY();
                if (TouchState.mode == 1) {
                    this.renderer.timingState.setTouchStart(point.getX());
                }
                break;
            case 2:
                point = (TouchPoint) message.obj;
                // The deltas measure distance since the previous move message, not since
                // touch-down, because gaugeZ/gaugeW are overwritten at the end of this case.
                float moveX = point.getX() - this.renderer.gaugeZ;
                float moveY = point.getY() - this.renderer.gaugeW;
                if (TouchState.mode == 2) {
                    // Movement is quartered and scaled by screen size. A 100-pixel drag with
                    // a screen 1000 wide pans by 0.025.
                    this.renderer.hardwareState.adjustValues(moveX / 4.0F / TouchState.getScreenWidth(), moveY / 4.0F / TouchState.getScreenHeight(), TouchState.screenIndex);
                } else if (TouchState.mode == 1) {
                    this.renderer.timingState.updateScroll(point.getX(), moveX, moveY);
                }

                this.renderer.gaugeZ = point.getX();
                this.renderer.gaugeW = point.getY();
                break;
            case 3:
                // Outside mode 0 code 3 does nothing. In mode 0 it blocks code 0 until the next
                // touch-down, then shows the dashboard.
                if (TouchState.mode == 0) {
                    this.renderer.suppressTouch = true;
                    this.renderer.dashboard.show();
                }
                break;
            case 4:
                // The duration argument 1 is Toast.LENGTH_LONG.
                Toast.makeText(this.renderer.context, "Communication outdated, please download the latest version of DashMeterCom.", 1).show();
                break;
            case 5:
                Toast.makeText(this.renderer.context, "DashMeterCom communication OK", 1).show();
                break;
            case 6:
                // Code 6 returns TouchState to idle and reloads the widget layout through
                // hardwareState.
                TouchState.setModeIdle();
                this.renderer.hardwareState.loadWidgetLayout();
                break;
            case 8:
                // The dialog is indeterminate and cannot be cancelled. Saving runs on a new thread
                // so this handler is not blocked, and mode returns to idle right away, before the
                // save finishes.
                ProgressDialog dialog = ProgressDialog.show(renderUI.appContext, "Saving layout", "", true, false);
                (new Thread(new DismissDialogTask(this, dialog))).start();
                TouchState.setModeIdle();
        }

    }
}
