/*
 * Shows the LinkInfo list passed in the "linkInfos" intent extra as a one-column grid, lets the
 * user pick entries, and submits them as a transfer request. FileArchivedImageAdapter reports each
 * selection change through PublicListenerCallback. The activity mirrors that change in the
 * select-all CheckBox, the count label and the confirm button, which shows the combined size. The
 * select-all CheckBox pushes its state back into the adapter. Confirm sends the short links of the
 * list the adapter's getLinkInfos returns, together with the account token and cookie, and closes
 * the screen when the server answers code 0.
 */
package com.cyretix.anybox.ui.main.planet.activity.post.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.main.planet.activity.post.adapter.FileArchivedImageAdapter;
import com.cyretix.anybox.ui.main.planet.bean.post.PlanetPostContentInfo;
import com.cyretix.anybox.ui.main.planet.inter.PublicListenerCallback;
import com.cyretix.anybox.util.ByteUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.UrlUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileArchivedActivity extends BaseNoMvpActivity implements View.OnClickListener{

    private RecyclerView rvFileList;
    private CheckBox cbAllImage;
    private TextView tvSelectFileTotal;
    private LinearLayout llBottom;
    private Button btnConfirm;

    private FileArchivedImageAdapter mAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_archived;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        finishActivity();
        setBarTitle(getString(R.string.FAMILY0851));
        // Views are bound before the adapter is created because the selection callback below
        // writes to cbAllImage, tvSelectFileTotal, btnConfirm and llBottom.
        InitView();
        List<PlanetPostContentInfo.LinkInfo> linkInfos = getIntent().getParcelableArrayListExtra("linkInfos");
        // A GridLayoutManager with a span count of 1 lays the items out as a single vertical
        // column.
        rvFileList.setLayoutManager(new GridLayoutManager(this,1));
        mAdapter  = new FileArchivedImageAdapter(linkInfos,
                this,new PublicListenerCallback(){
                    @Override
                    public void CallBackVoid() {

                    }

                    @Override
                    public void UserPlanetCallback(Object dataBean, int selectedCount) {
                        // Select-all is ticked only when the selected count equals the adapter's
                        // item count, so 3 of 3 ticks it and 2 of 3 clears it. mAdapter is read
                        // here, so a callback made before the assignment above completes would
                        // throw NullPointerException.
                        cbAllImage.setChecked(selectedCount == mAdapter.getItemCount());
                        tvSelectFileTotal.setText(String.format(getString(R.string.FAMILY0850),""+selectedCount));
                        // The unchecked cast requires dataBean to be a List of LinkInfo; any other
                        // type throws ClassCastException.
                        List<PlanetPostContentInfo.LinkInfo> infos = (List<PlanetPostContentInfo.LinkInfo>) dataBean;
                        if (infos!=null && infos.size()>0){
                            // Sizes of the reported entries are summed as longs, for example 1024
                            // and 2048 bytes give 3072, which ByteUtil then formats for the button
                            // label.
                            long sum = infos.stream().mapToLong(PlanetPostContentInfo.LinkInfo::getSize).sum();
                            String size = ByteUtil.byte2FitMemorySizeByB(sum);
                            btnConfirm.setText(String.format(getString(R.string.FAMILY0897),size));
                            llBottom.setVisibility(View.VISIBLE);
                        }else {
                            // A null or empty list resets the button text and hides the bottom
                            // bar.
                            btnConfirm.setText(getString(R.string.FAMILY0643));
                            llBottom.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void UserPlanetCallback(Object dataBean) {

                    }
                });
        rvFileList.setAdapter(mAdapter);
    }

    private void InitView() {
        rvFileList = findViewById(R.id.rv_file_list);
        cbAllImage = findViewById(R.id.cb_all_image);
        tvSelectFileTotal = findViewById(R.id.tv_select_file_total);
        llBottom = findViewById(R.id.ll_bottom);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        // The label starts at a count of 0 until the adapter first reports a selection.
        tvSelectFileTotal.setText(String.format(getString(R.string.FAMILY0850),"0"));
    }

    @Override
    protected void initListener() {
        cbAllImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAdapter!=null){
                    // The CheckBox has already toggled itself by the time onClick runs, so
                    // isChecked gives the new state, which is handed to the adapter's setAllCheck.
                    if (cbAllImage.isChecked()){
                        cbAllImage.setChecked(true);
                        mAdapter.setAllCheck(true);
                    }else {
                        cbAllImage.setChecked(false);
                        mAdapter.setAllCheck(false);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_confirm:
                if (mAdapter!=null){
                    // Whatever getLinkInfos returns is sent; a null or empty list only shows a
                    // toast and sends no request.
                    List<PlanetPostContentInfo.LinkInfo> downloadLinkInfos = mAdapter.getLinkInfos();
                    if (downloadLinkInfos!=null && downloadLinkInfos.size()>0){
                        try {
                            JSONObject object = new JSONObject();
                            JSONArray array = new JSONArray();
                            for (int i = 0; i < downloadLinkInfos.size(); i++) {
                                // Only each entry's short link goes into the request array, in
                                // list order.
                                array.put(downloadLinkInfos.get(i).getShort_link());
                            }
                            object.put("short_links",array);
                            // Token and cookie are read from AccountManager's static fields at the
                            // moment of the click.
                            object.put("access_token", AccountManager.token);
                            object.put("cookie", AccountManager.mCookie);
                            String url = UrlUtil.getUrl("downloadTransferFile");
                            OkHttpUtils.getInstance().postJsonC(this, url, object.toString(), new Callback() {
                                @Override
                                public void onSuccess(JSONObject response) throws JSONException {
                                    try {
                                        // Only code 0 shows the confirmation toast and closes the
                                        // activity; any other code leaves the screen open without
                                        // feedback. A missing or non-integer code throws
                                        // JSONException, which the catch below prints.
                                        if (response != null && response.getInt("code") == 0) {
                                            ToastUtils.toast(getString(R.string.FAMILY0853));
                                            finish();
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(int code, String error) {
                                    // Failures show the error text passed to the callback,
                                    // unchanged.
                                    ToastUtils.toast(error);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        ToastUtils.toast(getString(R.string.FAMILY0857));
                    }
                }
                break;
            default:break;
        }
    }
}
