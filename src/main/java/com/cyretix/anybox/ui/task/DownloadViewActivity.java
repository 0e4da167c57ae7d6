package com.cyretix.anybox.ui.task;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyretix.anybox.R;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.constant.RoutConst;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * The downloads of one folder: the transfer list of the rows whose parent is the folder of the
 * "id" extra, under its "name".
 */
@Route(path = RoutConst.VIEW_DOWNLOAD)
@AndroidEntryPoint(BaseNoMvpActivity.class)
public class DownloadViewActivity extends Hilt_DownloadViewActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setBarTitle1(getIntent().getStringExtra("name"));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.download_file, DownloadFrag.getInstance(getIntent().getIntExtra("id", 0)))
                    .commit();
        }
    }

    @Override
    protected void initListener() {
    }
}
