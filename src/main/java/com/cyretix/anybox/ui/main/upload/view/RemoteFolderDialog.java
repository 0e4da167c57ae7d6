/*
 * A dialog for picking a remote destination folder, browsed one level at a time through a stack of
 * ContentInfo listings. It starts from a built-in root with two folder entries. Tapping a root
 * entry records its position as rootFileType and asks HomeViewModel for that folder's listing, and
 * the fileListLiveData observer passes the reply to setNewData, which pushes it and refreshes the
 * title, the folder-only list and the button state. Back pops one level, new-folder posts a
 * BusNewFolder to the activity's view model, and the upload button hands the top folder to
 * DoneCallBack as a ToFilePath. setStringID must run before initView, which formats the button
 * text from those ids.
 */
package com.cyretix.anybox.ui.main.upload.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.bean.BusNewFolder;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.event.ToFilePath;
import com.cyretix.anybox.ui.dialog.BaseDialogPercent;
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener;
import com.cyretix.anybox.ui.main.upload.bean.HomeViewModel;
import com.cyretix.anybox.util.TimeUtil;
import com.cyretix.anybox.view.dialog.FileAddDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * @description: 选择远程目标文件夹弹窗
 */
public class RemoteFolderDialog extends BaseDialogPercent implements View.OnClickListener {
    private RecyclerView mListView;
    private ImageView dialog_back;
    private TextView dialog_title;
    private TextView dialog_cancel;
    private TextView tv_start_upload;
    private TextView dialog_new_folder;
    private TextView folder_pre_path;
    private TextView upload_path;
    private LinearLayout ll_select_path;

    private final Activity mActivity;
    private final HomeViewModel mHomeViewModel;
    private final LifecycleOwner mLifecycle;

    private DoneCallBack mCallBack;
    private FileAddDialog mAddDialog;
    private FolderAdapter mFolderAdapter;

    /**
     * mDepartID and targetStaffID keep the values from the last folder entered. rootFileType is -1
     * at root; otherwise it is the position of the root entry the user chose.
     */
    private int mDepartID, rootFileType = -1, targetStaffID;
    private int mStaffID;
    private int mTipStrID;
    private int mCountStrID;
    /**
     * Obtained from the activity's ViewModelProvider, and separate from the HomeViewModel passed
     * into the constructor.
     */
    private final com.cyretix.anybox.ui.viewmodel.HomeViewModel appHomeViewModel;

    public RemoteFolderDialog(AppCompatActivity context, HomeViewModel viewModel, LifecycleOwner lifecycle) {
        super(context, 0.85f);
        mActivity = context;
        mHomeViewModel = viewModel;
        mLifecycle = lifecycle;
        appHomeViewModel = new ViewModelProvider(context).get(com.cyretix.anybox.ui.viewmodel.HomeViewModel.class);
    }

    /**
     * The bottom entry is the root listing, setNewData pushes each level, and the top entry is the
     * folder on screen and the upload target.
     */
    private final Stack<ContentInfo> mPathStack = new Stack<>();

    private ContentInfo initRootData() {
        List<ContentInfo> list = new ArrayList<>();
        // Both root entries have path "/", so the first request for either one starts at "/".
        list.add(new ContentInfo("我的文件", "/", true));
        list.add(new ContentInfo("企业文件", "/", true));
        ContentInfo info = new ContentInfo(mActivity.getString(R.string.dlg_folder), "", true);
        info.setContents(list);
        return info;
    }

    public void setCallBack(DoneCallBack doneCallBack) {
        mCallBack = doneCallBack;
    }

    // 已选择的文件数
    private int mSelectNum = 0;

    public void setStringID(int tipStrID, int countStrID, int num) {
        mTipStrID = tipStrID;
        mCountStrID = countStrID;
        mSelectNum = num;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_remote_folder;
    }

    @Override
    protected void initView(View v) {
        dialog_back = v.findViewById(R.id.dialog_back);
        dialog_back.setOnClickListener(view -> onBackPressed());
        mListView = v.findViewById(R.id.folder_list);
        dialog_title = v.findViewById(R.id.dialog_title);
        dialog_cancel = v.findViewById(R.id.dialog_cancel);
        tv_start_upload = v.findViewById(R.id.tv_start_upload);
        dialog_new_folder = v.findViewById(R.id.dialog_new_folder);
        folder_pre_path = v.findViewById(R.id.folder_pre_path);
        upload_path = v.findViewById(R.id.upload_path);
        ll_select_path = v.findViewById(R.id.ll_select_path);

        dialog_cancel.setOnClickListener(this);
        tv_start_upload.setOnClickListener(this);
        dialog_new_folder.setOnClickListener(this);
        initList();

        setNewData(initRootData());
        // Formats the count string resource with the number of selected files.
        tv_start_upload.setText(mActivity.getString(mCountStrID, mSelectNum));
        folder_pre_path.setText(mTipStrID);
    }

