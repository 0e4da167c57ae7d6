package com.cyretix.enbox.base.data;

import android.content.Context;

import com.cyretix.enbox.base.baseapp.BaseApplication;
import com.cyretix.enbox.base.data.prefer.Preference;
import com.cyretix.enbox.base.data.prefer.PreferenceImpl;

/**
 * Single access point to the stored settings, bound to the application context.
 */
public class DataManager {

    private static DataManager sInstance;

    private final Context mContext;
    private final Preference mPreference;

    private DataManager(Context context) {
        mContext = context;
        mPreference = new PreferenceImpl(context);
    }

    /**
     * Any context will do; a null one (a fragment before it is attached) means the application's.
     * A new instance is made only when the application itself is another one.
     */
    public static synchronized DataManager getInstance(Context context) {
        Context app = context != null ? context.getApplicationContext() : BaseApplication.getAppContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new DataManager(app);
        }
        return sInstance;
    }

    public Preference getPreference() {
        return mPreference;
    }
}
