/*
 * Invalidates the renderer's view when run; ReceiverThread posts it to the UI handler on every
 * pass.
 */
package com.mirizo.dashmeterforacpc;

class InvalidateRunnable implements Runnable {

  final ReceiverThread thread;

  InvalidateRunnable(ReceiverThread t) {
    this.thread = t;
  }

  public void run() {
    this.thread.renderer.self.invalidate();
  }
}
