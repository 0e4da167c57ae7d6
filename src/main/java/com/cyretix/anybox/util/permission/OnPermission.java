package com.cyretix.anybox.util.permission;

import java.util.List;

/**
 * 运行时权限请求回调
 */
public interface OnPermission {
    /**
     * 请求成功：授予权限或已经授予权限
     *
     * @param granted             权限列表
     * @param all                 是否全部授予了
     */
    void hasPermission(List<String> granted, boolean all);

    /**
     * 请求失败：类似{@link OnPermission#hasPermission}
     * 返回被拒绝的权限列表。
     * @param denied              权限列表
     * @param never               是否有不再提示的权限
     */
    void noPermission(List<String> denied, boolean never);
}
