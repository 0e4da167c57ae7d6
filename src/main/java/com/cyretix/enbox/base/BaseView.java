/*
 * Screen callbacks for loading prompts and error messages.
 */
package com.cyretix.enbox.base;

public interface BaseView {

    /**
     * 显示提示框
     */
    void showLoading(String msg);

    /**
     * 取消提示框
     */
    void stopLoading();


    void showErrorTip(String msg);
}
