/*
 * Generic view contract: loading() marks a started load and loadFinish delivers the resulting
 * list.
 */
package com.cyretix.anybox.ui.main.upload.inter;

import java.util.ArrayList;

public interface IView<T> {

    void loading();

    void loadFinish(ArrayList<T> t);
}
