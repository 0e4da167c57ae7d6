/*
 * Callback with a no-argument method and a method that receives an int position.
 */
package com.cyretix.anybox.ui.main.timeline.inter;

public interface TimeLineListenerCallback {
    void addImage();
    void clickPosition(int position);
}
