/*
 * Shows one share link's details and its file list. The autowiring injector fills the fields from
 * intent extras. initView then fills the header views, wires the copy and delete actions, and
 * pages the file list from the server using offset and limit. Pull-to-refresh resets offset and
 * bumps listGeneration, and load-more advances offset. getFileList captures both values when it
 * sends a request, so stale replies are dropped and each reply either replaces or appends. A
 * successful delete posts DELETE_MSG through mRxManager and closes the screen.
 */
package com.cyretix.enbox.ui.link;

import com.cyretix.enbox.constant.RouterConst;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyretix.enbox.base.SubBaseActivity;
import dagger.hilt.android.AndroidEntryPoint;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.bean.LinkBean;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.TimeUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.enbox.R;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.network.WebApi;
import com.cyretix.enbox.base.utils.ApiUtils;
import com.cyretix.enbox.databinding.ActLinkShareDetailBinding;
import com.cyretix.enbox.model.AppBaseModel;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@AndroidEntryPoint(SubBaseActivity.class)
@Route(path = RouterConst.ACTIVITY_LINK_DETAIL)
public class LinkDetailActivity extends Hilt_LinkDetailActivity<ActLinkShareDetailBinding, AppBaseModel> {
    String filename;
    int linkId;
    int views;
    int download;
    String share_pwd;
    String share_url;
    long create_time;
    /**
     * Expiry in seconds: initView multiplies it by 1000 before comparing it with
     * System.currentTimeMillis.
     */
    long expired_time;
    String multi_name;
    int share_type;

    LinkFileAdapter adapter;
    /**
     * Event key posted through mRxManager, with value 1, after a successful delete, for any
     * subscriber to that key.
     */
    public static final String DELETE_MSG = "link_delete";

    public LinkDetailActivity() {
    }

    /**
     * offset is the index of the next page to request. It advances by limit on each load-more and
     * steps back on a failed load-more. Example: after two load-mores it is 40, and a failure
     * returns it to 20.
     */
    int offset = 0;
    int limit = 20;
    // Bumped on each pull-to-refresh so responses from earlier requests are ignored.
    int listGeneration = 0;

    @Override
    public void initView() {
        mViewBinder.actTitle.tvTitle.setText(getString(R.string.link_detail));
        mViewBinder.viewDlTimes.setText(getString(R.string.txt_view_dl_times, views, download));
        mViewBinder.shareTitle.setText(filename);
        mViewBinder.actTitle.ivBack.setOnClickListener(view -> finish());

        // A share_type of 2 replaces the file-name title with multi_name.
        if (share_type == 2) {
            mViewBinder.shareTitle.setText(multi_name);
        }

        mViewBinder.shareTimeValue.setText(TimeUtil.getStringSysTime1(create_time));
        TimeUtil.dateTime(mViewBinder.shareExpireValue, expired_time);

        // The copy icon appears only when a share code exists. With no code, null is passed, which
        // clears any end drawable left on the view.
        Drawable copyIcon = null;
        if (!TextUtils.isEmpty(share_pwd)) {
            copyIcon = AppCompatResources.getDrawable(mContext, R.drawable.vector_link_copy);
        }
        mViewBinder.shareCodeValue.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, copyIcon, null);
        mViewBinder.shareCodeValue.setText(TextUtils.isEmpty(share_pwd) ? "无" : share_pwd);
        mViewBinder.shareCodeValue.setOnClickListener(v -> {
            // With no code, an empty string is copied; otherwise the FAMILY0172 text followed by
            // the code.
            String content = TextUtils.isEmpty(share_pwd) ? "" : getString(R.string.FAMILY0172) + share_pwd;
            saveInClipBoard("" + content);
        });
        // With no code the placeholder is shown in dark text; the expiry check below can still
        // turn it grey.
        if (TextUtils.isEmpty(share_pwd)) {
            mViewBinder.shareCodeValue.setTextColor(0xFF1E2026);
        }

        // Example: expired_time 1000 becomes 1,000,000 ms, long in the past, so both the code and
        // the share time turn grey.
        long expireMillis = expired_time * 1000;
        if (expireMillis < System.currentTimeMillis()) {
            mViewBinder.shareCodeValue.setTextColor(0xFF939AAA);
            mViewBinder.shareTimeValue.setTextColor(0xFF939AAA);
        }
        mViewBinder.linkCopy.setOnClickListener(v -> {
            String content = TextUtils.isEmpty(share_pwd) ? "" : getString(R.string.FAMILY0172) + share_pwd;
            // Copies the URL, a space, then the code text; with no code the copied text ends in a
            // trailing space.
            saveInClipBoard(share_url + " " + content);
        });
        mViewBinder.linkDel.setOnClickListener(v -> linkServiceDelete());

