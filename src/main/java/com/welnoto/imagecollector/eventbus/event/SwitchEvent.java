/*
 * Holds one command string that the receiver compares by value.
 */
package com.welnoto.imagecollector.eventbus.event;

/**
 * Tells HomeActivity to switch tabs ("switch", "switch0") or refresh its title button ("updateBtn").
 */
public class SwitchEvent {
    public String message;

    public SwitchEvent(String message) {
        this.message = message;
    }
}
