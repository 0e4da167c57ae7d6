package com.cyretix.anybox.ui.main.planet.inter;

/**
 * Generic callback: value alone, value with click type, or none.
 */
public interface PublicListenerCallback<T> {

    /**
     * 通用回调方法
     * value 回调的内容
     */
    public void UserPlanetCallback(T value);

    /**
     * 通用回调方法
     * value 回调的内容
     * type 当前点击的类型
     */
    public void UserPlanetCallback(T value, int type);


    /**
     * 通用回调方法
     */
    public void CallBackVoid();

}
