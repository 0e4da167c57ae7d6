/*
 * Wraps a single integer error code, set at construction and replaceable through its setter.
 */
package com.cyretix.anybox.event;

public class WxPayEvent {

    private int errCod;

    public WxPayEvent(int errCod) {
        this.errCod = errCod;
    }

    public int getErrCod() {
        return errCod;
    }

    public void setErrCod(int errCod) {
        this.errCod = errCod;
    }
}
