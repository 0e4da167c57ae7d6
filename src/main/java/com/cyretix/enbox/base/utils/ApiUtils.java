package com.cyretix.enbox.base.utils;

import com.cyretix.anybox.util.DeviceUtil;
import com.cyretix.enbox.base.baseapp.BaseApplication;
import com.cyretix.enbox.base.data.DataManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the common request parameters and the JSON bodies of the cloud link calls.
 */
public class ApiUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * The request time, in milliseconds, as "timestamp".
     */
    public static Map<String, String> createTimeParam() {
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    /**
     * The time and this phone's device_info (see DeviceUtil.getDeviceInfo).
     */
    public static Map<String, String> getBaseParam() {
        Map<String, String> params = createTimeParam();
        params.put("device_info", DeviceUtil.getDeviceInfo());
        return params;
    }

    /**
     * The base parameters and the signed-in user's access_token.
     */
    public static Map<String, String> getTokenParam() {
        Map<String, String> params = getBaseParam();
        params.put("access_token", DataManager.getInstance(BaseApplication.getAppContext()).getPreference().getToken());
        return params;
    }

    public static RequestBody createRequestBody(String json) {
        return RequestBody.create(JSON, json);
    }

    /**
     * One page of the user's share links on the device named certificateCode.
     */
    public static RequestBody getLinks(String certificateCode, int userId, int offset, int limit) {
        return createRequestBody(linkPage(certificateCode, userId, offset, limit).toString());
    }

    /**
     * One page of the files of link linkId.
     */
    public static RequestBody getLinkList(String certificateCode, int userId, int offset, int limit, int linkId) {
        JSONObject json = linkPage(certificateCode, userId, offset, limit);
        put(json, "link_id", linkId);
        return createRequestBody(json.toString());
    }

    /**
     * A new share link for files, as listed by the device's createShareLinks reply. bd is 0 for
     * the user's own space and 1 for the others; expiredTime is the end time the user chose.
     */
    public static RequestBody createLinkV2(String certificateCode, int userId, int bd, String pwd, Long expiredTime,
                                           String description, JSONArray files) {
        JSONObject json = new JSONObject();
        put(json, "certificate_code", certificateCode);
        put(json, "user_id", userId);
        put(json, "bd", bd);
        put(json, "pwd", pwd);
        put(json, "expired_time", expiredTime);
        put(json, "description", description);
        put(json, "files", files != null ? files : new JSONArray());
        return createRequestBody(json.toString());
    }

    private static JSONObject linkPage(String certificateCode, int userId, int offset, int limit) {
        JSONObject json = new JSONObject();
        put(json, "certificate_code", certificateCode);
        put(json, "user_id", userId);
        put(json, "offset", offset);
        put(json, "limit", limit);
        return json;
    }

    private static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
