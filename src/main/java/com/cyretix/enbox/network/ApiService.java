/*
 * Declares the Retrofit endpoints the app calls, each returning an RxJava stream that callers
 * compose and subscribe to; most take a caller-built map whose entries become query parameters.
 */
package com.cyretix.enbox.network;

import com.cyretix.enbox.bean.DeviceInfo;
import com.cyretix.enbox.bean.DeviceStatus;
import com.cyretix.enbox.bean.LoginBean;
import com.cyretix.enbox.bean.RemoteDeviceBean;
import com.cyretix.enbox.bean.RespBase;
import com.cyretix.enbox.bean.TokenBean;
import com.cyretix.enbox.bean.VersionInfo;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {

    /*检查设备状态
     */
    @GET("/checkDeviceInfo")
    Flowable<DeviceStatus> checkDeviceInfo();

    /*登录
     */
    @GET("/loginStaff")
    Flowable<LoginBean> loginStaff(@QueryMap Map<String, String> params);

    /*使用cookie登录
     */
    @GET("/loginStaff")
    Flowable<LoginBean> loginByCookie(@Header("Cookie") String cookie);

    /*获取accessToken
     */
    @GET("/getToken")
    Flowable<TokenBean> getToken(@QueryMap Map<String, String> params);

    /**
     * 验证码
     *
     * @return Flowable<RespBase>
     */
    @GET("/getVerifyCode")
    Flowable<RespBase> getVerifyCode(@QueryMap Map<String, String> params);

    /*修改默认密码
     */
    @GET("/bindAdmin")
    Flowable<RespBase> bindAdmin(@QueryMap Map<String, String> params);

    /*搜索设备
     */
    @POST("c/get_device_stat")
    Flowable<DeviceInfo> getDevice(@QueryMap Map<String, String> params);

    @GET
    Flowable<DeviceInfo> getDeviceAddress(@Url String ipAddress, @QueryMap Map<String, String> params);

    /*打招呼
     */
    @GET("/helloE1")
    Flowable<RemoteDeviceBean> helloE1(@QueryMap Map<String, String> params);

    /*打招呼
     */
    @GET
    Observable<RemoteDeviceBean> helloSync(@Url String url, @QueryMap Map<String, String> params);

    /*查询版本号
     */
    @GET
    Flowable<VersionInfo> queryVersion(@Url String url, @QueryMap Map<String, String> params);
}
