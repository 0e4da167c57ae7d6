// Stands in for Alibaba Cloud push's com.alibaba.sdk.android.push.MessageReceiver. The push SDK is
// not served on Maven Central and the push service is not rebuilt, so nothing here receives pushes.
// A plain stand-in: a BroadcastReceiver that hands a broadcast to the callback its action names,
// so that a subclass (anybox receiver/MyMessageReceiver) runs when sent one of these broadcasts:
//   ACTION_NOTIFICATION     extras "title", "summary", "extras" (a Bundle of strings) -> onNotification
//   ACTION_OPENED           extras "title", "summary", "extras" (a String)  -> onNotificationOpened
//   ACTION_CLICKED_NO_ACTION  same extras as ACTION_OPENED -> onNotificationClickedWithNoAction
//   ACTION_REMOVED          extra "messageId"                               -> onNotificationRemoved
//   ACTION_MESSAGE          extras "title", "content"                       -> onMessage
// The action names and extras are this stand-in's own.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION = "com.alibaba.sdk.android.push.NOTIFICATION";
    public static final String ACTION_OPENED = "com.alibaba.sdk.android.push.NOTIFICATION_OPENED";
    public static final String ACTION_CLICKED_NO_ACTION =
            "com.alibaba.sdk.android.push.NOTIFICATION_CLICKED_NO_ACTION";
    public static final String ACTION_REMOVED = "com.alibaba.sdk.android.push.NOTIFICATION_REMOVED";
    public static final String ACTION_MESSAGE = "com.alibaba.sdk.android.push.MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) return;
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        switch (action) {
            case ACTION_NOTIFICATION:
                Bundle bundle = intent.getBundleExtra("extras");
                Map<String, String> extraMap = null;
                if (bundle != null) {
                    extraMap = new HashMap<>();
                    for (String key : bundle.keySet()) extraMap.put(key, bundle.getString(key));
                }
                onNotification(context, title, summary, extraMap);
                break;
            case ACTION_OPENED:
                onNotificationOpened(context, title, summary, intent.getStringExtra("extras"));
                break;
            case ACTION_CLICKED_NO_ACTION:
                onNotificationClickedWithNoAction(context, title, summary, intent.getStringExtra("extras"));
                break;
            case ACTION_REMOVED:
                onNotificationRemoved(context, intent.getStringExtra("messageId"));
                break;
            case ACTION_MESSAGE:
                onMessage(context, new CPushMessage(title, intent.getStringExtra("content")));
                break;
            default:
                break;
        }
    }

    public void onNotification(Context context, String title, String summary,
                               Map<String, String> extraMap) {
    }

    protected void onNotificationReceivedInApp(Context context, String title, String summary,
                                               Map<String, String> extraMap, int openType,
                                               String openActivity, String openUrl) {
    }

    public void onMessage(Context context, CPushMessage message) {
    }

    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    public void onNotificationRemoved(Context context, String messageId) {
    }

    protected void onNotificationClickedWithNoAction(Context context, String title, String summary,
                                                     String extraMap) {
    }
}
