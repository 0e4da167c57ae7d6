/*
 * Declares the Retrofit endpoints the app calls for login, verification codes, tokens, device
 * discovery, version checks and the admin screens that manage departments, staff and sharing. Each
 * method only describes a request; Retrofit builds the implementation, and each call returns an
 * RxJava stream that sends the HTTP request when subscribed. Most calls pass their arguments as a
 * string map that becomes query parameters, while a few also send a body or take a full URL
 * instead of a fixed path.
 */
package com.cyretix.enbox.network;

import com.cyretix.anybox.bean.LinkBean;
import com.cyretix.enbox.base.basebean.BaseResponse;
import com.cyretix.enbox.bean.DepartmentBean;
import com.cyretix.enbox.bean.DeviceInfo;
import com.cyretix.enbox.bean.DeviceStatus;
import com.cyretix.enbox.bean.LoginBean;
import com.cyretix.enbox.bean.RemoteDeviceBean;
import com.cyretix.enbox.bean.RespBase;
import com.cyretix.enbox.bean.SplashBean;
import com.cyretix.enbox.bean.TokenBean;
import com.cyretix.enbox.bean.VersionInfo;
import com.cyretix.enbox.sharing.model.ShareFileRelationBean;
import com.cyretix.enbox.ui.setting.admin.AdminResp;
import com.cyretix.enbox.ui.setting.member.DeptResp;
import com.cyretix.enbox.ui.setting.member.MemberResp;
import com.cyretix.enbox.ui.setting.member.StaffInfoResp;
import com.cyretix.enbox.ui.setting.member.StorageCenterName;
import com.google.gson.JsonObject;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MainApiService extends ApiService {

    /**
     * Paths that start with a slash resolve against the host root of the base URL, while relative
     * ones such as getDepartmentPublicFolders below are appended to the base URL's path.
     */
    @GET("/checkVerifyCode")
    Flowable<RespBase> checkVerifyCode(@QueryMap Map<String, String> params);

    @GET("/getVerifyCode")
    Flowable<RespBase> getVerifyCode(@QueryMap Map<String, String> params);

    /**
     * Hits the same path as getVerifyCode; only the caller's parameter map tells the admin use
     * apart.
     */
    @GET("/getVerifyCode")
    Flowable<RespBase> getVerifyCodeAdmin(@QueryMap Map<String, String> params);

    @GET("/setAdminPhone")
    Flowable<RespBase> setAdminPhone(@QueryMap Map<String, String> params);

    @GET("/setAdminEmail")
    Flowable<RespBase> setAdminEmail(@QueryMap Map<String, String> params);

    @GET("/bindAdmin")
    Flowable<RespBase> bindAdmin(@QueryMap Map<String, String> params);

    @GET("/loginStaff")
    Flowable<LoginBean> loginStaff(@QueryMap Map<String, String> params);

    /**
     * Same login path as loginStaff, but it authenticates with a User-Cookie header and sends no
     * query parameters.
     */
    @GET("/loginStaff")
    Flowable<LoginBean> loginByCookie(@Header("User-Cookie") String cookie);

    @GET("/getToken")
    Flowable<TokenBean> getToken(@QueryMap Map<String, String> params);

    @GET("/checkToken")
    Flowable<LoginBean> checkToken(@QueryMap Map<String, String> params);

    @GET("/getAllStaffs")
    Flowable<DepartmentBean> getAllStaffs(@QueryMap Map<String, String> params);

    /**
     * The only fixed-path call here that takes no arguments at all.
     */
    @GET("/checkDeviceInfo")
    Flowable<DeviceStatus> checkDeviceInfo();

    @GET("getDepartmentPublicFolders")
    Flowable<DeptResp> getDepartmentPublicFolders(@QueryMap Map<String, String> params);

    @POST
    Flowable<LinkBean> getLinkListByID(@Url String url, @Body RequestBody requestBody);

    @GET
    Flowable<DeviceInfo> getDeviceAddress(@Url String url,@QueryMap Map<String, String> params);

    /**
     * Returns an Observable rather than a Flowable, so unlike the other calls it has no
     * backpressure handling.
     */
    @GET
    Observable<RemoteDeviceBean> helloSync(@Url String url, @QueryMap Map<String, String> params);

    @GET
    Flowable<VersionInfo> queryVersion(@Url String url, @QueryMap Map<String, String> params);

    @GET("/logout")
    Flowable<BaseResponse> logout(@QueryMap Map<String, String> params);

    /**
     * The map here is the request body, serialized by the converter Retrofit was built with, not
     * sent as query parameters.
     */
    @POST
    Flowable<SplashBean> getOpenScreen(@Url String url, @Body Map<String, String> path);

    @GET("getStorageCenterName")
    Flowable<StorageCenterName> getStorageCenterName(@QueryMap Map<String, String> params);

    @GET("getShareFileRelation")
    Flowable<ShareFileRelationBean> getShareFileRelation(@QueryMap Map<String, String> params);

    @GET("createDepartment")
    Flowable<BaseResponse> createDepartment(@QueryMap Map<String, String> params);

    @GET("modifyDepartment")
    Flowable<BaseResponse> modifyDepartment(@QueryMap Map<String, String> params);

    @GET("removeDepartment")
    Flowable<BaseResponse> removeDepartment(@QueryMap Map<String, String> params);

    @GET("getStaffInformation")
    Flowable<StaffInfoResp> getStaffInformation(@QueryMap Map<String, String> params);

    @GET("getAdminInformation")
    Flowable<AdminResp> getAdminInformation(@QueryMap Map<String, String> params);

    /**
     * Fully qualified because a different DeptResp from the member settings package is already
     * imported for getDepartmentPublicFolders.
     */
    @GET("getDepartments")
    Flowable<com.cyretix.enbox.ui.dept.DeptResp> getDepartments(@QueryMap Map<String, String> params);

    @GET("getStaffs")
    Flowable<MemberResp> getStaffs(@QueryMap Map<String, String> params);

    /**
     * Combines query parameters with a prebuilt body; editStaff and editAdmin follow the same
     * shape.
     */
    @POST("createStaff")
    Flowable<BaseResponse> createStaff(@QueryMap Map<String, String> params, @Body RequestBody requestBody);

    @POST("editStaff")
    Flowable<BaseResponse> editStaff(@QueryMap Map<String, String> params, @Body RequestBody requestBody);

    @GET("removeStaff")
    Flowable<BaseResponse> removeStaff(@QueryMap Map<String, String> params);

    @GET("resetStaffPwd")
    Flowable<BaseResponse> resetStaffPwd(@QueryMap Map<String, String> params);

    @GET("modifyStaffPassword")
    Flowable<BaseResponse> modifyStaffPassword(@QueryMap Map<String, String> params);

    @POST("editAdmin")
    Flowable<BaseResponse> editAdmin(@QueryMap Map<String, String> params, @Body RequestBody requestBody);

    /**
     * Takes a Gson JsonObject as the body, which the configured converter serializes alongside the
     * query parameters.
     */
    @POST("share2OtherStaffInBatch")
    Flowable<BaseResponse> share2OtherStaffInBatch(@QueryMap Map<String, String> params, @Body JsonObject body);
}
