package com.cyretix.anybox.event;

/**
 * Posted to close or update an open dialog; status is the poster's code.
 */
public class DialogStatus {
    private int status;

    public DialogStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
