package com.cyretix.anybox.http;

import android.text.TextUtils;

import com.cyretix.anybox.base.AccountManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Query parameters shared by the folder listings.
 */
public class ParamUtils {

    /**
     * The signed-in token with one page of a folder; an empty path is the root "/".
     */
    public static Map<String, String> folderParam(String path, String offset, String limit) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", AccountManager.getToken());
        params.put("path", TextUtils.isEmpty(path) ? "/" : path);
        params.put("offset", offset);
        params.put("limit", limit);
        return params;
    }
}
