/*
 * Single-value generic callback; SelectTagDialog1 hands the confirmed tags to it.
 */
package com.cyretix.anybox.ui.main.planet.inter;

public interface SelectListenerCallback<T> {

    public void UserPlanetCallback(T value);
}
