/*
 * Fragment counterpart of the base activity: in onCreateView it inflates binding V through the
 * binding's static three-argument inflate, creates an RxManager and API service, gets view model E
 * scoped to this fragment, opens a Room database, runs initView and returns the binding root.
 * onDestroyView drops the Rx subscriptions and closes the database, so both follow the view's
 * lifetime rather than the fragment's.
 */
package com.cyretix.enbox.base;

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
import androidx.room.Room;
import androidx.viewbinding.ViewBinding;

import com.cyretix.enbox.base.baserx.RxManager;
import com.cyretix.enbox.constant.DBConst;
import com.cyretix.enbox.data.AppDatabase;
import com.cyretix.enbox.network.ApiService;
import com.cyretix.enbox.base.network.WebApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;

public abstract class BaseFragment<V extends ViewBinding, E extends ViewModel> extends Fragment {

    public Context mContext;
    private V mViewBind;
    private E mModel;
    public RxManager mRxManager;
    public ApiService mAPIService;
    protected AppDatabase mDB;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Works only when the concrete fragment extends BaseFragment directly with concrete type
        // arguments.
        ParameterizedType superclass = (ParameterizedType) getClass().getGenericSuperclass();
        Class<V> bindingClass = (Class<V>) superclass.getActualTypeArguments()[0];
        try {
            // attachToParent is false because the fragment manager adds the returned root to the
            // container itself.
            Method inflate = bindingClass.getDeclaredMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
            mViewBind = (V) inflate.invoke(null, inflater, container, false);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        mRxManager = new RxManager();
        mAPIService = WebApi.getInstance().getService();

        //databind model
        Class<E> modelClass = (Class<E>) superclass.getActualTypeArguments()[1];
        try {
            mModel = ViewModelProvider.class.getConstructor(ViewModelStoreOwner.class).newInstance(this).get(modelClass);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }


        // getContext is non-null here because onCreateView runs while the fragment is attached.
        mContext = getContext();
        //初始化room
        mDB = Room.databaseBuilder(mContext.getApplicationContext(), AppDatabase.class, DBConst.dbName)
                .build();
        initView();
        // If the reflective inflate failed, mViewBind is still null and this line throws.
        return mViewBind.getRoot();
    }

    protected abstract void initView();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRxManager.unSubscribe();
        mDB.close();
    }

}
