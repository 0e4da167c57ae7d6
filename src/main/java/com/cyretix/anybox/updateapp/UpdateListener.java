/*
 * Callbacks that report an update download's start, progress, completion and failure.
 */
package com.cyretix.anybox.updateapp;

public interface UpdateListener {
    void start();
    void progress(int progress);
    void downFinish();
    void downFail(Throwable throwable);
}
