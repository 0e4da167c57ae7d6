package com.cyretix.anybox.ui.main.planet.inter;

/**
 * Reports a clicked value with its type, or an add-image request.
 */
public interface PostContentListenerCallback<T> {

    /**
     * @param value 回调的内容
     * @param type  点击的类型
     */
    void clickPosition(T value, int type);

    /**
     * 添加图片
     */
    void addImage();

}
