/*
 * Picks a reachable device API address and publishes it through AvailableApiAddress.
 * checkApiAddress reads the first stored DeviceInfo and queues its four proxy URLs. checkUrls then
 * probes each URL in turn with helloE1 and posts the first one that answers with code 0. When the
 * queue runs dry, findDevice sends a UDP search_nas request and posts the URL from the reply. It
 * posts DEVICE_OFF_LINE when nothing arrives, or null when the reply is unusable or the stream
 * fails. checkToken works separately: it verifies the session token and, on success, replaces the
 * stored login row and refreshes the cached user fields in preferences.
 */
package com.cyretix.enbox.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.MyApplication;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.base.data.prefer.Preference;
import com.cyretix.enbox.base.utils.ApiUtils;
import com.cyretix.enbox.base.utils.LogUtils;
import com.cyretix.enbox.bean.DeviceInfo;
import com.cyretix.enbox.bean.FindDeviceBean;
import com.cyretix.enbox.bean.LoginBean;
import com.cyretix.enbox.bean.RemoteDeviceBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import io.reactivex.Flowable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class DeviceModel extends AppBaseModel {
    /**
     * Posted when the LAN search gets no reply, so observers can tell "offline" apart from null,
     * which means the reply was unusable or the search stream failed.
     */
    public static final String DEVICE_OFF_LINE = "off_line";

    /**
     * Receives either a base URL ending in "/", DEVICE_OFF_LINE or null. Every value is set with
     * postValue, so any thread can publish it.
     */
    private final MutableLiveData<String> AvailableApiAddress;

    /**
     * Only defers to AppBaseModel, which closes the database.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public DeviceModel() {
        super();
        AvailableApiAddress = new MutableLiveData<>();
    }

    /**
     * Hands out the mutable object itself, so callers can observe it and also set values on it.
     */
    public MutableLiveData<String> getAvailableApiAddress() {
        return AvailableApiAddress;
    }

    /**
     * 监测并选出一个可用的api 地址
     */
    public void checkApiAddress() {
        // If the table is empty, onNext does nothing: no address is posted and findDevice is never
        // reached. Query errors are also swallowed, so that path ends silently too.
        mDB.deviceInfoDao().queryAll()
                .observeOn(AndroidSchedulers.mainThread())//返回主线程处理
                .subscribeOn(Schedulers.io())//后台线程
                .subscribe(new Observer<List<DeviceInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<DeviceInfo> deviceInfos) {
                        if (deviceInfos != null && deviceInfos.size() > 0) {
                            DeviceInfo info = deviceInfos.get(0);
                                // The order sets the priority: LAN proxy, then WAN, public and
                                // plain proxy. A null field becomes the string "null/" and is
                                // probed like any other entry.
                                Queue<String> urls = new ArrayBlockingQueue<>(16);
                                urls.add(info.getLan_proxy() + "/");
                                urls.add(info.getWan_proxy() + "/");
                                urls.add(info.getPub_proxy() + "/");
                                urls.add(info.getProxy() + "/");
                                checkUrls(urls);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 校验 token
     *
     * @param rxSubscriber
     */
    public void checkToken(Context ctx, RxSubscriber<LoginBean> rxSubscriber) {
        // The token params carry the account's random code. The map step runs before the caller's
        // subscriber receives the bean, so on code 0 the database and preferences are already
        // updated when the subscriber sees it.
        Map<String, String> map = ApiUtils.getTokenParam();
        map.put("random_code", AccountManager.random_code);
        mRxManager.addSubscribe(mService.checkToken(map)
                .map(loginBean -> {
                    if (loginBean.getCode() == 0) {
                        // Deleting before inserting leaves exactly one stored login, the newest.
                        mDB.loginDao().deleteAll();
                        mDB.loginDao().insert(loginBean);
                        DataManager.getInstance(ctx)
                                .getPreference()
                                .setCookie(loginBean.getCookie());
                        DataManager.getInstance(ctx)
                                .getPreference()
                                .setPhoneNum(loginBean.getMobile());
                        Preference preference = DataManager.getInstance(ctx)
                                .getPreference();
                        preference.setCurrentUserName(loginBean.getName());
                        // A non-numeric id makes parseInt throw inside map, which turns the stream
                        // into an error for the subscriber. Any preference writes above this line
                        // have already happened by then.
                        preference.setCurrentUserId(Integer.parseInt(loginBean.getId()));
                        preference.setAdmin(loginBean.isIs_admin());
                    }
                    return loginBean;
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(rxSubscriber));
    }

    /**
     * 设备信息 检测
     *
     * @param urls
     */
    private void checkUrls(Queue<String> urls) {
       // Each call consumes one URL from the shared queue. onNext and onError call back into this
       // method, so probing goes on until one URL answers or the queue is empty. For example, if
       // the LAN URL fails and the WAN URL answers with code 0, the WAN URL is posted and the
       // public and plain proxy URLs are never tried.
       String apiUrl = urls.poll();
       if (apiUrl==null) {
           findDevice();
           return;
       }
        Map<String, String> params = ApiUtils.createTimeParam();
        String nasName = DataManager.getInstance(MyApplication.mContext)
                .getPreference().getNASName();
        // Here random_code is the stored NAS name, unlike checkToken and findDevice, which send
        // AccountManager.random_code.
        params.put("random_code", nasName);
        // A queued base "X/" is called as "X/helloE1", passed as a full URL rather than a fixed
        // service path.
        mService.helloSync(apiUrl +"helloE1", params)
                .map(remoteDeviceBean -> {
                    if (remoteDeviceBean.getCode() == 0) {
                        // On success the device table is cleared and the reply is stored.
                        // blockingAwait holds the map step until the insert finishes, so the row
                        // exists before onNext posts the URL.
                        mDB.deviceDao().deleteAll();
                        mDB.deviceDao().insertAll(remoteDeviceBean).blockingAwait();
                    }
                    return remoteDeviceBean;
                })
                .observeOn(AndroidSchedulers.mainThread())//返回主线程处理
                .subscribeOn(Schedulers.io())//后台线程
                .subscribe(new Observer<RemoteDeviceBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(RemoteDeviceBean bean) {
                        // A non-zero code counts as a failure, the same as a network error, and
                        // moves on to the next queued URL.
                        if (bean.getCode() == 0) {
                            AvailableApiAddress.postValue(apiUrl);
                        } else {
                            checkUrls(urls);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        checkUrls(urls);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void findDevice() {
        // Builds the request {"method":"search_nas","id":1,"params":{"random_code":...}} and
        // serializes it once, so the same text is logged and sent.
        JsonObject param = new JsonObject();
        param.addProperty("method", "search_nas");
        param.addProperty("id", 1);
        JsonObject params = new JsonObject();
        params.addProperty("random_code", AccountManager.random_code);
        param.add("params", params);
        String strRequest = param.toString();
        LogUtils.logd("find device strRequest : " + strRequest);
        // Wrapping the blocking socket work in a Flowable map lets RxUtil's scheduler helper
        // decide where it runs and lets the Rx manager track it.
        mRxManager.addSubscribe(Flowable.just(strRequest).map(new Function<String, String>() {
            @Override
            public String apply(String strRequest) throws Exception {
                String info = "";
            DatagramSocket socket = null;
            try {
                 // The socket is created unbound so that SO_REUSEADDR can be set before it binds
                 // local port 6519; reuse must be enabled before binding to take effect.
                 socket = new DatagramSocket(null);
                 socket.setReuseAddress(true);
                 socket.bind(new InetSocketAddress(6519));
                // the LAN search address and port: settings, so that a run can point them at its own machine
                SharedPreferences search = MyApplication.mContext.getSharedPreferences("search_nas", Context.MODE_PRIVATE);
                // The values in the string literal and the int default apply only when the
                // "search_nas" preferences hold no address or port.
                InetAddress address = InetAddress.getByName(search.getString("address", "239.65.83.70"));
                //设置超时时间1秒
                socket.setSoTimeout(1000);
                byte[] strRequestData = strRequest.getBytes(StandardCharsets.UTF_8);
                DatagramPacket requestPacket = new DatagramPacket(strRequestData, strRequestData.length, address, search.getInt("port", 4230));
                socket.send(requestPacket);
                    // Only one reply is read, so answers from other devices are ignored, and only
                    // the first 1024 bytes of a longer datagram are kept.
                    byte[] packetData = new byte[1024];
                    DatagramPacket resDatagramPacket = new DatagramPacket(packetData, packetData.length);
                    //因为我们设置了超时时间为1秒，所以就算没有收到数据也会在1秒后跳出线程，不用担心线程阻塞的问题
                    socket.receive(resDatagramPacket);
                    // getLength gives the received byte count, so unused buffer bytes are left out
                    // of the decoded string.
                    int length = resDatagramPacket.getLength();
                     info = new String(resDatagramPacket.getData(), 0, length, StandardCharsets.UTF_8);
                socket.close();
            } catch (IOException e) {
                LogUtils.loge(e, "IOException");
                    return "";
            } catch (SecurityException e) {
                LogUtils.loge(e, "SecurityException");
                    return "";
            }  catch (Exception e){
                LogUtils.loge(e,"findDevice");
                    return "";
            }finally {
                // Runs on every path, including the early returns from the catch blocks, so the
                // bound port is always released.
                if (socket != null) {
                    socket.close();
                }
            }
                     return info;
            }
        })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new RxSubscriber<String>(null) {
                    @Override
                    protected void _onNext(String info) {
                        LogUtils.logd("find device info : " + info);
                        // An empty result covers both "no reply" and every caught exception, and
                        // all of them are reported as offline.
                        if(TextUtils.isEmpty(info)){
                            AvailableApiAddress.postValue(DEVICE_OFF_LINE);
                            return;
                        }
                        FindDeviceBean deviceBean = null;
                        Gson gson = new Gson();
                        // A malformed reply leaves deviceBean null and falls through to posting
                        // null.
                        try {
                            deviceBean = gson.fromJson(info, FindDeviceBean.class);
                        } catch (JsonSyntaxException exception) {

                        }
                        if (deviceBean != null && deviceBean.getResult() != null) {
                                // The trailing "/" makes this value match the form of the URLs
                                // that checkUrls posts.
                                AvailableApiAddress.postValue(deviceBean.getResult().getUrl() + "/");
                        } else {
                            AvailableApiAddress.postValue(null);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // A failure in the stream itself is reported as null rather than as
                        // offline.
                        AvailableApiAddress.postValue(null);
                    }
                }));
    }
}
