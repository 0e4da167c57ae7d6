package com.cyretix.anybox.bean;

/** An org.json answer as Gson writes a JSONObject: the link list under "nameValuePairs". */
public class NameValuePairsBean {
    private LinkBean nameValuePairs;

    public LinkBean getNameValuePairs() {
        return nameValuePairs;
    }
}
