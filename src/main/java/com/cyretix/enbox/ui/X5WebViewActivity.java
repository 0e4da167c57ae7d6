package com.cyretix.enbox.ui;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyretix.enbox.base.SubBaseActivity;
import com.cyretix.enbox.base.baseui.BaseModel;
import com.cyretix.enbox.constant.RouterConst;
import com.cyretix.enbox.databinding.ActivityX5WebviewBinding;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows the page given in the "url" extra, titled with the page's own title. Links open in place.
 * Where the X5 core is not loaded, the X5 WebView renders through the system WebView.
 */
@Route(path = RouterConst.ACT_x5_webview)
public class X5WebViewActivity extends SubBaseActivity<ActivityX5WebviewBinding, BaseModel> {
    @Autowired(name = "url")
    String url;

    @Override
    public void initView() {
        WebView web = mViewBinder.x5Webview;
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                mViewBinder.commonTitle.setTitle(title);
            }
        });
        web.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mViewBinder.x5Webview.canGoBack()) {
            mViewBinder.x5Webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mViewBinder.x5Webview.destroy();
        super.onDestroy();
    }
}