        adapter = new LinkFileAdapter(R.layout.link_file_item);
        mViewBinder.fileList.setAdapter(adapter);
        mViewBinder.fileList.setLayoutManager(new LinearLayoutManager(mContext));

        // listGeneration is bumped before offset is reset, so any pending page reply becomes stale
        // and can neither append to nor overwrite the fresh first page.
        mViewBinder.swipeRefresh.setOnRefreshListener(refreshLayout -> {
            listGeneration++;
            offset = 0;
            getFileList();
        });

        // offset is advanced before the request so getFileList asks for the next page; _onError
        // undoes the step if that request fails.
        adapter.setOnLoadMoreListener(() -> {
            offset += limit;
            getFileList();
        }, mViewBinder.fileList);
        
        // The first load uses offset 0, so it takes the replace path in getFileList.
        getFileList();
    }

    private void saveInClipBoard(String text) {
        final ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(text);
        ToastUtils.toast(getString(R.string.FAMILY1097));
    }

    void getFileList() {
        // The offset and generation are copied here because the fields can change before the reply
        // arrives; reqOffset decides between replace and append.
        final int reqOffset = offset;
        final int reqGeneration = listGeneration;
        String url = WebApi.BASE_URL + "api/client/get_multi_links_by_page";
        RequestBody body = ApiUtils.getLinkList(AccountManager.random_code, AccountManager.getUserId(), offset, limit, linkId);
        mRxManager.addSubscribe(mAPIService.getLinkListByID(url, body)
                .compose(RxUtil.rxSchedulerHelper()).subscribeWith(new RxSubscriber<LinkBean>(mContext) {
            @Override
            protected void _onNext(LinkBean resp) {
                // A stale reply returns without touching the refresh indicator or the load-more
                // state, since the newer request owns them.
                if (reqGeneration != listGeneration) {
                    return;
                }
                // A non-zero code ends paging: the refresh indicator stops for a first-page
                // request, and load-more is marked as finished.
                if (resp.getCode() != 0) {
                    if (reqOffset == 0) {
                        mViewBinder.swipeRefresh.finishRefresh();
                    }
                    adapter.loadMoreEnd();
                    return;
                }
                List<LinkBean.Link> fileList = resp.getLinks();
                // The first page replaces the adapter's data; later pages are appended.
                if (reqOffset == 0) {
                    mViewBinder.swipeRefresh.finishRefresh();
                    adapter.setNewData(fileList);
                } else {
                    adapter.addData(fileList);
                }
                // A short page means there is no more data. Example: with limit 20, a reply of 13
                // items ends load-more, while exactly 20 keeps it enabled, so the next load-more
                // must return a short or empty page to stop.
                if (fileList.size() < limit) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            protected void _onError(String message) {
                if (reqGeneration != listGeneration) {
                    return;
                }
                // A failed first page only stops the refresh indicator. A failed later page steps
                // offset back by limit so the next load-more asks for the same page again.
                if (reqOffset == 0) {
                    mViewBinder.swipeRefresh.finishRefresh();
                } else {
                    offset -= limit;
                    adapter.loadMoreFail();
                }
            }
        }));
    }

    /**
     * Deletes this link through OkHttpUtils.getString. The payload is a JSON object holding a
     * one-element link_id array and the certificate code, made URL-safe, with a jsoncallback
     * parameter appended.
     */
    private void linkServiceDelete() {
        String url = WebApi.BASE_URL + "api/client/delete_link?";

        JSONArray linkIdArray = new JSONArray();
        linkIdArray.put(linkId);
        JSONObject params = new JSONObject();
        try {
            params.put("link_id", linkIdArray);
            params.put("certificate_code", AccountManager.random_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the JSON text goes through Uri.encode; the callback parameter is appended
        // afterwards, so its & and = stay as written.
        String encodeUrl = Uri.encode(params.toString());
        encodeUrl += "&jsoncallback=success_jsonpCallback";
        OkHttpUtils.getInstance().getString(mContext, url, encodeUrl, new Callback() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                LUtil.i("linkServiceDelete=", data.toString());
                int code = data.optInt("code");
                String msg = data.optString("msg");
                // On code 0 the deletion is broadcast and the screen closes; otherwise the
                // server's msg is shown as it stands.
                if (code == 0) {
                    ToastUtils.toast(getString(R.string.FAMILY0219));
                    mRxManager.post(DELETE_MSG, 1);
                    LinkDetailActivity.this.finish();
                } else {
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // A transport failure shows a generic network error, and the given code and
                // message are not used.
                ToastUtils.toast(getString(R.string.error_internet));
            }
        });
    }
}
