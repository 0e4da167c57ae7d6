/*
 * Base screen that builds its view binding and view model by reflection from the subclass's two
 * type arguments, then wires up shared services before handing control to the subclass. onCreate
 * registers the activity with the application, creates the RxManager and API service, inflates and
 * shows the binding, gets the view model, styles the status bar, listens for the URL_CHANGE event,
 * injects ARouter fields, opens its own Room database, and calls initView last. onDestroy undoes
 * the registration, drops the Rx subscriptions and closes that database.
 */
package com.cyretix.enbox.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.room.Room;
import androidx.viewbinding.ViewBinding;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.util.StatusBarUtil;
import com.cyretix.enbox.R;
import com.cyretix.enbox.base.baserx.RxManager;
import com.cyretix.enbox.constant.DBConst;
import com.cyretix.enbox.data.AppDatabase;
import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.network.ApiService;
import com.cyretix.enbox.base.network.WebApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;

public abstract class BaseActivity<V extends ViewBinding, E extends ViewModel> extends AppCompatActivity {

    protected V mViewBinder;
    protected E mModel;
    public Context mContext;
    public RxManager mRxManager;
    protected final String URL_CHANGE = "api_url_switch";
    private boolean isWindowStyle = true;
    private boolean isImageStyle;
    public ApiService mAPIService;
    protected DataManager mDataManager;
    protected AppDatabase mDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加到Activity 管理类
        MyApplication.getInstance().addActivity(this);
        mRxManager = new RxManager();
        mAPIService = WebApi.getInstance().getService();
        // The concrete activity must extend BaseActivity directly with concrete type arguments,
        // for example BaseActivity<MainBinding, MainModel>; otherwise the generic superclass is
        // not a ParameterizedType and this cast throws.
        ParameterizedType genericSuperclass = (ParameterizedType) getClass().getGenericSuperclass();
        Class<V> bindingClass = (Class<V>) genericSuperclass.getActualTypeArguments()[0];
        try {
            Method inflate = bindingClass.getDeclaredMethod("inflate", LayoutInflater.class);
            // Generated binding classes expose a static inflate(LayoutInflater), so it is invoked
            // with a null target; if reflection fails the error is only printed, mViewBinder stays
            // null and no content view is set.
            mViewBinder = (V) inflate.invoke(null, getLayoutInflater());
            setContentView(mViewBinder.getRoot());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        mContext = this;


        Class<E> modelClass = (Class<E>) genericSuperclass.getActualTypeArguments()[1];
        try {
            // Equivalent to new ViewModelProvider(this).get(modelClass), so the model lives in
            // this activity's ViewModelStore and the same instance comes back after a
            // configuration change; on failure mModel stays null.
            mModel = ViewModelProvider.class.getConstructor(ViewModelStoreOwner.class).newInstance(this).get(modelClass);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Read here during onCreate, so setWindowStyle(false) only takes effect if a subclass
        // calls it before super.onCreate.
        if (isWindowStyle) {
            StatusBarUtil.getInstance().init(this);
            StatusBarUtil.getInstance().setStatusBarFullTransparent();
            StatusBarUtil.getInstance().setLightMode();
            StatusBarUtil.getInstance().updateNav();
        } else {
            StatusBarUtil.getInstance().init(this);
            setWindowStyle();
        }

        // Whenever the URL_CHANGE event is posted, the service is re-read from WebApi so later
        // calls on mAPIService use the instance WebApi holds at that moment.
        mRxManager.on(URL_CHANGE, o -> mAPIService = WebApi.getInstance().getService());
        ARouter.getInstance().inject(this);
        mDataManager = DataManager.getInstance(this);
        //初始化room
        mDB = Room.databaseBuilder(getApplicationContext(), AppDatabase.class, DBConst.dbName)
                .build();
        // Called last so the subclass can rely on the binding, model, services and database
        // already being set.
        initView();

    }

    protected final boolean isWindowStyle() {
        return isWindowStyle;
    }

    protected final void setWindowStyle(boolean windowStyle) {
        isWindowStyle = windowStyle;
    }

    protected final boolean isImageStyle() {
        return isImageStyle;
    }

    protected final void setImageStyle(boolean imageStyle) {
        isImageStyle = imageStyle;
    }

    public abstract void initView();

    /**
     * Colours the status bar with color_main for image style; otherwise uses color_white1 and
     * light mode.
     */
    protected void setWindowStyle() {
        StatusBarUtil.getInstance().init(this);
        if (isImageStyle) {
            StatusBarUtil.getInstance().setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.color_main), 0);
        } else {
            StatusBarUtil.getInstance().setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.color_white1), 0);
            StatusBarUtil.getInstance().setLightMode();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //从管理类中移除
        MyApplication.getInstance().removeActivity(this);
        StatusBarUtil.getInstance().onDestroy();
        mRxManager.unSubscribe();
        // Each activity builds its own Room instance in onCreate, so it is closed here.
        mDB.close();
    }

}
