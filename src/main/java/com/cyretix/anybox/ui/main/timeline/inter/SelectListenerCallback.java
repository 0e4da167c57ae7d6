/*
 * Generic callback with two methods: one passes a T with a position, the other passes a T alone.
 */
package com.cyretix.anybox.ui.main.timeline.inter;

public interface SelectListenerCallback<T> {
    void TimeLineImages(T images,int position);
    void UserPlanetCallback(T images);
}
