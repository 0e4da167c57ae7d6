package com.cyretix.anybox.event;

/**
 * Posted to close the file screens' selection or panels; status tells which (0 or 1).
 */
public class FileCloseEvent {
    private int status;

    public FileCloseEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
