/*
 * Starts a load of a given type; the presenters here also use it as the query token.
 */
package com.cyretix.anybox.ui.main.upload.inter;

import android.content.Context;

public interface IMode {

    void loadData(Context context, int type);

}
