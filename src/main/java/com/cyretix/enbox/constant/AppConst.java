/*
 * Two app-wide string constants: a crash-monitoring app id and a device-switch key.
 */
package com.cyretix.enbox.constant;

public interface AppConst {
    /**
     * bugly崩溃监控的appid
     */
    String BuglyID = "YOUR_BUGLY_APP_ID";


    /**
     * 设备切换
     */
    String API_ADD_CHANGED = "api_address_switch";

}
