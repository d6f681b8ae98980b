/*
 * Timer task that calls the controller's update on each tick; initialize runs it every 40 ms after
 * a 2 s delay.
 */
package com.mirizo.dashmeterforacpc;

import java.util.TimerTask;

class StatusPollTask extends TimerTask {

    final RenderThread owner;

    StatusPollTask(RenderThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.renderer.controller.update();
    }
}
