/*
 * A one-field message object carrying a path string, posted through the event bus.
 */
package com.welnoto.imagecollector.eventbus.event;

/**
 * A chosen file's path for ImportDataActivity; empty when choosing failed, "update" to refresh.
 */
public class FilePathEvent {
    public String path;

    public FilePathEvent(String path) {
        this.path = path;
    }
}
