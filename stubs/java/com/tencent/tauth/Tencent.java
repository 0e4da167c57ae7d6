// Stands in for the QQ SDK's com.tencent.tauth.Tencent (not served on Maven Central). QQ sharing is
// a sign-in/share service that is not rebuilt: this stand-in has no QQ to hand the share to, so
// every share ends in onError and nothing is sent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) listener.onError(new UiError("QQ is not available"));
    }
}
