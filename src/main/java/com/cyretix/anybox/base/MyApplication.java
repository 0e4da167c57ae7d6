/*
 * Process-wide holder, not an Application itself: the static init, given the app's Application,
 * keeps its context, opens the anybox-db database session and sets up refresh-layout defaults,
 * ThreadManager, the crash handler and the WeChat and Tencent SDK handles. The lazily created
 * singleton keeps a stack of live activities that screens add and remove, so finishAllActivities
 * can close them all. Other static fields hold shared values for the rest of the app to read and
 * set.
 */
package com.cyretix.anybox.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.cyretix.anybox.R;
import com.cyretix.anybox.db.DaoMaster;
import com.cyretix.anybox.db.DaoSession;
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener;
import com.cyretix.anybox.ui.main.upload.util.ThreadManager;
import com.cyretix.anybox.util.LUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.Stack;

public class MyApplication {
    public static StringBuilder payloadData = new StringBuilder();
    public static String cid = "";
	public static String isCIDOnLine = "";
    /* 以Stack实现 */
    private Stack<Activity> mActivityStack = new Stack<>();
    private static MyApplication sMyApplication;
    public static IWXAPI mWxApi;
    public static Tencent mTencent;
    private static final String TAG = "GetuiSdk";
    public static boolean isSignError;
    public static Context mContext;
    public static PublicCallbackListener callbackListener;
    public static DaoSession mDaoSession;

    public static MyApplication getInstance() {
        if (sMyApplication == null) {
            sMyApplication = new MyApplication();
        }
        return sMyApplication;
    }

    /**
     * 初始化刷新控件、线程池、崩溃处理并注册到微信
     */
    public static void init(Application application, String url) {
        // mContext is set first because the crash handler, WeChat registration and Tencent
        // instance all read it.
        mContext = application;
        // Opens the writable anybox-db database through greenDAO's DevOpenHelper and keeps one
        // session that callers share through mDaoSession.
        mDaoSession = new DaoMaster(new DaoMaster.DevOpenHelper(application, "anybox-db").getWritableDb()).newSession();
        initSmartRefreshLayout();
        ThreadManager.initialize();
        CrashHandler.getInstance().init(mContext);

        registerToWX();
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
    }

    public static Context getContext() {
        return mContext;
    }

    /*
        注册到微信
     */
    private static void registerToWX() {
        // Creates the WeChat API handle for the app id; registerApp then registers that id with
        // WeChat.
        mWxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
        // 将该app注册到微信
        mWxApi.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 把Activity放入栈中
     *
     * @param activity 需添加的Activity
     */
    public void addActivity(final Activity activity) {
        // The null checks recreate the stack; add pushes on top, so entries keep the order screens
        // were added in.
        if (mActivityStack == null) {
            mActivityStack = new Stack<>();
        }
        this.mActivityStack.add(activity);
        LUtil.i("MyApplication=Activity", "addActivity==" + activity.getClass().getName() + "  ==" + mActivityStack.size());
    }

    /**
     * 从栈中删除Activity
     *
     * @param activity 需删除的Activity
     */
    public void removeActivity(final Activity activity) {
        if (mActivityStack == null) {
            mActivityStack = new Stack<>();
        }
        // Removes by equality; an activity that isn't present changes nothing.
        this.mActivityStack.remove(activity);
        LUtil.i("MyApplication=Activity", "removeActivity==" + activity.getClass().getName() + "  ==" + mActivityStack.size());
    }

    public static String getCid() {
        LUtil.d("getCid >> " + cid);
        return cid;
    }

    /**
     * 结束所有活动
     */
    public void finishAllActivities() {
        // Size is read once and indices used because finish only schedules each close; clear then
        // empties the stack, so any later removeActivity for those activities removes nothing.
        int size = mActivityStack.size();
        for (int i = 0; i < size; i++) {
            if (mActivityStack.get(i) != null) {
                LUtil.i("MyApplication=Activity", "finishAllActivities==" + mActivityStack.get(i).getClass().getName());
                mActivityStack.get(i).finish();
            }
        }
        mActivityStack.clear();
    }

    @Deprecated
    public void setCallBack(PublicCallbackListener callback) {
        callbackListener = callback;
    }

    /**
     * NotificationChannel exists only from API 26 and the annotation doesn't check that at run
     * time. The channel is high importance yet quiet: no lights, vibration or badge, private on
     * the lock screen, allowed through Do Not Disturb.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void createNotificationChannel(NotificationManager notificationManager) {
        NotificationChannel channel = new NotificationChannel("geTuiService", "安宝", NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(false);
        channel.enableVibration(false);
        channel.setVibrationPattern(new long[]{0});
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel.setShowBadge(false);
        channel.setBypassDnd(true);
        notificationManager.createNotificationChannel(channel);
    }

    private static void initSmartRefreshLayout() {
        /**自定义SmartRefreshLayout的默认头部*/
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            layout.setPrimaryColorsId(R.color.controller_bg_light, R.color.color_black3);
            return new ClassicsHeader(context).setEnableLastTime(false);

        });
        /**自定义SmartRefreshLayout的默认底部*/
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            //指定为经典Footer
            layout.setPrimaryColorsId(R.color.controller_bg_light, R.color.color_black3);
            return new ClassicsFooter(context);
        });
    }
}
