/*
 * Base activity for the app's screens: on create it applies the font-scale setting and, after the
 * process was killed, puts the saved sign-in strings back into AccountManager's static fields,
 * which onSaveInstanceState writes out. A touch that reaches the activity itself hides the soft
 * keyboard when a view holds focus. The empty subscriber gives subclasses a method EventBus can
 * find when they register.
 */
package com.cyretix.anybox.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.cyretix.anybox.event.FinishRefresh;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringUtil.configFontScale(getResources(), 1.0f);
        //异常闪退重写获取参数
        if (null != savedInstanceState) {
            // Keys must match those written in onSaveInstanceState; a missing key gives null.
            AccountManager.random_code = savedInstanceState.getString("AccountManager.random_code");
            AccountManager.userName = savedInstanceState.getString("AccountManager.userName");
            AccountManager.uuid = savedInstanceState.getString("AccountManager.uuid");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a focused view the touch goes no further than hiding the keyboard: the result is
        // whether it was hidden, and super is not called.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LUtil.d("onSaveInstanceState <<<<<");
        // Token and user id are written too, but onCreate reads back only the three string fields;
        // AccountManager reads those two from preferences.
        outState.putString("AccountManager.getToken()", AccountManager.getToken());
        outState.putInt("AccountManager.getUserId()", AccountManager.getUserId());
        outState.putString("AccountManager.random_code", AccountManager.random_code);
        outState.putString("AccountManager.userName", AccountManager.userName);
        outState.putString("AccountManager.uuid", AccountManager.uuid);
        super.onSaveInstanceState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDefaultMethod(FinishRefresh finishRefresh) {

    }
}
