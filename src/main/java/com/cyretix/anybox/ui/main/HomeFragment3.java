/*
 * Home screen fragment that routes the user into file lists and, one second after setup, restarts
 * unfinished transfers. init wires the header and entry views to onClick, gets the activity-scoped
 * HomeViewModel3 and then schedules downFile; entry taps set a static call type and open
 * HomeActivity3, and the filter dialog stores the chosen file type on HomeViewModel3. downFile
 * pauses all upload and download tasks, reloads the in-progress records from the database helpers
 * and restarts them. onDetach cancels a pending recovery and pauses all transfers again, so
 * running transfers follow this fragment's attachment.
 */
package com.cyretix.anybox.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.cyretix.anybox.R;
import com.cyretix.anybox.base.LazyloadFragment;
import com.cyretix.anybox.db.helper.DownloadHelper;
import com.cyretix.anybox.db.helper.UploadHelper;
import com.cyretix.anybox.db.model.DownloadInfo;
import com.cyretix.anybox.db.model.UploadInfo;
import com.cyretix.anybox.ui.device.dialog.HomeDialog;
import com.cyretix.anybox.ui.device.dialog.SortFileDialog;
import com.cyretix.anybox.ui.mine.TaskActivity1;
import com.cyretix.anybox.ui.viewmodel.HomeViewModel3;
import com.cyretix.anybox.ui.viewmodel.SingleLiveData;
import com.cyretix.anybox.updownload.DownloadManager;
import com.cyretix.anybox.updownload.DownloadTask;
import com.cyretix.anybox.updownload.UploadManager;
import com.cyretix.anybox.updownload.UploadTask;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.view.CircleView;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class HomeFragment3 extends LazyloadFragment implements View.OnClickListener {


    /**
     * Static, so one instance is shared across the process and outlives any fragment instance.
     */
    public static SingleLiveData<Boolean> NETWORK = new SingleLiveData<>();

    private ImageView homeIv, homeSort, homeSearch, homeUpload, iv_setting;
    private SortFileDialog sortFileDialog;

    private TextView homeTitle;
    private HomeDialog homeDialog;
    private TextView itemize_tv;
    private View rl_my_file, rl_enterprise_file, rl_share_file;
    private ImageView cv_head;
    private HomeViewModel3 homeViewModel3;
    private TextView iv_upload_num;
    /**
     * Handle for the delayed recovery started in downFile; onDetach disposes it.
     */
    private Disposable downFileDisposable;


    @Override
    protected int setContentView() {
        return R.layout.home_framgnet3;
    }

    @Override
    protected void init() {
        /**
         * EXO 模式，基于 google EXO，支持 HLS 和 Dash
         */
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);

        // These lookups read rootView, so it must already hold the inflated layout when init runs.
        homeIv = rootView.findViewById(R.id.iv_back);
        homeSort = rootView.findViewById(R.id.iv_sort);
        homeSearch = rootView.findViewById(R.id.iv_search);
        homeUpload = rootView.findViewById(R.id.iv_upload);
        homeTitle = rootView.findViewById(R.id.tv_title);
        iv_setting = rootView.findViewById(R.id.iv_setting);
        itemize_tv = rootView.findViewById(R.id.itemize_tv);
        rl_my_file = rootView.findViewById(R.id.rl_my_file);
        cv_head = rootView.findViewById(R.id.cv_head);
        iv_upload_num = rootView.findViewById(R.id.iv_upload_num);
        rl_enterprise_file = rootView.findViewById(R.id.rl_enterprise_file);
        rl_share_file = rootView.findViewById(R.id.rl_share_file);
        // The head icon takes the place of the hidden back button as the header's left control;
        // tapping it sets sideslipButton to true.
        cv_head.setVisibility(View.VISIBLE);
        homeIv.setVisibility(View.GONE);
        rl_my_file.setOnClickListener(this);
        rl_enterprise_file.setOnClickListener(this);
        rl_share_file.setOnClickListener(this);
        homeIv.setOnClickListener(this);
        homeSort.setOnClickListener(this);
        homeSearch.setOnClickListener(this);
        homeUpload.setOnClickListener(this);
        itemize_tv.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        cv_head.setOnClickListener(this);
        cv_head.setImageResource(R.drawable.icon_left);

        // downFile runs last, after the listeners and the view model are ready; its work begins
        // one second later.
        initView();
        initEvent();
        downFile();
    }

    private void initView() {
        // Scoped to the activity, so this fragment shares one HomeViewModel3 instance with the
        // activity and its other fragments; getActivity must not be null here.
        homeViewModel3 = new ViewModelProvider(getActivity()).get(HomeViewModel3.class);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cv_head) {
            homeViewModel3.sideslipButton.setValue(true);
        } else if (v.getId() == R.id.iv_sort) {
            sortFile();
        } else if (v.getId() == R.id.iv_search) {

        } else if (v.getId() == R.id.iv_upload) {
            startActivity(new Intent(getActivity(), TaskActivity1.class));
        } else if (v.getId() == R.id.itemize_tv) {
            itemize();
        } else if (v.getId() == R.id.iv_setting) {
            // Launches by explicit component name in another package; if no such activity is
            // installed, startActivity throws ActivityNotFoundException.
            Intent intent = new Intent();
            intent.setClassName("com.cyretix.enbox", "com.cyretix.enbox.ui.setting.SettingAct");
            startActivity(intent);
        } else if (v.getId() == R.id.rl_my_file) {
            // The three entries differ only in call type (1, 2, 3) and title; the type is stored
            // statically on HomeViewModel3 before HomeActivity3 is started.
            HomeViewModel3.setCurrent_call_type(1);
            startToActivity(getResources().getString(R.string.FAMILY1277));
        } else if (v.getId() == R.id.rl_enterprise_file) {
            HomeViewModel3.setCurrent_call_type(2);
            startToActivity(getResources().getString(R.string.FAMILY1282));
        } else if (v.getId() == R.id.rl_share_file) {
            HomeViewModel3.setCurrent_call_type(3);
            startToActivity(getResources().getString(R.string.FAMILY1283));
        }

    }

    /**
     * The title is passed as the "name" extra.
     */
    private void startToActivity(String title) {
        Intent intent = new Intent(getActivity(), HomeActivity3.class);
        intent.putExtra("name", title);
        startActivity(intent);

    }

    private void sortFile() {
        // Created on first use and reused afterwards; its select callback is empty, so choosing a
        // sort order has no effect here.
        if (sortFileDialog == null) {
            sortFileDialog = new SortFileDialog(getActivity(), new SortFileDialog.SortFileDialogListener() {
                @Override
                public void select(int type) {

                }
            });
        }
        // Showing is skipped when the fragment is no longer attached to an activity.
        if (getActivity() != null) {
            sortFileDialog.show();
        }
    }

    private void itemize() {

        // Created on first use and reused, so the listener below is bound only once.
        if (homeDialog == null) {
            homeDialog = new HomeDialog(getActivity(), new HomeDialog.HomePopupWindowListener() {
                @Override
                public void select(int type) {

                    // Stays null for any type outside 0 to 4; then the label is left as it was,
                    // but null is still stored as the current type.
                    String fileType = null;

                    // Each type maps to a filter key and a label, e.g. 2 gives "music" with
                    // FAMILY00755, and 4 gives "doc" with FAMILY0076.
                    switch (type) {
                        case 0:
                            fileType = "all";
                            itemize_tv.setText(getResources().getString(R.string.FAMILY0072));
                            break;
                        case 1:
                            fileType = "image";
                            itemize_tv.setText(getResources().getString(R.string.FAMILY0073));

                            break;
                        case 2:
                            fileType = "music";
                            itemize_tv.setText(getResources().getString(R.string.FAMILY00755));

                            break;
                        case 3:
                            fileType = "video";
                            itemize_tv.setText(getResources().getString(R.string.FAMILY0074));

                            break;
                        case 4:
                            fileType = "doc";
                            itemize_tv.setText(getResources().getString(R.string.FAMILY0076));
                            break;
                        default:

                            break;
                    }


                    HomeViewModel3.setCurrentType(fileType);
                }
            });
        }
        if (getActivity() != null) {
            homeDialog.show();
        }

    }


    @Override
    protected void lazyLoad() {

    }

    public void initEvent() {

    }

    public void downFile() {


        // Waits 1000 ms, then does the transfer recovery off the main thread; the returned
        // Disposable is kept so detaching can cancel it.
        downFileDisposable = Observable.timer(1000, TimeUnit.MILLISECONDS).doOnNext(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                LUtil.d("downFile >> +++");
                // Everything is paused before the in-progress lists are read, so each restored
                // record is restarted from a paused manager.
                UploadManager.getInstance().pauseAllTask();
                DownloadManager.getInstance().pauseAllTask();
                List<DownloadInfo> downloadInfos = DownloadHelper.getInstance().queryDownloadDoingList();
                List<UploadInfo> uploadInfos = UploadHelper.getInstance().queryUpDoingList();
                if (downloadInfos.size() > 0) {
                    for (DownloadInfo down : downloadInfos) {
                        DownloadTask downloadTask = new DownloadTask(down);
                        // Status 1 is restarted as it is; 0 and -1 are reset to 0 first; any other
                        // status gets a task object that is neither added nor started.
                        if (down.getDownloadStatus() == 1) {
                            DownloadManager.getInstance().addTask(downloadTask);
                            DownloadManager.getInstance().startTask(downloadTask);
                        } else if (down.getDownloadStatus() == 0 || down.getDownloadStatus() == -1) {
                            // The reset download status is set only on the in-memory record, while
                            // the upload branch below also writes it back through UploadHelper.
                            down.setDownloadStatus(0);
                            DownloadManager.getInstance().addTask(downloadTask);
                            DownloadManager.getInstance().startTask(downloadTask);
                        }

                    }

                }

                LUtil.d("downFile >> " + uploadInfos.size());
                if (uploadInfos.size() > 0) {
                    for (UploadInfo up : uploadInfos) {
                        UploadTask uploadTask = new UploadTask(up);
                        if (up.getStatus() == 1) {
                            UploadManager.getInstance().addTask(uploadTask);
                            UploadManager.getInstance().startTask(uploadTask);
                        } else if (up.getStatus() == 0 || up.getStatus() == -1) {
                            up.setStatus(0);
                            // The reset status is persisted before the task is queued.
                            UploadHelper.getInstance().updateUploadInfo(up);
                            UploadManager.getInstance().addTask(uploadTask);
                            UploadManager.getInstance().startTask(uploadTask);
                        }

                    }

                }

            }
        }).subscribeOn(Schedulers.io()).subscribe();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LUtil.d("HomeFragment3  onDestroy >> ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the static DownloadTask flag when the fragment leaves its activity.
        DownloadTask.isFirst = false;
        // Disposing stops a recovery still waiting on its one-second timer; the pauses below then
        // halt any transfers already running.
        if (downFileDisposable != null) {
            downFileDisposable.dispose();
        }
        UploadManager.getInstance().pauseAllTask();
        DownloadManager.getInstance().pauseAllTask();
    }
}
