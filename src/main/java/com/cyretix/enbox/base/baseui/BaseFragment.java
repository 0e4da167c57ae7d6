/*
 * Builds the fragment's view binding and ViewModel from the subclass's two type arguments inside
 * onCreateView, then calls initView and returns the binding root as the fragment's view. An
 * RxManager is created each time the view is created and unsubscribed in onDestroyView, so
 * subscriptions follow the view's lifetime rather than the fragment's.
 */
package com.cyretix.enbox.base.baseui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.viewbinding.ViewBinding;

import com.cyretix.enbox.base.baserx.RxManager;
import com.cyretix.enbox.base.data.DataManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;

public abstract class BaseFragment<V extends ViewBinding, E extends ViewModel> extends Fragment {

    protected V mViewBind;
    protected E mModel;

    protected DataManager mDataManager;

    public RxManager mRxManager;
    public Context mContext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ParameterizedType superclass = (ParameterizedType) getClass().getGenericSuperclass();

        // 通过 getActualTypeArguments() 方法，可以得到该元素声明的泛型的具体类型，它返回的是一个包含 Type 类型的数组
        Class<V> viewClass = (Class<V>) superclass.getActualTypeArguments()[0];
        try {
            // Uses the static inflate(LayoutInflater, ViewGroup, boolean); false sizes the root
            // against the container without attaching it, because the fragment manager attaches
            // the returned view itself.
            Method declaredMethod = viewClass.getDeclaredMethod("inflate", LayoutInflater.class,ViewGroup.class,boolean.class);
            mViewBind = (V) declaredMethod.invoke(null, inflater, container,false);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // A binding failure is rethrown rather than logged, since without it there is no view
            // to return.
            throw new RuntimeException(e);
        }

        mRxManager = new RxManager();
        mDataManager = DataManager.getInstance(mContext);

        Class<E> modelClass = (Class<E>) superclass.getActualTypeArguments()[1];
        try {
            Constructor<ViewModelProvider> constructor = ViewModelProvider.class.getConstructor(ViewModelStoreOwner.class);
            // Scoped to this fragment, not to its host activity, so the model is not shared with
            // the activity and lasts as long as the fragment.
            ViewModelProvider provider = constructor.newInstance(this);
            mModel = provider.get(modelClass);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        mContext=getContext();
        // initView runs before the root is returned, so subclasses set up their views before those
        // views are attached.
        initView();
        return mViewBind.getRoot();
    }

    /**
     * 初始化Fragment视图
     */
    protected abstract void initView();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRxManager.unSubscribe();
    }
}
