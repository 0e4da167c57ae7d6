package com.cyretix.anybox.network;

import com.cyretix.anybox.bean.BusinessTwoBean;
import com.cyretix.anybox.bean.FileListInfo;
import com.cyretix.anybox.bean.LinkBean;
import com.cyretix.anybox.ui.file.fragment.CreateLinkResponse;
import com.cyretix.anybox.ui.file.fragment.FileTokenBean;
import com.cyretix.enbox.base.basebean.BaseResponse;
import com.google.gson.JsonObject;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit endpoints of the file spaces: listing, search, share lists, moves, deletes, the file
 * token and share links. Device endpoints are relative to the base URL (the device address); the
 * link calls take the full cloud URL through @Url.
 */
public interface AnBaoApiService {

    @GET("/getVerifyCode")
    Flowable<BaseResponse> getVerifyCode(@QueryMap Map<String, String> params);

    /**
     * Exchanges an SMS code (verify_code) for the file token that a protected delete needs.
     */
    @GET("getFileToken")
    Flowable<FileTokenBean> getFileToken(@QueryMap Map<String, String> params);

    @GET("getStaffFileList")
    Flowable<FileListInfo> getStaffFileList(@QueryMap Map<String, String> params);

    @GET("searchFileOrFolder")
    Flowable<FileListInfo> searchFileOrFolder(@QueryMap Map<String, String> params);

    @GET("getDepartmentShareFiles")
    Flowable<BusinessTwoBean> getDepartmentShareFiles(@QueryMap Map<String, String> params);

    @GET("getStaffShareFiles")
    Flowable<BusinessTwoBean> getStaffShareFiles(@QueryMap Map<String, String> params);

    @GET("moveStaffShareFile")
    Flowable<BaseResponse> moveStaffShareFile(@QueryMap Map<String, String> params);

    /**
     * The body is {"paths":[{"path":…,"owner_id":…}, …]}.
     */
    @POST("deleteStaffShareFileInBatch")
    Flowable<BaseResponse> deleteStaffShareFileInBatch(@QueryMap Map<String, String> params, @Body JsonObject body);

    @POST("share2OtherStaffInBatch")
    Flowable<BaseResponse> share2OtherStaffInBatch(@QueryMap Map<String, String> params, @Body JsonObject body);

    /**
     * url is the whole move endpoint with its query (moveStaffFileOrFolderInBatch?…, move2BDInBatch?…, …); the body holds
     * from_paths and to_path.
     */
    @POST
    Flowable<BaseResponse> moveFile(@Url String url, @Body JsonObject body);

    /**
     * url is BASE_URL + "api/client/create_linkV2".
     */
    @POST
    Flowable<CreateLinkResponse> create_linkV2(@Url String url, @Body RequestBody body);

    /**
     * url is BASE_URL + "api/client/get_links_by_pageV2".
     */
    @POST
    Flowable<LinkBean> get_links(@Url String url, @Body RequestBody body);
}
