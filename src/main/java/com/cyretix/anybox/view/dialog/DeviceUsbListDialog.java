/*
 * Shows a bottom-anchored dialog for browsing the folders of one storage location and confirming
 * the folder currently shown. Folder listings are fetched through ExFileListPresenter in pages of
 * `limit` entries and come back through showFile(ExternalStorageFileListInfo, boolean), which
 * replaces the list when `offset` is 0 and appends otherwise. The current folder is kept in
 * `selectName` (sent to the presenter) and `pathName` (sent with the confirm event). `filePaths`
 * holds the visited folders as breadcrumbs, from the root entry to the open folder. Opening a
 * folder, tapping a breadcrumb and back() each update the title, reset paging, fetch the first
 * page and adjust the breadcrumbs.
 */
package com.cyretix.anybox.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.adapter.PathAdapter;
import com.cyretix.anybox.bean.DisplayPath;
import com.cyretix.anybox.bean.ExternalStorageFileListInfo;
import com.cyretix.anybox.bean.FileListInfo;
import com.cyretix.anybox.bean.FileSameName;
import com.cyretix.anybox.event.DialogStatus;
import com.cyretix.anybox.event.ToFilePath;
import com.cyretix.anybox.ui.file.adapter.ExFileListAdapter1;
import com.cyretix.anybox.ui.file.contract.FileContract;
import com.cyretix.anybox.ui.file.presenter.ExFileListPresenter;
import com.cyretix.anybox.util.DensityUtil;
import com.cyretix.anybox.view.ViewReplacer;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DeviceUsbListDialog extends Dialog implements FileContract.IExFileListView {

    private final Activity mActivity;
    private final PathAdapter pathAdapter = new PathAdapter();
    private final ExFileListAdapter1 fileListAdapter = new ExFileListAdapter1();
    private ExFileListPresenter mPresenter;
    private final ArrayList<DisplayPath> filePaths = new ArrayList<>();
    private String conversionName;
    private int selectType = 2;
    private int status;
    private String pathName;
    private TextView tvTitle;
    private int selectNum = 0;
    /**
     * Holds the starting path, the root display name and the first folder to fetch, at indexes 0,
     * 1 and 2; onCreate reads all three.
     */
    private final String[] list;
    private TextView tvLimit;
    private int offset = 0;
    /**
     * Page size: the number of entries requested per fetch and the threshold for deciding that no
     * more pages exist.
     */
    private final int limit = 100;
    private ViewReplacer viewReplacer;
    private SmartRefreshLayout srlFileList;
    private int isPublic = 0;
    private String selectName;

    /**
     * Nothing is built here; views, presenter and listeners are created in onCreate, so the
     * arguments only take effect once the dialog is shown.
     */
    public DeviceUsbListDialog(Activity context, int isPublic, int selectType, int status, int selectNum, String[] list) {
        super(context, R.style.myDialog);
        mActivity = context;
        this.isPublic = isPublic;
        this.selectType = selectType;
        this.status = status;
        this.selectNum = selectNum;
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mActivity, R.layout.dialog_file_usb_list_select, null);
        mPresenter = new ExFileListPresenter(mActivity, this);
        // `list` must hold at least three entries, otherwise these reads throw
        // ArrayIndexOutOfBoundsException.
        pathName = list[0];
        conversionName = list[1];
        selectName = list[2];
        srlFileList = view.findViewById(R.id.srl_file_list);
        RecyclerView rv_path = view.findViewById(R.id.rv_path);
        LinearLayoutManager ms = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        rv_path.setLayoutManager(ms);
        pathAdapter.bindToRecyclerView(rv_path);

        // The adapter gets the starting path only once; later navigation changes `pathName` but
        // does not call setUuid again.
        fileListAdapter.setUuid(pathName);
        RecyclerView rvFileList = view.findViewById(R.id.rv_file_list);
        rvFileList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        fileListAdapter.setEmptyView(R.layout.layout_empty, rvFileList);
        fileListAdapter.bindToRecyclerView(rvFileList);

        // This root breadcrumb stays at index 0: the breadcrumb click and back() only remove
        // entries after it.
        filePaths.add(new DisplayPath(pathName, conversionName));
        pathAdapter.setNewData(filePaths);

        // The progress layout covers the list until the first page of a fetch arrives; showFile
        // restores it only when `offset` is 0.
        viewReplacer = new ViewReplacer(srlFileList);
        viewReplacer.replace(R.layout.layout_progress);

        tvTitle = view.findViewById(R.id.tv_title);
        setTitle(conversionName);
        TextView tvRight = view.findViewById(R.id.tv_right);
        tvRight.setText(mActivity.getString(R.string.FAMILY0070));
        tvRight.setTextColor(ContextCompat.getColor(mActivity, R.color.color_blue17));
        tvRight.setVisibility(View.VISIBLE);
        // Closes the dialog without choosing a folder and posts DialogStatus(0).
        tvRight.setOnClickListener(v -> {
            dismiss();
            EventBus.getDefault().post(new DialogStatus(0));
        });
        TextView tvDirs = view.findViewById(R.id.tv_add_dirs);
        tvDirs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        Button btNext = view.findViewById(R.id.bt_confirm);
        // selectType 2 picks one label format and any other value picks the other; both show
        // `selectNum`.
        if (selectType == 2) {
            btNext.setText(String.format(mActivity.getString(R.string.FAMILY1162), selectNum + ""));
        } else {
            btNext.setText(String.format(mActivity.getString(R.string.FAMILY1163), selectNum + ""));
        }
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the literal "uuid", the folder open at that moment, the select type, and
                // true only when `status` is 0.
                EventBus.getDefault().post(new ToFilePath("uuid", pathName, selectType, status == 0));
                dismiss();
            }
        });
        ImageView iv_back = view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> {
            back();
        });
        // Loads the first page of the starting folder `selectName` with `offset` still 0.
        notifyFileData();
        srlFileList.setOnRefreshListener(refreshLayout -> {
            // Resetting to 0 makes showFile replace the list rather than append to it.
            offset = 0;
            notifyFileData();
        });
        fileListAdapter.setOnLoadMoreListener(() -> {
            // Moves to the next page start, e.g. 0, then 100, then 200.
            offset = offset + limit;
            notifyFileData();
        }, rvFileList);
        fileListAdapter.setOnClickItemListener(new ExFileListAdapter1.OnClickItemListener() {
            @Override
            public void clickItem(ExternalStorageFileListInfo.CurrentInfo contentInfo, int pos) {
                //打开文件夹
                if (contentInfo.getIs_dir() == 1) {
                    // Both names take the folder's full path; the title is its last segment, so
                    // "/a/b/Photos" shows as "Photos". The fetch starts before the breadcrumb is
                    // added, but the response arrives through the presenter, so the order does not
                    // affect the list.
                    selectName = contentInfo.getFile_path();
                    pathName = contentInfo.getFile_path();
                    String title = selectName.substring(selectName.lastIndexOf("/") + 1);
                    setTitle(title);
                    viewReplacer.replace(R.layout.layout_progress);
                    offset = 0;
                    notifyFileData();
                    filePaths.add(new DisplayPath(contentInfo.getFile_path(), contentInfo.getName()));

                    pathAdapter.notifyDataSetChanged();
                    // Keeps the newest breadcrumb in view on the horizontal path bar.
                    rv_path.scrollToPosition(pathAdapter.getData().size() - 1);
                }
            }

            @Override
            public void selectNum(int num) {

            }
        });
        pathAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //最后一个文件夹不处理
                if (position < filePaths.size() - 1) {
                    selectName = filePaths.get(position).getPath();
                    pathName = filePaths.get(position).getPath();
                    // Index 0 is the root, whose path may have no useful last segment, so the root
                    // display name is used instead.
                    if (position != 0) {
                        String title = selectName.substring(selectName.lastIndexOf("/") + 1);
                        setTitle(title);
                    } else {
                        setTitle(conversionName);
                    }
                    viewReplacer.replace(R.layout.layout_progress);
                    offset = 0;
                    notifyFileData();

                    int lastIndex = filePaths.size() - 1;
                    // Drops every breadcrumb after the tapped one, working back from the end; with
                    // 5 entries and position 1, entries 4, 3 and 2 are removed, leaving 2.
                    for (int i = lastIndex; i >= position + 1; i--) {
                        filePaths.remove(filePaths.get(i));
                    }
                    pathAdapter.notifyDataSetChanged();
                }
            }
        });
        getWindow().setWindowAnimations(R.style.share_pop_anim);
        // 设置窗口外可点击取消
        this.setCancelable(true);

        Point outSize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(outSize);

        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;
        float mDensity = dm.density;
        int mDensityDpi = dm.densityDpi;
        // Converts the screen height to dp and subtracts 50. At 2400 pixels and density 3 that is
        // 800 − 50 = 750 dp, which is passed to dip2px, so the sheet stops short of the full
        // screen height.
        float height = DensityUtil.dip2px(mActivity, (int) (mScreenHeight / mDensity) - 50);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.y = DensityUtil.dip2px(mActivity, 0);
        attributes.height = (int) height;
        // Subtracting a 0 dp margin leaves the full display width.
        attributes.width = outSize.x - DensityUtil.dip2px(mActivity, 0);
        attributes.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        dialogWindow.setAttributes(attributes);
        setCancelable(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    private void back() {
        // A first back press clears any file selection without leaving the folder; only a press
        // with nothing selected goes up a level.
        if (fileListAdapter.getSelectNum() > 0) {
            fileListAdapter.cancelAll();
        } else {
            int pathSize = pathAdapter.getData().size();
            if (pathSize > 1) {
                // With more than one breadcrumb, the entry at size − 2 is the parent of the open
                // folder.
                String addPath = pathAdapter.getData().get(pathSize - 2).getPath();
                selectName = addPath;
                pathName = addPath;
                // With 2 breadcrumbs the parent is the root, so the root display name is the
                // title.
                if (pathSize == 2) {
                    setTitle(conversionName);
                } else {
                    String title = selectName.substring(selectName.lastIndexOf("/") + 1);
                    setTitle(title);
                }
                viewReplacer.replace(R.layout.layout_progress);
                offset = 0;
                notifyFileData();

                // Removes only the last breadcrumb through the adapter's data list, the same list
                // passed in with setNewData(filePaths).
                pathAdapter.getData().remove(pathSize - 1);
                pathAdapter.notifyDataSetChanged();
            } else {
                // At the root, back closes the dialog.
                dismiss();
            }
        }
    }

    private void setTitle(String path) {
        // A null or empty path leaves the current title unchanged. A path of "/" shows the root
        // display name instead.
        if (!TextUtils.isEmpty(path)) {
            // The title format follows selectType in the same way as the confirm button label.
            if (selectType == 2) {
                if ("/".equals(path) || TextUtils.isEmpty(path)) {
                    tvTitle.setText(String.format(mActivity.getString(R.string.FAMILY1167), conversionName));
                } else {
                    tvTitle.setText(String.format(mActivity.getString(R.string.FAMILY1167), path));
                }
            } else {
                if ("/".equals(path) || TextUtils.isEmpty(path)) {
                    tvTitle.setText(String.format(mActivity.getString(R.string.FAMILY1166), conversionName));
                } else {
                    tvTitle.setText(String.format(mActivity.getString(R.string.FAMILY1166), path));
                }
            }
        }
    }

    /**
     * Every list load goes through here with the current `selectName` and `offset`, so callers set
     * `offset` before calling.
     */
    private void notifyFileData() {
        mPresenter.getFileList(selectName, offset, limit);
    }


    @Override
    public void showFile(FileListInfo fileListInfo) {

    }

    @Override
    public void showSearchFile(FileListInfo fileListInfo, boolean isInner) {

    }

    @Override
    public void showFileFail() {

    }

    @Override
    public void showRename() {

    }

    @Override
    public void showCreateFolder() {

    }

    @Override
    public void showCopy() {

    }

    @Override
    public void showMove() {

    }

    @Override
    public void showDelete() {

    }

    @Override
    public void showSameFile(FileSameName fileSameName, int type) {

    }

    @Override
    public void showFavoriteSet() {

    }

    @Override
    public void showFavoriteRemove() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showFile(ExternalStorageFileListInfo externalStorageFileListInfo, boolean isRefresh) {
        // The branch depends on `offset` when the response arrives: 0 means a first page after
        // refresh or navigation, anything else is a further page.
        if (offset == 0) {
            srlFileList.finishRefresh();
            viewReplacer.restore();
            // Clears any selection before the list is replaced, so nothing from the previous
            // folder stays selected.
            fileListAdapter.cancelNetAll();

            //下拉刷新
            fileListAdapter.getData().clear();
            fileListAdapter.getData().addAll(externalStorageFileListInfo.getCurrent_info());
            fileListAdapter.notifyDataSetChanged();
            // A short page ends paging: 37 entries stops load-more, while exactly 100 leaves it
            // enabled.
            if (externalStorageFileListInfo.getCurrent_info().size() < limit) {
                fileListAdapter.loadMoreEnd();
            }
        } else {
            //加载更多
            fileListAdapter.addData(externalStorageFileListInfo.getCurrent_info());
            if (externalStorageFileListInfo.getCurrent_info().size() < limit) {
                fileListAdapter.loadMoreEnd();
            } else {
                // A full page keeps load-more enabled so the next scroll fetches `offset` + 100.
                fileListAdapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void showSearchFail() {

    }

    TextWatcher fileNameLimitWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the length of the trimmed text, so "  hello " counts as 5.
            tvLimit.setText((s.toString().trim().length()) + "");
            // At 20 characters or more the counter switches to the red colour; below that it uses
            // the black colour.
            if (s.toString().trim().length() >= 20) {
                tvLimit.setTextColor(ContextCompat.getColor(mActivity, R.color.color_red2));
            } else {
                tvLimit.setTextColor(ContextCompat.getColor(mActivity, R.color.color_black4));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
