/*
 * Mutable holder for two integer codes, a status and a button status, set at construction and
 * changeable through setters.
 */
package com.cyretix.anybox.event;

public class FileStatusEvent {
    private int status;
    private int btnStatus;

    public FileStatusEvent(int status, int btnStatus) {
        this.status = status;
        this.btnStatus = btnStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBtnStatus() {
        return btnStatus;
    }

    public void setBtnStatus(int btnStatus) {
        this.btnStatus = btnStatus;
    }
}
