/*
 * Generic value-plus-type callback; SelectTagDialog1 receives the current tag selection through
 * it.
 */
package com.cyretix.anybox.ui.main.planet.inter;

public interface SelectCallback<T> {
    public void UserPlanetCallback(T value, int type);
}
