/*
 * Generic one-method callback that passes a value of type T with an int position.
 */
package com.cyretix.anybox.ui.main.timeline.inter;

public interface TimeLineCallback<T>  {
    void UserPlanetCallback(T images,int position);
}
