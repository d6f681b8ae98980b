/*
 * Timer task that calls the renderer's updateGauges on each tick, scheduled on dataTimer by
 * RenderThread.initialize.
 */
package com.mirizo.dashmeterforacpc;

import java.util.TimerTask;

class RefreshTask extends TimerTask {

    final RenderThread owner;

    RefreshTask(RenderThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.renderer.updateGauges();
    }
}
