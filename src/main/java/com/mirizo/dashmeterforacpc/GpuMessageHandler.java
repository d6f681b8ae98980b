/*
 * Dispatches messages by msg.what to drive touch handling and status notices for the GPU renderer.
 * Case 1 stores the touch-down point, case 2 turns each move into deltas from the previous point,
 * and case 0 acts on a finished tap according to TouchState.mode. The handler shares gaugeX,
 * gaugeY, anchorX, gaugeW and suppressTouch with the renderer, so cases 0 and 2 rely on case 1
 * having run first for the same touch. Cases 4, 5, 6 and 8 show toasts, reload or save the widget
 * layout.
 */
package com.mirizo.dashmeterforacpc;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mirizo.dashmetercore.TouchPoint;
import com.mirizo.dashmetercore.TouchState;

class GpuMessageHandler extends Handler {

  final renderUI_gpu renderer;

  GpuMessageHandler(renderUI_gpu ui) {
    renderer = ui;
  }

  @Override
  public void handleMessage(Message msg) {
    TouchPoint touch;

    switch (msg.what) {
      case 0:
        // Taps are ignored while suppressTouch is set; a long press in mode 0 sets it (case 3) and the
        // next touch-down (case 1) clears it.
        if (!renderer.suppressTouch) {
          touch = (TouchPoint) msg.obj;
          // Mode 2 edits the entry of the current screen through the on-screen buttons.
          if (TouchState.mode == 2) {
            if (renderer.dashboard.hitSizeMinus((int) touch.getX(),
                (int) touch.getY())) {
              // The level index of the selected widget on the current screen and layout never
              // drops below 0; a minus tap at 0 leaves it unchanged.
              if (renderer.hardwareState.widgets[renderer.hardwareState.widgetIndex].levelIndices[TouchState.screenIndex][DataHelper.layoutIndex] > 0)
                renderer.hardwareState.widgets[renderer.hardwareState.widgetIndex].levelIndices[TouchState.screenIndex][DataHelper.layoutIndex]--;
            } else if (renderer.dashboard.hitSizePlus((int) touch.getX(),
                (int) touch.getY())) {
              // Raising stops at limit, so with limit 3 the index stays within 0 to 3.
              if (renderer.hardwareState.widgets[renderer.hardwareState.widgetIndex].levelIndices[TouchState.screenIndex][DataHelper.layoutIndex] < renderer.hardwareState.widgets[renderer.hardwareState.widgetIndex].limit)
                renderer.hardwareState.widgets[renderer.hardwareState.widgetIndex].levelIndices[TouchState.screenIndex][DataHelper.layoutIndex]++;
            } else if (renderer.dashboard.hitSet((int) touch.getX(),
                (int) touch.getY())) {
              renderer.hardwareState.applySelection();
              return;
            } else if (renderer.dashboard.hitAdd((int) touch.getX(),
                (int) touch.getY())) {
              renderer.hardwareState.showDialog();
              return;
            } else if (renderer.dashboard.hitDelete((int) touch.getX(),
                (int) touch.getY())) {
              // Delete only clears the enabled flag for this screen and layout; the widget keeps
              // its level index and stays in widgets.
              renderer.hardwareState.widgets[renderer.hardwareState.widgetIndex].enabledFlags[TouchState.screenIndex][DataHelper.layoutIndex] = false;
            } else {
              if (renderer.dashboard.hitSave((int) touch.getX(),
                  (int) touch.getY())) {
                // Save and exit go to meterCore as messages 7 and 6, not to this handler.
                renderer.meterCore.sendEmptyMessage(7);
                return;
              }
              if (renderer.dashboard.hitExit((int) touch.getX(),
                  (int) touch.getY())) {
                renderer.meterCore.sendEmptyMessage(6);
                return;
              }
              float gap;
              float gap2;
              gap = Math.abs(renderer.gaugeX - (int) touch.getX());
              gap2 = Math.abs(renderer.gaugeY - (int) touch.getY());

              // The tap counts only within 5% of the screen from its touch-down point, so on a
              // 1000 px wide screen the limit is 50 px across.
              if (gap < TouchState.getScreenWidth() * 0.05f && gap2 < TouchState.getScreenHeight() * 0.05f) {
                int index;
                index = renderer.dashboard.findWidgetAt(
                    (int) touch.getX(), (int) touch.getY(),
                    renderer.hardwareState);

                // Any result other than 10000 is taken as a widget index, which becomes current
                // before mode 1 is set.
                if (index != 10000) {
                  renderer.hardwareState.setCurrentIndex(index);
                  renderer.hardwareState.setMode(1);
                  return;
                }
              }
              return;
            }
            return;
          } else if (TouchState.mode == 1) {
            // In mode 1 taps go to timingState, which got the down X in case 1 and scrolls in case
            // 2.
            renderer.timingState.handleTouch((int) touch.getX(),
                (int) touch.getY());
            return;
          } else if (TouchState.mode == 0) {
            if (Build.VERSION.SDK_INT >= 19) {
              // On API 19 and up, a touch that went down in the central 80% always advances; on
              // 1000 by 600 px that is x 100 to 900, y 60 to 540.
              if (renderer.gaugeX >= TouchState.getScreenWidth() * 0.1f && renderer.gaugeX <= TouchState.getScreenWidth() * 0.9f && renderer.gaugeY >= TouchState.getScreenHeight() * 0.1f && renderer.gaugeY <= TouchState.getScreenHeight() * 0.9f) {
                TouchState.screenIndex++;
                // The modulo wraps the index: with maxIndex 3, screen 2 goes to 3 and then 0.
                TouchState.screenIndex = TouchState.screenIndex % renderer.hardwareState.maxIndex;
                return;
              }
              float gap;
              float gap2;
              touch = (TouchPoint) msg.obj;
              gap = Math.abs(renderer.gaugeX - (int) touch.getX());
              gap2 = Math.abs(renderer.gaugeY - (int) touch.getY());

              // A down point near the edge advances only if the tap landed within 5% of it, as in
              // mode 2.
              if (gap < TouchState.getScreenWidth() * 0.05f && gap2 < TouchState.getScreenHeight() * 0.05f) {
                TouchState.screenIndex++;
                TouchState.screenIndex = TouchState.screenIndex % renderer.hardwareState.maxIndex;
              }
              return;
            }
            // Below API 19 every tap in mode 0 advances the screen without any distance check.
            TouchState.screenIndex++;
            TouchState.screenIndex = TouchState.screenIndex % renderer.hardwareState.maxIndex;
          }
        }
        return;

      case 1:
        // A new touch-down lifts the suppression a long press set, so only the tap ending the
        // long-pressed touch is ignored.
        renderer.suppressTouch = false;
        touch = (TouchPoint) msg.obj;
        // gaugeX and gaugeY keep the down point for the tap test in case 0; anchorX and gaugeW
        // start the reference that case 2 moves along.
        renderer.gaugeX = touch.getX();
        renderer.gaugeY = touch.getY();
        renderer.anchorX = touch.getX();
        renderer.gaugeW = touch.getY();
        if (TouchState.mode == 1) {
          renderer.timingState.setTouchStart(touch.getX());
        }
        return;

      case 2:
        touch = (TouchPoint) msg.obj;
        float deltaX, deltaY;
        deltaX = touch.getX() - renderer.anchorX;
        deltaY = touch.getY() - renderer.gaugeW;

        if (TouchState.mode == 2) {
          // Each delta becomes a quarter of its screen fraction: a 200 px drag on a 1000 px wide
          // screen gives 200 / 4 / 1000 = 0.05.
          renderer.hardwareState.adjustValues(deltaX / 4.0f / TouchState.getScreenWidth(),
              deltaY / 4.0f / TouchState.getScreenHeight(), TouchState.screenIndex);
          renderer.anchorX = touch.getX();
          renderer.gaugeW = touch.getY();
          return;
        } else if (TouchState.mode == 1) {
          renderer.timingState.updateScroll(touch.getX(), deltaX, deltaY);
          renderer.anchorX = touch.getX();
          renderer.gaugeW = touch.getY();
          return;
        }
        renderer.anchorX = touch.getX();
        renderer.gaugeW = touch.getY();
        return;

      case 3:
        if (TouchState.mode == 0) {
          renderer.suppressTouch = true;
          renderer.dashboard.show();
        }
        return;

      case 4:

        Toast.makeText(renderUI_gpu.appContext, "Communication outdated, please download the latest version of DashMeterCom.", Toast.LENGTH_LONG).show();

        return;

      case 5:

        Toast.makeText(renderUI_gpu.appContext, "DashMeterCom communication OK", Toast.LENGTH_LONG).show();

        return;

      case 6:
        TouchState.setModeIdle();
        renderer.hardwareState.loadWidgetLayout();
        return;

      case 8:
        // The indeterminate dialog cannot be cancelled by the user; SaveLayoutTask dismisses it
        // after saving.
        ProgressDialog dialog = ProgressDialog.show(renderUI_gpu.appContext, "Saving layout", "", true, false);
        // Saving runs on a new thread so this handler's thread stays free while it works.
        new Thread(new SaveLayoutTask(this, dialog)).start();
        TouchState.setModeIdle();
        return;

    }
  }
}
