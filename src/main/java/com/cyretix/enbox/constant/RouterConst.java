/*
 * Collects the route path strings that name app pages for navigation, the EXTRA_ keys for
 * arguments to pass with those routes, and three int flags. Every path is the shared "/app/"
 * prefix followed by a page segment, so a new page needs a segment not already used under it. The
 * forgot-password steps, settings, department and member pages, profile pages and login entry each
 * get their own path. Paths and keys are plain strings, so each caller must use these constants to
 * stay in step.
 */
package com.cyretix.enbox.constant;

/**
 * 路由跳转的对应的路径名称
 */
public class RouterConst {

    /**
     * Negative value, so it never collides with the positive flags below; compare against this
     * constant rather than a literal.
     */
    public static final int NOT_LOGIN = -1997; //未登录
    /**
     * Holds 1, the same value as NEED_PRIVACY, so a bare int cannot tell the two flags apart; only
     * the constant name used at the check distinguishes them.
     */
    public static final int NEED_LOGIN = 1;
    /**
     * Equal to NEED_LOGIN; changing either one alone makes them distinct values.
     */
    public static final int NEED_PRIVACY = 1;

    /**
     * 忘记密码-用户登录第一步
     */
    public static final String ACT_LOGIN_help = "/app/LoginHelp";

    /**
     * 忘记密码-请输入验证码页面（第二步）
     */
    public static final String ACT_LOGIN_PHONE_CODE = "/app/reset_code";

    /**
     * 忘记密码-请发送验证码/请绑定手机（第三步）
     */
    public static final String ACT_LOGIN_PHONE_BIND = "/app/reset_bind";

    /**
     * 首页
     */
    public static final String ACTIVITY_MAIN = "/app/main";

    /**
     * x5 浏览器
     */
    public static final String ACT_x5_webview = "/app/x5webView";
    /**
     * 设置
     */
    public static final String ACTIVITY_SETTING = "/app/setting";
    /**
     * 设置-关于
     */
    public static final String ACTIVITY_ABOUT = "/app/about";
    /**
     * 设置-修改密码
     */
    public static final String ACTIVITY_MOD_PWD = "/app/modify_pwd";

    /**
     * 设置-个人信息
     */
    public static final String ACTIVITY_PROFILE = "/app/profile";
    /**
     * 部门
     */
    public static final String ACTIVITY_DEPARTMENT = "/app/department";

    /**
     * 部门设置
     */
    public static final String ACTIVITY_DEPT_SET = "/app/dept_setting";

    /**
     * 成员设置
     */
    public static final String ACTIVITY_MEMBER_SET = "/app/member_setting";

    /**
     * 管理员编辑
     */
    public static final String ACTIVITY_ADMIN_EDIT = "/app/admin_editor";

    /**
     * 成员编辑
     */
    public static final String ACTIVITY_MEMBER_EDIT = "/app/member_editor";

    /**
     * 所有成员
     */
    public static final String ACTIVITY_MEMBERS = "/app/members";

    /**
     * 邀请附带参数：邀请链接
     */
    public static final String EXTRA_APPID = "appid";

    /**
     * 邀请附带参数：验证码
     */
    public static final String EXTRA_VERIFY_CODE = "verify_code";

    /**
     * 绑定手机页面：手机号
     */
    public static final String EXTRA_PHONE = "phone_num";

    /**
     * 部门附带参数：从什么地方进入的，choose
     */
    public static final String EXTRA_ORIGIN_PATH = "origin_path";


    /**
     * 用户资料页面：安全设置
     */
    public static final String ACTIVITY_SECURITY = "/app/security";

    /**
     * 用户资料页面：绑定手机页面
     */
    public static final String ACTIVITY_BIND_PHONE = "/app/bind_phone";

    /**
     * 用户资料页面：绑定邮箱页面
     */
    public static final String ACTIVITY_BIND_EMAIL = "/app/bind_email";

    /**
     * 用户资料页面：验证手机号页面
     */
    public static final String ACTIVITY_VERIFY_PHONE = "/app/verify_phone";

    /**
     * 用户资料页面：权限说明页面
     */
    public static final String ACTIVITY_PERM_DESC = "/app/permission_desc";

    /**
     * 用户资料页面：管理权限设置页面
     */
    public static final String ACTIVITY_PERMISSION_SETTING = "/app/permission_setting";

    /**
     * 设置-登录后的入口：设备支持
     */
    public static final String ACTIVITY_SUPPORT = "/app/support";

    /**
     * 文件分享链接详情页面
     */
    public static final String ACTIVITY_LINK_DETAIL = "/app/link_detail";


    /**
     * 登录功能页面入口
     */
    public static final String ACTIVITY_LOGIN_INDEX = "/app/LoginIndex";
}
