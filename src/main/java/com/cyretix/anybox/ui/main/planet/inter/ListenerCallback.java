/*
 * Single-method callback that reports an int position to its listener.
 */
package com.cyretix.anybox.ui.main.planet.inter;

public interface ListenerCallback  {
    public void callBack(int position);
}
