/*
 * Provides a search box and a flow of past search terms stored through FindRecordHelper.
 * Submitting a non-empty term from the keyboard, or tapping a past term, opens FindPlanetActivity1
 * with the term in the "FindContent" extra. Only keyboard submissions are saved, and only when the
 * term is not already stored. A confirmation dialog can delete all history, after which the
 * section is rebuilt. A ConnectStatus event with status 0 calls the inherited finishAllActivities.
 */
package com.cyretix.anybox.ui.main.planet.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.db.helper.FindRecordHelper;
import com.cyretix.anybox.db.model.FindRecordInfo;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.ui.dialog.CustomDialog;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.view.MyEditText;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 星球搜索
 */
public class FindPlanetActivity extends BaseNoMvpActivity implements View.OnClickListener {
    private MyEditText etFind;
    private TextView tvCancelFind;
    private LinearLayout llFindRecord;
    private TagFlowLayout tflFlowlayout;
    private ImageView ivClean;
    /**
     * Rebuilt from the database each time InitHistoryData finds records.
     */
    private TagAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_planet;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addActivity(this);
        finishActivity();
        etFind = findViewById(R.id.et_find);
        ivClean = findViewById(R.id.iv_clean);
        // Returning true consumes the search action even when the box is empty, so the toast is
        // the only result; any other action returns false and is left to default handling.
        etFind.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String content = etFind.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    /***
                     * 内容为空提示
                     * */
                    ToastUtils.toast(getString(R.string.FAMILY0733));
                    return true;
                }
                // The search page opens first, and the record is saved only when queryRecordInfo
                // finds no match, so repeating a term adds no duplicate and skips the refresh.
                hideInputMethod();
                toFindContent(content);
                FindRecordInfo recordInfo = new FindRecordInfo();
                recordInfo.setFindContent(content);
                if (FindRecordHelper.getInstance().queryRecordInfo(content) == null) {
                    FindRecordHelper.getInstance().insertRecordInfo(recordInfo);
                    InitHistoryData();
                }
                return true;
            }
            return false;
        });
        // The clear icon is visible only while the reported size is above zero.
        etFind.setSizeListener(size -> {
            if (size > 0) {
                ivClean.setVisibility(View.VISIBLE);
            } else {
                ivClean.setVisibility(View.GONE);
            }
        });

        ivClean.setOnClickListener(view -> {
            etFind.setText("");
        });
        tvCancelFind = findViewById(R.id.tv_cancel_find);
        llFindRecord = findViewById(R.id.ll_find_record);
        tflFlowlayout = findViewById(R.id.tfl_flowlayout);
        // This call runs after llFindRecord and tflFlowlayout are assigned, because
        // InitHistoryData uses both.
        InitHistoryData();
    }

    /***
     * 跳转到搜索页面
     * */
    private void toFindContent(String content) {
        Intent intent = new Intent(FindPlanetActivity.this, FindPlanetActivity1.class);
        intent.putExtra("FindContent", content);
        startActivity(intent);
    }

    /**
     * With no stored records the whole history section is hidden. Otherwise each stored term
     * becomes a chip whose tap reruns the search without saving the term again.
     */
    private void InitHistoryData() {
        List<FindRecordInfo> findRecordInfos = FindRecordHelper.getInstance().queryAllRecord();
        if (findRecordInfos != null && findRecordInfos.size() > 0) {
            llFindRecord.setVisibility(View.VISIBLE);
            List<String> listTag = findRecordInfos.stream().map(FindRecordInfo::getFindContent).collect(Collectors.toList());
            if (listTag == null || listTag.size() <= 0) {
                return;
            }
            adapter = new TagAdapter<String>(listTag) {
                @Override
                public View getView(FlowLayout parent, int position, String tagName) {
                    RelativeLayout layout = (RelativeLayout)
                            LayoutInflater.from(FindPlanetActivity.this).inflate(R.layout.item_history_record, tflFlowlayout, false);
                    TextView tvName = layout.findViewById(R.id.tv_name);
                    tvName.setText(tagName + "");
                    tvName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toFindContent(tagName + "");
                        }
                    });
                    return layout;
                }
            };
            tflFlowlayout.setAdapter(adapter);
        } else {
            llFindRecord.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        // This relies on initView having already assigned tvCancelFind.
        tvCancelFind.setOnClickListener(this);
        findViewById(R.id.iv_delete_all_history).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel_find) {
            finish();
        } else if (id == R.id.iv_delete_all_history) {
            /***
             * 删除全部
             * */
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(getString(R.string.FAMILY0727));
            builder.setMessage(getString(R.string.FAMILY0731));
            // The positive button only closes the dialog. Deletion happens in the negative button,
            // which calls deleteTagInfo and then InitHistoryData, and that hides the section when
            // no records remain.
            builder.setPositiveButton(getString(R.string.FAMILY0070), (DialogInterface dialogInterface, int i) -> {
                dialogInterface.dismiss();
            });
            builder.setNegativeButton(getString(R.string.FAMILY0643),
                    (DialogInterface dialogInterface, int i) -> {
                        dialogInterface.dismiss();
                        FindRecordHelper.getInstance().deleteTagInfo();
                        InitHistoryData();
                    });
            builder.create().show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering from the default EventBus stops onEvent from being called after the
        // activity is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events are delivered on the main thread; only status 0 triggers finishAllActivities, and
     * other statuses are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        if (connectStatus.getStatus() == 0) {
            finishAllActivities();
        }
    }
}
