package com.cyretix.anybox.event;

/**
 * Carries a file name chosen or changed on one screen to the others.
 */
public class FileNameEvent {
    private String fileName;

    public FileNameEvent(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
