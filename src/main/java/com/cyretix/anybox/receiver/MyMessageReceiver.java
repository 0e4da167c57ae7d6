/*
 * Receives push events from the Alibaba push SDK and turns the extras on each notification into
 * app-wide EventBus events. onNotification reads the "type" key of the extras. The three handled
 * types are a new-device report, an admin change that may drop the current device, and a grant of
 * admin rights. Each of them acts on the shared AccountManager.mDevice. Whatever the extras hold,
 * each notification then sets Constants.IS_PUSH and posts a TabEvent. Opening a notification that
 * carries extras starts MessageActivity, and the other callbacks only log.
 */
package com.cyretix.anybox.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.event.NewDeviceEvent;
import com.cyretix.anybox.event.TabEvent;
import com.cyretix.anybox.ui.mine.MessageActivity;
import com.cyretix.anybox.util.LUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyMessageReceiver extends MessageReceiver {
    // 消息接收部分的 LOG_TAG
    public static final String REC_TAG = "MyMessageReceiver";

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        LUtil.i(REC_TAG, "title=" + title + " , " + "summary=" + summary);
        // A null map skips all type handling, but the flag and tab event at the end still fire.
        if (extraMap != null) {
            String type = extraMap.get("type");
            LUtil.e(REC_TAG, "type=" + type);
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                LUtil.i("@Get diy param : Key=" + entry.getKey() + " , Value=" + entry.getValue());
            }
            // A missing or empty type falls through with no effect, as does any value other than
            // "1", "3" or "4".
            if (type != null && !type.isEmpty()) {

                switch (type) {
                    case "1":
                        String state = extraMap.get("state");
                        // Type "1" posts NewDeviceEvent only when state is "1". The sn_id is
                        // passed as read, so it is null if that key is absent.
                        if ("1".equals(state)) {
                            String sn_id = extraMap.get("sn_id");
                            EventBus.getDefault().post(new NewDeviceEvent(sn_id));
                        }
                        break;
                    case "3":
                        if (AccountManager.mDevice != null) {
                            // Type "3" acts only for a non-admin user with a current device. The
                            // local table is deleted first, whether or not the sn_id matches.
                            if (AccountManager.mDevice.getIs_admin() != 1) {
                                AccountManager.getInstance().deleteTable();
                                String sn_id = extraMap.get("sn_id");
                                // The device id is compared as text, so extra sn_id "123" matches
                                // getSn_id() 123. Only then does a summary containing "管理员" clear
                                // the device and post ConnectStatus(0).
                                if (sn_id != null && sn_id.equals("" + AccountManager.mDevice.getSn_id())) {
                                    if (summary.contains("管理员")) {
                                        AccountManager.mDevice = null;
                                        EventBus.getDefault().post(new ConnectStatus(0));
                                    }
                                }
                            }
                        }
                        break;
                    case "4":
                        if (AccountManager.mDevice != null) {
                            // Type "4" marks the current device as admin locally and posts
                            // ConnectStatus(3). With no device, nothing happens.
                            AccountManager.mDevice.setIs_admin(1);
                            EventBus.getDefault().post(new ConnectStatus(3));
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            LUtil.i(REC_TAG, "@收到通知 && 自定义消息为空");
        }

        // Runs for every notification, with or without extras.
        Constants.IS_PUSH = true;
        EventBus.getDefault().post(new TabEvent(21,true));

        Log.i(REC_TAG, "收到一条推送通知 " + title + ", summary:" + summary);
    }


    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.i(REC_TAG, "onNotificationReceivedInApp ： " + " : " + title + " : " + summary + "  " + extraMap +
                " : " + openType + " : " + openActivity + " : " + openUrl);
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        Log.i(REC_TAG, "收到一条推送消息 ： " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {

        Log.i(REC_TAG, "onNotificationOpened ： " + " : " + title + " : " + summary + " : " + extraMap);
        // Here the extras arrive as one string, and any non-null value opens the message screen.
        if (extraMap != null) {
            Intent intent = new Intent(context, MessageActivity.class);
            // A receiver's context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        Log.i(REC_TAG, "onNotificationRemoved ： " + messageId);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.i(REC_TAG, "onNotificationClickedWithNoAction ： " + " : " + title + " : " + summary + " : " + extraMap);
    }

}
