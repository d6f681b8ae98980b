/*
 * Forwards start, refresh, stop, getHandler and finalize to whichever renderer was set last,
 * renderUI or renderUI_gpu, as tracked by useGpu. A setter must run before the other calls, or the
 * chosen field is still null; stop acts only on the GPU renderer.
 */
package com.mirizo.dashmeterforacpc;

import android.os.Handler;

import com.mirizo.dashmetercore.DialogMessageHandler;

public class RendererSwitch {
  private boolean useGpu = false;
  private renderUI renderUi;
  private renderUI_gpu renderUiGpu;

  public RendererSwitch() {

  }

  public void refresh() {
    if (useGpu) {
      renderUiGpu.closeSockets();
    } else {
      renderUi.closeSockets();
    }
  }

  public void start(DashMeterActivity activity, DialogMessageHandler msgHandler) {
    if (this.useGpu) {
      this.renderUiGpu.setActivity(activity, msgHandler);
    } else {
      this.renderUi.setActivity(activity, msgHandler);
    }
  }

  public void setRenderUi(renderUI rUi) {
    this.renderUi = rUi;
    this.useGpu = false;
  }

  /**
   * Setting either renderer flips useGpu, so the last setter called wins even if both were set.
   */
  public void setRenderUiGpu(renderUI_gpu rUiGpu) {
    this.renderUiGpu = rUiGpu;
    this.useGpu = true;
  }

  public void stop() {
    if (this.useGpu) {
      renderUiGpu.stopThreads();
    }
  }

  public Handler getHandler() {
    if (this.useGpu) {
      return renderUiGpu.getHandler();
    } else {
      return renderUi.getHandler();
    }
  }

  @Override
  protected void finalize() throws Throwable {
    if (this.useGpu) {
      this.renderUiGpu.finalize();
    } else {
      this.renderUi.finalize();
    }
  }
}
