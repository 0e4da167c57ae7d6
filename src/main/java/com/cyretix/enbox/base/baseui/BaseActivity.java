/*
 * Builds the activity's view binding and ViewModel from the two type arguments a subclass
 * supplies, sets a transparent status bar, injects ARouter fields, gets the DataManager and then
 * calls initView. The generic superclass is read by reflection, so a subclass must extend this
 * class directly with concrete types. Each activity gets its own RxManager, which is unsubscribed
 * in onDestroy.
 */
package com.cyretix.enbox.base.baseui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.viewbinding.ViewBinding;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cyretix.enbox.base.R;
import com.cyretix.enbox.base.baserx.RxManager;
import com.cyretix.enbox.base.data.DataManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;

public abstract class BaseActivity<V extends ViewBinding,E extends ViewModel> extends AppCompatActivity {

    /**
     * 如果沒有ViewModel。直接把E指定為BaseModel即可
     */
    protected V mViewBinder;

    protected E mModel;

    protected DataManager mDataManager;

    public Context mContext;
    public RxManager mRxManager;
    private boolean isWindowStyle = true;
    private boolean isImageStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRxManager = new RxManager();
        // For class Foo extends BaseActivity<FooBinding, FooModel>, index 0 is FooBinding and
        // index 1 is FooModel; a class that extends Foo has no ParameterizedType here and the cast
        // fails.
        ParameterizedType superclass = (ParameterizedType) getClass().getGenericSuperclass();
        Class<V> viewClass = (Class<V>) superclass.getActualTypeArguments()[0];

        try {
            // Calls the binding class's static inflate(LayoutInflater), which is why the invoke
            // target is null.
            Method declaredMethod = viewClass.getDeclaredMethod("inflate", LayoutInflater.class);
            mViewBinder = (V) declaredMethod.invoke(null, getLayoutInflater());
            setContentView(mViewBinder.getRoot());
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }

        mContext=this;
        Class<E> modelClass = (Class<E>) superclass.getActualTypeArguments()[1];
        try {
            // Builds a ViewModelProvider scoped to this activity, so the model is kept across
            // configuration changes and shared by later lookups in the same activity.
            Constructor<ViewModelProvider> constructor = ViewModelProvider.class.getConstructor(ViewModelStoreOwner.class);
            ViewModelProvider provider = constructor.newInstance(this);
            mModel = provider.get(modelClass);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.FF00000000));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light flag gives dark status bar icons, and LAYOUT_FULLSCREEN lets content draw
            // under the status bar; both are applied only on API 23 and above.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        ARouter.getInstance().inject(this);
        mDataManager = DataManager.getInstance(this);
        // initView runs last, so subclasses can already use mViewBinder, mModel, mDataManager and
        // any ARouter-injected fields.
        initView();
    }

    public abstract void initView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRxManager.unSubscribe();
    }



}
