/*
 * Home screen fragment with three entry tiles and a badge counting active upload and download
 * tasks. init binds the views and click handlers. lazyLoad then calls downFile, which subscribes
 * two forever-observers to DAO LiveData queries for the current user and random_code. Both
 * observers write the shared counters uploadNum and downLoadNum and redraw the badge with their
 * sum, so each update also uses the latest count from the other stream. onDestroy detaches the
 * observers, and onDetach pauses every upload and download through the two managers.
 */
package com.cyretix.anybox.ui.main;

import com.cyretix.anybox.base.LazyloadFragment;
import dagger.hilt.android.AndroidEntryPoint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.cyretix.anybox.R;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.db.model.DownloadInfo;
import com.cyretix.anybox.db.model.DownloadInfoDao;
import com.cyretix.anybox.db.model.UploadInfo;
import com.cyretix.anybox.db.model.UploadInfoDao;
import com.cyretix.anybox.ui.mine.TaskActivity;
import com.cyretix.anybox.ui.viewmodel.HomeViewModel;
import com.cyretix.anybox.updownload.DownloadManager;
import com.cyretix.anybox.updownload.DownloadTask;
import com.cyretix.anybox.updownload.UploadManager;
import com.cyretix.anybox.util.DensityUtil;
import com.cyretix.anybox.util.LUtil;

import java.util.List;

import javax.inject.Inject;

@AndroidEntryPoint(LazyloadFragment.class)
public class HomeFragment extends Hilt_HomeFragment implements View.OnClickListener {
    private ImageView homeIv;
    private TextView rl_my_file, rl_enterprise_file, rl_share_file;
    private TextView tv_upload_num;
    private ImageView cv_head;
    public static final String RX_EVENT_NETWORK = "rx_network";
    /**
     * Set by HomeFragment_MembersInjector through direct field assignment, so this field and the
     * one below must not become private.
     */
    @Inject
    UploadInfoDao uploadInfoDao;
    @Inject
    DownloadInfoDao downloadInfoDao;
    /**
     * Latest count from each observer. The badge always shows their sum, so each observer must
     * update only its own counter.
     */
    int uploadNum, downLoadNum;
    boolean startTask = true;
    boolean startDownload = true;

    @Override
    protected int setContentView() {
        return R.layout.home_framgnet3;
    }

    private HomeViewModel homeViewModel;

    @Override
    protected void init() {
        homeIv = rootView.findViewById(R.id.iv_back);
        tv_upload_num = rootView.findViewById(R.id.tv_upload_num);

        rl_my_file = rootView.findViewById(R.id.rl_my_file);
        cv_head = rootView.findViewById(R.id.cv_head);
        rl_enterprise_file = rootView.findViewById(R.id.rl_enterprise_file);

        rl_share_file = rootView.findViewById(R.id.rl_share_file);
        rootView.findViewById(R.id.transmission_list).setVisibility(View.VISIBLE);
        // On this screen the head image takes the place of the back button; tapping it opens the
        // side menu through the view model (see onClick).
        cv_head.setVisibility(View.VISIBLE);
        homeIv.setVisibility(View.GONE);
        rl_my_file.setOnClickListener(this);
        rl_enterprise_file.setOnClickListener(this);
        rl_share_file.setOnClickListener(this);
        homeIv.setOnClickListener(this);
        cv_head.setOnClickListener(this);
        cv_head.setImageResource(R.drawable.vetor_draw_left);
        rootView.findViewById(R.id.ctr_layout).setVisibility(View.VISIBLE);

        initView();

        // Two separate subscriptions to the same "download_task" event each reset their own flag
        // to true.
        mRxManager.on("download_task", o -> startTask = true);
        mRxManager.on("download_task", o -> startDownload = true);
    }


