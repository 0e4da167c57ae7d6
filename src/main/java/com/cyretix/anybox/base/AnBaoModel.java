/*
 * Model base whose subclasses call the app's API through a service created by the shared WebApi
 * instance.
 */
package com.cyretix.anybox.base;

import com.cyretix.anybox.network.AnBaoApiService;
import com.cyretix.enbox.base.baseui.BaseModel;
import com.cyretix.enbox.base.network.WebApi;

public class AnBaoModel extends BaseModel {

    public AnBaoApiService mService = WebApi.getInstance().getService(AnBaoApiService.class);
}
