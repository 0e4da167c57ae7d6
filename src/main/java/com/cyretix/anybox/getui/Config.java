package com.cyretix.anybox.getui;

/**
 * The push service's settings: cid is the client id that the push SDK hands this phone. No push
 * SDK runs here (a service not rebuilt), so cid stays empty and the callers skip the push binding.
 */
public class Config {
    public static String cid = "";
}
