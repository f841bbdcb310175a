/*
 * Holds one public message string that receivers match by its text.
 */
package com.welnoto.imagecollector.eventbus.event;

/**
 * Sent by PreviewActivity; the message "finish" closes DetailedInfoActivity.
 */
public class RefreshEvent {
    public String message;

    public RefreshEvent(String message) {
        this.message = message;
    }
}
