/*
 * Builds a post for a planet from a title, optional body text, and a set of either images or
 * videos, then sends it to the server's article-add endpoint. Files are picked in
 * AddPostImagesActivity, which gets the current type and selection. Its result fills the
 * ShareFileAdapter grid, while the upload records sent come from PostViewModel's four lists (image
 * or video, private or public), which are emptied when the screen is created and destroyed.
 * setButton enables publishing only when hasTitle and hasFiles are both true. Success posts
 * "updateContentPost" on EventBus and closes the screen.
 */
package com.cyretix.anybox.ui.main.planet.activity.post.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.dialog.CustomDialog;
import com.cyretix.anybox.ui.main.planet.activity.post.adapter.ShareFileAdapter;
import com.cyretix.anybox.ui.main.planet.activity.post.bean.PostViewModel;
import com.cyretix.anybox.ui.main.planet.activity.post.bean.TransferFileUrlInfo;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.ui.main.planet.inter.PostContentListenerCallback;
import com.cyretix.anybox.ui.main.upload.util.ViewModelProviderUtils;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.view.MyEditText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShareContentActivity extends BaseNoMvpActivity implements View.OnClickListener {
    private Button btnRight;
    private RecyclerView rvImage;
    /**
     * Holds "image" or "video". It picks the picker mode, which two ViewModel lists are read at
     * publish time, and the art_file_type sent.
     */
    private String strType = "image";
    private MyEditText etShareTitle;
    private MyEditText etShareContent;
    private ImageView ivVideo;
    private ImageView ivImage;
    private TextView tvImage;
    private TextView tvVideo;
    private ShareFileAdapter mAdapter;
    private TextView tvShareTitleLimit;
    private TextView tvShareContentLimit;
    private PostViewModel postViewModel;
    private CheckBox cbSaveLimit;
    private UserPlanetInfo.UserPlanetBean userPlanetBean;
    /**
     * Set from the title size listener and from picker results or removals. setButton combines
     * them each time either changes.
     */
    private boolean hasTitle = false;
    private boolean hasFiles = false;
    private TextView tvTitle;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The button is disabled before validation so a second tap cannot start a second request.
        // Each rejecting branch of shareContentJudge and each failed request turns it back on.
        if (id == R.id.btn_right) {
            btnRight.setEnabled(false);
            //发布内容
            shareContentJudge();
        } else if (id == R.id.iv_back) {
            // Only typed title or body text triggers the confirm dialog. Selected files alone let
            // the screen close at once.
            if (getEditStatus()) {
                dialogPrompt(getString(R.string.FAMILY0825), getString(R.string.FAMILY0826), "");
            } else {
                finish();
            }
        } else if (id == R.id.iv_image) {
            // Switching type is refused while files of the other type are in the grid. Tapping the
            // current type's tab reopens the picker with the existing selection.
            if (strType.equals("video")) {
                if (mAdapter.getImages().size() > 0) {
                    ToastUtils.toast(getString(R.string.FAMILY1205));
                    return;
                }
            }
            strType = "image";
            setTabSelection(0);
            requestImage();
        } else if (id == R.id.iv_video) {
            if (strType.equals("image")) {
                if (mAdapter.getImages().size() > 0) {
                    ToastUtils.toast(getString(R.string.FAMILY1204));
                    return;
                }
            }
            strType = "video";
            setTabSelection(1);
            requestImage();
        }
    }

    /**
     * Both fields are trimmed first, so a title of only spaces counts as empty here.
     */
    private boolean getEditStatus() {
        String shareTitle = etShareTitle.getText().toString().trim();
        String shareContent = etShareContent.getText().toString().trim();
        if (!TextUtils.isEmpty(shareTitle) || !TextUtils.isEmpty(shareContent)) {
            return true;
        }
        return false;
    }

    /**
     * Checks run in order: a title, then a non-empty grid, then upload records in the ViewModel
     * for the current type. The grid and the ViewModel are separate, so files shown in the grid
     * with no matching records still get the same error toast.
     */
    private void shareContentJudge() {
        String shareTitle = etShareTitle.getText().toString().trim();
        if (TextUtils.isEmpty(shareTitle)) {
            ToastUtils.toast(getString(R.string.FAMILY0847));
            btnRight.setEnabled(true);
            return;
        }
        String shareContent = etShareContent.getText().toString().trim();
        if (mAdapter != null) {
            if (mAdapter.getImages() != null && mAdapter.getImages().size() > 0) {
                if (strType.equals("image")) {
                    List<TransferFileUrlInfo> infoList1 = postViewModel.getSelectInfoList(PostViewModel.TYPE_Image_Private);
                    List<TransferFileUrlInfo> infoList2 = postViewModel.getSelectInfoList(PostViewModel.TYPE_Image_Public);
                    // Private records come first, followed by public ones, in the single list that
                    // is sent.
                    infoList1.addAll(infoList2);
                    if (infoList1 != null && infoList1.size() > 0) {
                        shareContentData(shareTitle, shareContent, infoList1);
                    } else {
                        ToastUtils.toast(getString(R.string.FAMILY0848));
                        btnRight.setEnabled(true);
                    }
                } else if (strType.equals("video")) {
                    List<TransferFileUrlInfo> infoList1 = postViewModel.getSelectInfoList(PostViewModel.TYPE_Video_Private);
                    List<TransferFileUrlInfo> infoList2 = postViewModel.getSelectInfoList(PostViewModel.TYPE_Video_Public);
                    infoList1.addAll(infoList2);
                    if (infoList1 != null && infoList1.size() > 0) {
                        shareContentData(shareTitle, shareContent, infoList1);
                    } else {
                        ToastUtils.toast(getString(R.string.FAMILY0848));
                        btnRight.setEnabled(true);
                    }
                }
            } else {
                ToastUtils.toast(getString(R.string.FAMILY0848));
                btnRight.setEnabled(true);
            }
        } else {
            ToastUtils.toast(getString(R.string.FAMILY0848));
            btnRight.setEnabled(true);
        }
    }

    /**
     * The positive button only closes the dialog and keeps the draft. The negative button closes
     * the dialog and finishes the activity. Callers here pass "" as the hint.
     */
    private void dialogPrompt(String dialogTitle, String toastContent, String operator) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(dialogTitle);
        builder.setMessage(toastContent);
        builder.setHint(operator);
        builder.setPositiveButton(getString(R.string.FAMILY0070), (dialog, which) -> dialog.dismiss());
        builder.setNegativeButton(getString(R.string.FAMILY0643), (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        builder.create().show();
    }

    /**
     * 发布星球内容
     *
     * @param contentTitle
     */
    private void shareContentData(String contentTitle, String contentId, List<TransferFileUrlInfo> imageList) {
        // Builds one JSON body whose linkList has one entry per file. Each entry carries user,
        // planet, name, mime type, key, short key, md5 and size. The parameter named contentId
        // actually carries the body text, sent as art_content.
        try {
            //创建json对象
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (TransferFileUrlInfo bean : imageList) {
                JSONObject jsonInfo = new JSONObject();
                jsonInfo.put("art_user_id", AccountManager.userId);
                jsonInfo.put("art_planet_id", userPlanetBean.getPlanet_id());
                jsonInfo.put("art_file_name", bean.getFile_name());
                jsonInfo.put("art_file_type", bean.getMime_type());
                jsonInfo.put("art_file_url", bean.getKey());
                jsonInfo.put("art_sht_url", bean.getSimple_key());
                jsonInfo.put("md5", bean.getMd5());
                jsonInfo.put("size", bean.getSize());
                jsonArray.put(jsonInfo);
            }
//创建请求json数据,传递参数
            jsonObject.put("linkList", jsonArray);
            jsonObject.put("art_user_id", AccountManager.userId);
            jsonObject.put("art_planet_id", userPlanetBean.getPlanet_id());
            jsonObject.put("device", AccountManager.mDevice.getBar_code());
            jsonObject.put("art_title", contentTitle);
            jsonObject.put("art_content", contentId);
            // Any strType other than "image" is sent as "video".
            jsonObject.put("art_file_type", strType != null && strType.equals("image") ? "image" : "video");
            // The checkbox becomes transmit 1 when checked and 0 otherwise.
            jsonObject.put("transmit", cbSaveLimit.isChecked() ? 1 : 0);
//创建请求链接
            String requestUrl = Constants.BASE_URL + "galaxy/article/articleAdd";
            String jsonParams = jsonObject.toString();
            OkHttpUtils.getInstance().postJsonC(this, requestUrl, jsonParams, new Callback() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (result != null) {
                        try {
                            int code = result.getInt("code");
                            String message = result.getString("message");
                            // A code of 0 counts as success. Any other code shows the server's
                            // message and lets the user retry.
                            if (code == 0) {
                                ToastUtils.toast(getString(R.string.FAMILY1030));
                                // A plain string event, so subscribers that match on this text can
                                // reload the post list.
                                EventBus.getDefault().post("updateContentPost");
                                finish();
                            } else {
                                ToastUtils.toast(message);
                                btnRight.setEnabled(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // Transport failures show a generic network toast and make the button usable
                    // again.
                    ToastUtils.toast(R.string.error_internet);
                    btnRight.setEnabled(true);
                }
            });
        } catch (Exception e) {
            // Reached if building the JSON throws, so the request is never sent and the button is
            // re-enabled.
            e.printStackTrace();
            btnRight.setEnabled(true);
        }
    }

    @Override
    protected int getLayoutId() {
        // The soft keyboard is hidden on entry and the window pans instead of resizing. The
        // delayed task in InitView then shows the keyboard on the title field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return R.layout.activity_share_content;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // All four lists are emptied so this screen starts with no upload records selected.
        postViewModel = ViewModelProviderUtils.get(this, PostViewModel.class);
        if (postViewModel != null) {
            postViewModel.removeAll(PostViewModel.TYPE_Image_Private);
            postViewModel.removeAll(PostViewModel.TYPE_Video_Private);
            postViewModel.removeAll(PostViewModel.TYPE_Image_Public);
            postViewModel.removeAll(PostViewModel.TYPE_Video_Public);
        }
        // The planet bean is forwarded to the picker, and its planet id goes into every post field
        // that names the planet.
        userPlanetBean = getIntent().getParcelableExtra("UserPlanetBean");
        getString(R.string.FAMILY0842);
        getString(R.string.FAMILY0841);
        addActivity(this);
        //初始化头部
        setBarTitle(getString(R.string.FAMILY0987));
        finishActivity();
        InitView();
        //初始化选择结果
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        rvImage.setLayoutManager(manager);
        mAdapter = new ShareFileAdapter(this, R.layout.item_footer_view, new ArrayList<>(), 9, new PostContentListenerCallback() {
            @Override
            public void clickPosition(Object bean, int position) {
                //删除
                mAdapter.removeImages(position);
                // Rebinding every remaining item after the removal keeps each cell's position
                // current. Later delete clicks therefore get the right index.
                mAdapter.notifyItemRemoved(position);
                mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
                //同样需要删除ViewModel中关于这条数据的信息
                ContentInfo info = (ContentInfo) bean;
                // The file is dropped from all four lists by its hash.
                postViewModel.removeByKey(String.valueOf(info.getHash()), PostViewModel.TYPE_Image_Private);
                postViewModel.removeByKey(String.valueOf(info.getHash()), PostViewModel.TYPE_Video_Private);
                postViewModel.removeByKey(String.valueOf(info.getHash()), PostViewModel.TYPE_Image_Public);
                postViewModel.removeByKey(String.valueOf(info.getHash()), PostViewModel.TYPE_Video_Public);
                // Once the last file is gone, publishing is disabled. Both tab icons are
                // highlighted again, so either type can be chosen.
                if (mAdapter.getImages().size() == 0) {
                    hasFiles = false;
                    setButton();
                    ivImage.setSelected(true);
                    ivVideo.setSelected(true);
                }
            }

            @Override
            public void addImage() {
                // The add cell reopens the picker with the current type and selection.
                requestImage();
            }
        }, 1);
        rvImage.setAdapter(mAdapter);
        //默认选中图片和视频
        setTabSelection(0);
        setTabSelection(1);
    }

    /**
     * Request code 2 must match the check in onActivityResult. The existing selection is attached
     * only when the grid is non-empty, so the picker can preselect it.
     */
    private void requestImage() {
        Intent intent = new Intent(ShareContentActivity.this, AddPostImagesActivity.class);
        intent.putExtra("uploadFileType", strType);
        intent.putExtra("UserPlanetBean", userPlanetBean);
        ArrayList<ContentInfo> selectImages = mAdapter.getImages();
        if (selectImages != null && selectImages.size() > 0) {
            intent.putParcelableArrayListExtra("selectInfo", selectImages);
        }
        startActivityForResult(intent, 2);
    }

    private void InitView() {
        btnRight = findViewById(R.id.btn_right);
        // The title-bar right button is reused as the publish button, with its label and a 14dp
        // text size set here.
        btnRight.setText(getString(R.string.FAMILY0502));
        btnRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rvImage = findViewById(R.id.rv_image);
        etShareTitle = findViewById(R.id.et_share_title);
        tvTitle = findViewById(R.id.tv_title);
        etShareTitle.addTextChangedListener(shareTitleWatcher);
        ivImage = findViewById(R.id.iv_image);
        ivVideo = findViewById(R.id.iv_video);
        tvImage = findViewById(R.id.tv_image);
        tvVideo = findViewById(R.id.tv_video);
        etShareContent = findViewById(R.id.et_share_content);
        etShareContent.addTextChangedListener(shareContentWatcher);
        tvShareTitleLimit = findViewById(R.id.tv_share_title_limit);
        tvShareContentLimit = findViewById(R.id.tv_share_content_limit);
        cbSaveLimit = findViewById(R.id.cb_save_limit);
        // Each toggle of the checkbox shows a toast describing the new state. Its value is only
        // read when the post is built.
        cbSaveLimit.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                ToastUtils.toast(R.string.FAMILY0846);
            } else {
                ToastUtils.toast(R.string.FAMILY1211);
            }
        });
        etShareTitle.setSizeListener(new MyEditText.OnSizeListener() {
            @Override
            public void textSize(int length) {
                // Publish needs a title (hasTitle) and at least one file (hasFiles). Content length
                // only triggers a re-check.
                hasTitle = length > 0;
                setButton();
            }
        });
        etShareContent.setSizeListener(new MyEditText.OnSizeListener() {
            @Override
            public void textSize(int length) {
                // The body length sets no flag. It only re-runs the same enable check.
                setButton();
            }
        });
        // After 100 ms, focuses the title and asks the input method to show the keyboard,
        // overriding the hidden state set in getLayoutId.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                etShareTitle.setFocusable(true);
                etShareTitle.setFocusableInTouchMode(true);
                etShareTitle.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) etShareTitle.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etShareTitle, 0);
            }
        }, 100);
    }

    private void setButton() {
        // Both a title and at least one picked file are needed. For example, typing a title with
        // an empty grid leaves the button off until the picker returns files.
        btnRight.setEnabled(hasTitle && hasFiles);
    }

    TextWatcher shareTitleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The counter shows the raw character count, spaces included, against 15. This watcher
            // only displays the count.
            tvShareTitleLimit.setText(s.length() + "/15");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    TextWatcher shareContentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same display for the body, against 1000.
            tvShareContentLimit.setText(s.length() + "/1000");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示图片，1表示视频。
     */
    private void setTabSelection(int index) {
        // Only ever marks a tab selected and never clears the other one. Single-tab highlighting
        // is applied in onActivityResult.
        switch (index) {
            case 0:
                // 选中图片tab时，改变控件的图片和文字颜色
                ivImage.setSelected(true);
                tvImage.setTextColor(ContextCompat.getColor(this, R.color.color_black4));
                break;
            case 1:
                // 选中视频tab时，改变控件的图片和文字颜色
                ivVideo.setSelected(true);
                tvVideo.setTextColor(ContextCompat.getColor(this, R.color.color_black4));
                break;
            default:
                break;
        }
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        // Sets both tab icons to unselected.
        ivImage.setSelected(false);
        ivVideo.setSelected(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from this screen's picker request with RESULT_OK are handled. An empty
        // returned list leaves the grid and flags unchanged.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // The returned list becomes the grid's whole selection through refresh. hasFiles is
            // set just before that.
            ArrayList<ContentInfo> result = data.getParcelableArrayListExtra("contentInfos");
            if (result != null && result.size() > 0) {
                if (ShareContentActivity.this.mAdapter == null) {
                    return;
                } else {
                    hasFiles = true;
                    setButton();
                    // The returned list is passed to the adapter as the new selection, and hasFiles
                    // allows publishing once a title exists.
                    ShareContentActivity.this.mAdapter.refresh(result);
                }
                //选择文件类型
                if (strType.equals("image")) {
                    // The chosen type is highlighted and the other is greyed, so once files exist
                    // a single tab shows as selected.
                    ivImage.setSelected(true);
                    tvImage.setTextColor(ContextCompat.getColor(this, R.color.color_black4));
                    ivVideo.setSelected(false);
                    tvVideo.setTextColor(ContextCompat.getColor(this, R.color.color_gray22));
                } else if (strType.equals("video")) {
                    ivImage.setSelected(false);
                    tvImage.setTextColor(ContextCompat.getColor(this, R.color.color_gray22));
                    ivVideo.setSelected(true);
                    tvVideo.setTextColor(ContextCompat.getColor(this, R.color.color_black4));
                }
            }
        }
    }

    @Override
    protected void initListener() {
        // The back icon and both type tabs share this activity's onClick dispatch.
        btnRight.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ivImage.setOnClickListener(this);
        ivVideo.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Besides unregistering from EventBus, the four ViewModel lists are emptied again so no
        // selection outlives the screen.
        EventBus.getDefault().unregister(this);
        if (postViewModel != null) {
            postViewModel.removeAll(PostViewModel.TYPE_Image_Private);
            postViewModel.removeAll(PostViewModel.TYPE_Video_Private);
            postViewModel.removeAll(PostViewModel.TYPE_Image_Public);
            postViewModel.removeAll(PostViewModel.TYPE_Video_Public);
        }
        // Both fields stop taking keyboard input as the screen is torn down.
        etShareTitle.setInputType(InputType.TYPE_NULL);
        etShareContent.setInputType(InputType.TYPE_NULL);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        // A status of 0 closes every tracked activity, not just this one.
        if (connectStatus.getStatus() == 0) {
            finishAllActivities(); //清除所有Activity栈
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