    private void initView() {
        // Scoped to the host activity rather than this fragment, so the activity and its other
        // fragments share the same HomeViewModel instance and its sideslipButton value.
        homeViewModel = new ViewModelProvider(getActivity()).get(HomeViewModel.class);
        rootView.findViewById(R.id.transmission_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TaskActivity.class));
            }
        });
    }


    @Override
    protected void lazyLoad() {
        downFile();
    }


    /**
     * Shows the number of running transfer tasks in the badge; hidden when there are none.
     */
    public static void initEvent(final int sum, final TextView tv) {
        final Context context = tv.getContext();
        LUtil.d("initEvent sum >> " + sum);
        // A count of zero or less hides the badge, but the text and size are still set below.
        tv.setVisibility(sum > 0 ? View.VISIBLE : View.GONE);
        // Three size tiers, for example: 1500 shows "999+" bold at 13, 150 shows "150" bold at 18,
        // and 7 shows "7" plain at 25. px2dip converts these pixel numbers before setTextSize,
        // which reads its argument as sp.
        if (sum > 999) {
            tv.setText("999+");
            tv.getPaint().setFakeBoldText(true);
            tv.setTextSize(DensityUtil.px2dip(context, 13));
        } else if (sum > 99) {
            tv.setText(String.valueOf(sum));
            tv.getPaint().setFakeBoldText(true);
            tv.setTextSize(DensityUtil.px2dip(context, 18));
        } else {
            tv.getPaint().setFakeBoldText(false);
            tv.setTextSize(DensityUtil.px2dip(context, 25));
            tv.setText(String.valueOf(sum));
        }
        tv.setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        // Each file tile first sets the static current type on HomeViewModel, then opens
        // HomeActivity with the tile's title string as the "name" extra.
        if (v.getId() == R.id.cv_head) {
            // setValue must run on the main thread, which holds because click callbacks are
            // delivered there.
            homeViewModel.sideslipButton.setValue(true);
        } else if (v.getId() == R.id.rl_my_file) {
            HomeViewModel.setCurrent_call_type(HomeViewModel.CurrentType.MINE);
            startToActivity(getResources().getString(R.string.FAMILY1277));
        } else if (v.getId() == R.id.rl_enterprise_file) {
            HomeViewModel.setCurrent_call_type(HomeViewModel.CurrentType.OFFICE);
            startToActivity(getResources().getString(R.string.FAMILY1282));
        } else if (v.getId() == R.id.rl_share_file) {
            HomeViewModel.setCurrent_call_type(HomeViewModel.CurrentType.SHARE);
            startToActivity(getResources().getString(R.string.FAMILY1283));
        }
    }

    private void startToActivity(String name) {
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.putExtra("name", name);
        startActivity(intent);
    }


    private LiveData<List<UploadInfo>> upDoingLiveData;
    private LiveData<List<DownloadInfo>> downloadingLiveData;

    /**
     * Both queries are keyed by the user id and the static AccountManager.random_code read at call
     * time. observeForever ignores the fragment lifecycle, so the observers stay active until
     * onDestroy removes them.
     */
    public void downFile() {
        String random_code = AccountManager.random_code;
        int userId = AccountManager.getUserId();
        upDoingLiveData = uploadInfoDao.queryUpDoingAsList(userId, random_code);
        upDoingLiveData.observeForever(uploadObserver);
        downloadingLiveData = downloadInfoDao.queryDownloading(userId, random_code);
        downloadingLiveData.observeForever(downloadObserver);

    }

    Observer<List<UploadInfo>> uploadObserver = new Observer<List<UploadInfo>>() {
        @Override
        public void onChanged(List<UploadInfo> upList) {
            // The list size replaces uploadNum and is added to the last known download count.
            // Before the first download callback that count is 0.
            LUtil.d(" home fragment upFile size: " + upList.size());
            uploadNum = upList.size();
            int num = uploadNum + downLoadNum;
            initEvent(num, tv_upload_num);
        }
    };

    Observer<List<DownloadInfo>> downloadObserver = new Observer<List<DownloadInfo>>() {
        @Override
        public void onChanged(List<DownloadInfo> downloadlist) {
            // only files count as download tasks, directories are skipped
            downLoadNum = 0;
            for (DownloadInfo info : downloadlist) {
                if (!info.isDir()) {
                    downLoadNum++;
                }

            }
            LUtil.d("home fragment downloadFile size: " + downLoadNum);
            int num = downLoadNum + uploadNum;
            initEvent(num, tv_upload_num);
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        LUtil.d("HomeFragment3  onDestroy >> ");
        // The null checks cover a fragment destroyed before lazyLoad ever ran downFile.
        if (upDoingLiveData != null) {
            upDoingLiveData.removeObserver(uploadObserver);
        }
        if (downloadingLiveData != null) {
            downloadingLiveData.removeObserver(downloadObserver);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Runs after onDestroy has detached the badge observers. It clears DownloadTask's static
        // flag before pausing all transfers.
        DownloadTask.isFirst = false;
        UploadManager.getInstance().pauseAllTask();
        DownloadManager.getInstance().pauseAllTask();
    }


}