    public void freshUploadBtn() {
        if (tv_start_upload != null && mActivity != null) {
            tv_start_upload.setText(mActivity.getString(mCountStrID, mSelectNum));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_cancel) {
            dismiss();
        } else if (v.getId() == R.id.tv_start_upload) {
            // The callback is skipped when there is no callback or the stack is empty, but the
            // dialog is dismissed either way.
            if (mCallBack != null && !mPathStack.isEmpty()) {
                ToFilePath path = new ToFilePath("", mPathStack.peek().getPath(), 0);
                path.setDepartID(mDepartID);
                path.setStaffID(targetStaffID);
                // The path type is rootFileType shifted by one; for example, the second root entry
                // (rootFileType 1) gives pathType 2.
                path.setPathType(rootFileType + 1);
                mCallBack.doAction(path);
            }
            dismiss();
        } else if (v.getId() == R.id.dialog_new_folder) {
            // A new add dialog is built only when none exists or the old one is closed; otherwise
            // the one already open is shown again.
            if (mAddDialog == null || !mAddDialog.isShowing()) {
                mAddDialog = new FileAddDialog(mActivity, new PublicCallbackListener() {
                    @Override
                    public void callBackCid(String folderName) {
                        // Drops a trailing slash before joining the new name. For example, a
                        // parent of "/" becomes "" and the path "/name", and "/a/" becomes
                        // "/a/name". peek() relies on initView having pushed the root.
                        String parentPath = mPathStack.peek().getPath();
                        if (parentPath != null && parentPath.endsWith("/")) {
                            parentPath = parentPath.substring(0, parentPath.length() - 1);
                        }
                        BusNewFolder newFolder = new BusNewFolder(parentPath + "/" + folderName, 0, rootFileType + 1, mDepartID);
                        appHomeViewModel.newFileCreated.postValue(newFolder);
                    }
                }, "", mPathStack.peek());
            }
            mAddDialog.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each onBackPressed at depth 2 or more leaves one fewer entry, so the loop stops with
        // only the root left for the next showing.
        while (mPathStack.size() > 1) {
            onBackPressed();
        }
    }

    private void updateBtnState() {
        int length = 0;
        if (!mPathStack.isEmpty() && mPathStack.peek().getPath() != null) {
            // For example, "/a/b".split("/") has length 3, "/a" gives 2, and "/" gives 0 because
            // Java drops trailing empty strings.
            length = mPathStack.peek().getPath().split("/").length;
        }
        boolean isShow = false;
        // Under the first root entry, new folder is always offered. Under the second it needs at
        // least two levels below "/". Type 2 needs one level. At root (-1) it is hidden.
        if (rootFileType == 0) {
            // 我的文件
            isShow = true;
        } else if (rootFileType == 1) {
            // 企业文件
            isShow = length > 2;
        } else if (rootFileType == 2) {
            // 他人共享
            isShow = length > 1;
        }
        dialog_new_folder.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // Upload is enabled only where a new folder is allowed and at least one file is selected.
        tv_start_upload.setEnabled(isShow && mSelectNum > 0);
    }

    @Override
    public void onBackPressed() {
        // At root, resets the type and closes the dialog.
        if (mPathStack.size() < 2) {
            rootFileType = -1;
            dismiss();
            super.onBackPressed();
        } else {
            // 弹出当前目录，再重新显示上一级目录
            mPathStack.pop();
            // Pops the current level, then pops the parent and passes it to setNewData, which
            // pushes it back. The net result is one level up, with the title and list redrawn.
            setNewData(mPathStack.pop());
        }
    }

    public void initList() {
        mFolderAdapter = new FolderAdapter(R.layout.item_select_folder, null);
        mListView.setAdapter(mFolderAdapter);
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));

        mFolderAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Only a tap on the root list sets rootFileType; deeper taps keep the type already
            // chosen.
            if (mPathStack.size() < 2) {
                rootFileType = position;
            }
            ContentInfo folder = (ContentInfo) adapter.getItem(position);
            if (folder == null) {
                return;
            }
            // Updates the department and staff ids from the tapped folder before the request, so
            // the later upload or new folder uses them.
            setDeptInfo(folder);
            if (rootFileType == 0) {
                // 我的文件
                getStaff(folder);
            }
            if (rootFileType == 1) {
                // 企业文件
                getOffice(folder);
            }
            if (rootFileType == 2) {
                // 他人共享
                getShare(folder);
            }
        });

        mHomeViewModel.fileListLiveData.observe(mLifecycle, new Observer<ContentInfo>() {
            @Override
            public void onChanged(ContentInfo fileListInfo) {
                // Listings that arrive while the dialog is closed are dropped, so they don't push
                // onto the stack.
                if (!isShowing()) {
                    return;
                }
                setNewData(fileListInfo);
            }
        });
        mHomeViewModel.newFile.observe(mLifecycle, contentInfo -> {
            // Only when getCode() is 0: inserts the new folder at the head of the current listing
            // and then navigates into it.
            if (contentInfo.getCode() == 0 && !mPathStack.isEmpty()) {
                ContentInfo fileListInfo = mPathStack.peek();
                if (fileListInfo.getContents() == null) {
                    fileListInfo.setContents(new ArrayList<>());
                }
                fileListInfo.getContents().add(0, contentInfo);
                setNewData(contentInfo);
                setDeptInfo(contentInfo);
            }
        });
    }

    private void setDeptInfo(ContentInfo cur) {
        // The department id is replaced only when positive, but the share staff id is always
        // overwritten, even with 0.
        if (cur.getDepartment_id() > 0) {
            mDepartID = cur.getDepartment_id();
        }
        targetStaffID = cur.getShare_staff_id();
    }

    private void setNewData(ContentInfo fileListInfo) {
        if (fileListInfo == null) {
            return;
        }
        mPathStack.push(fileListInfo);
        // The stack holds just one entry after the push only when that entry is the root listing.
        boolean isRoot = mPathStack.size() < 2;
        dialog_title.setText(getRootName(mPathStack.peek().getFileName()));
        dialog_new_folder.setVisibility(isRoot ? View.GONE : View.VISIBLE);
        folder_pre_path.setVisibility(isRoot ? View.VISIBLE : View.GONE);
        upload_path.setVisibility(isRoot ? View.VISIBLE : View.GONE);
        String bgColor = isRoot ? "#F6F7FBFF" : "#ffffffff";
        if (isRoot) {
            // Clears the chosen type on return to root, so the next root tap sets it afresh and
            // updateBtnState hides the actions.
            rootFileType = -1;
        }
        ll_select_path.setBackgroundColor(Color.parseColor(bgColor));
        updateAdapter(fileListInfo);
        updateBtnState();
    }

    private void updateAdapter(ContentInfo fileList) {
        // Only directory entries are listed; files in the listing are skipped.
        List<ContentInfo> folders = new ArrayList<>();
        if (fileList.getContents() != null) {
            for (ContentInfo sub : fileList.getContents()) {
                if (sub.isIs_dir()) {
                    folders.add(sub);
                }
            }
        }
        // Empties the adapter's own list in place, then refills it and redraws the whole list.
        mFolderAdapter.getData().clear();
        mFolderAdapter.addData(folders);
        mFolderAdapter.notifyDataSetChanged();
    }

    /**
     * Falls back to a fixed label chosen by rootFileType when the listing has no file name.
     */
    private String getRootName(String root) {
        String name = root;
        if (TextUtils.isEmpty(root)) {
            if (rootFileType == 0) {
                name = "我的文件";
            } else if (rootFileType == 1) {
                name = "企业文件";
            } else if (rootFileType == 2) {
                name = "他人共享";
            }
        }
        return name;
    }

    public void getStaff(ContentInfo folder) {
        mHomeViewModel.requestStaffFileData(folder.getPath(), "0", "50");
    }

    public void getShare(ContentInfo cur) {
        mHomeViewModel.requestShareFileData(cur.getPath(), "0", "50");
    }

    public void getOffice(ContentInfo cur) {
        // Zero ids don't overwrite the stored ones, so a subfolder without its own ids keeps the
        // parent's department and staff.
        int departID = cur.getDepartment_id();
        if (departID != 0) {
            this.mDepartID = departID;
        }
        int staffID = cur.getShare_staff_id();
        if (staffID != 0) {
            mStaffID = staffID;
        }
        mHomeViewModel.requestOfficeFileData(cur.getPath(), "0", "50", mDepartID, mStaffID);
    }

    public interface DoneCallBack {
        void doAction(ToFilePath toFilePath);
    }

    static class FolderAdapter extends BaseQuickAdapter<ContentInfo, BaseViewHolder> {
        public FolderAdapter(int layoutResId, List<ContentInfo> data) {
            super(layoutResId, data);
        }

        /**
         * Binding is done here directly, which leaves convert empty. The creation time is shown
         * only when create_time is positive.
         */
        @Override
        public void onBindViewHolder(BaseViewHolder helper, int position) {
            ContentInfo file = getItem(position);
            if (file == null) {
                return;
            }
            helper.setText(R.id.folder_name, file.getFileName());
            helper.setText(R.id.folder_time, TimeUtil.getStringSysTime1(file.getCreate_time()));
            helper.setVisible(R.id.folder_time, file.getCreate_time() > 0);
        }

        @Override
        protected void convert(BaseViewHolder helper, ContentInfo file) {
        }
    }
}
