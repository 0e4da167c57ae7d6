/*
 * Interface holding three route path strings, each implicitly public static final.
 */
package com.cyretix.anybox.constant;

public interface RoutConst {
    String BIND_SUC_ACT = "/anbao/bind_success";
    String VIEW_DOWNLOAD = "/anbao/view_download";
    String HOME_ACT = "/anbao/home3";
}
