/*
 * Result handler whose subclasses receive either a JSON object on success or an error code and
 * message.
 */
package com.cyretix.anybox.http;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Callback {
    public abstract void onSuccess(JSONObject object) throws JSONException;

    public abstract void onError(int errorCode, String errorMsg);
}
