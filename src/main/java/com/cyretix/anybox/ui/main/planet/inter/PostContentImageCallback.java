/*
 * Generic callback with two overloads, one of which carries an extra index after the position.
 */
package com.cyretix.anybox.ui.main.planet.inter;

public interface PostContentImageCallback<T> {


    /**
     *  T 传值的内容
     *  position 一级的位置
     */
    public void UserPlanetCallback(T value, int position, int index);

    public void UserPlanetCallback(T value, int position);


}
