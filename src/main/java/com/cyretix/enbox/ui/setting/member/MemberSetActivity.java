/*
 * Shows the staff list in pages of 20 with search, pull-to-refresh, load-more and per-row edit,
 * delete and password-reset actions. loadStaffs is the single fetch path. First open, refresh,
 * search edits, the save_member event and a successful delete or reset all start from offset 0,
 * while load-more advances offset by limit and reuses the stored keyword. The response handler
 * reads the shared offset to decide whether to replace or append rows and whether paging has
 * ended. Delete and reset each pass through a confirmation dialog before their request is sent.
 */
package com.cyretix.enbox.ui.setting.member;

import com.cyretix.enbox.constant.RouterConst;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyretix.enbox.base.SubBaseActivity;
import dagger.hilt.android.AndroidEntryPoint;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.view.dialog.MyDialog;
import com.cyretix.enbox.R;
import com.cyretix.enbox.base.basebean.BaseResponse;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.utils.ApiUtils;
import com.cyretix.enbox.base.utils.ToastUtil;
import com.cyretix.enbox.databinding.ActMemberSetBinding;
import com.cyretix.enbox.model.AppBaseModel;

import java.util.Map;

/**
 * Hilt entry point whose real base class is SubBaseActivity, reached through
 * Hilt_MemberSetActivity; the ARouter path lets other screens open it by route.
 */
@AndroidEntryPoint(SubBaseActivity.class)
@Route(path = RouterConst.ACTIVITY_MEMBER_SET)
public class MemberSetActivity extends Hilt_MemberSetActivity<ActMemberSetBinding, AppBaseModel> {
    /**
     * Backs memberList; created in initView, so it is null before that runs.
     */
    MemberAdapter adapter;
    /**
     * Page size sent to the server; a page shorter than this marks the end of the list.
     */
    private final int limit = 20;
    /**
     * Start index of the page most recently requested; response handlers read it when the reply
     * arrives, not when the request was sent.
     */
    private int offset = 0;
    /**
     * Last key passed to loadStaffs, reused by load-more so later pages stay within the same
     * search.
     */
    private String keyword = "";


    @Override
    public void initView() {
        mViewBinder.back.setOnClickListener(view -> {
            finish();
        });
        // Opens the editor with no userid, as opposed to edit below, which passes the row's id.
        mViewBinder.add.setOnClickListener(view -> {
            ARouter.getInstance().build("/app/member_editor").navigation();
        });
        adapter = new MemberAdapter(R.layout.item_member);
        adapter.setCallback(new MemberAdapter.MemberCallback() {
            @Override
            public void delete(MemberBean bean) {
                deleteMemberDlg(bean);
            }

            @Override
            public void edit(MemberBean bean) {
                ARouter.getInstance().build("/app/member_editor").withInt("userid", bean.getId()).navigation();
            }

            @Override
            public void reset(MemberBean bean) {
                resetPWDDlg(bean);
            }
        });
        mViewBinder.memberList.setLayoutManager(new LinearLayoutManager(mContext));
        mViewBinder.memberList.setAdapter(adapter);

        mViewBinder.srlMemberList.autoLoadMore(0);
        // Loads with an empty key, so any active search keyword is dropped because loadStaffs
        // stores the key it is given.
        mViewBinder.srlMemberList.setOnRefreshListener(refreshLayout -> {
            //重新刷新数据
            offset = 0;
            loadStaffs("");

        });

        // Moves to the next window before fetching, e.g. offset 20 becomes 40; on failure _onError
        // steps it back.
        adapter.setOnLoadMoreListener(() -> {
            //加载更多
            offset = offset + limit;
            loadStaffs(keyword);
        }, mViewBinder.memberList);

        // Initial page; offset is still 0 here, so the reply replaces the adapter data.
        loadStaffs("");

        mViewBinder.search.setOnClickListener(view -> {
            mViewBinder.llSearch.setVisibility(View.VISIBLE);
        });

        // Hides the search bar and returns to the unfiltered first page.
        mViewBinder.searchCancel.setOnClickListener(view -> {
            mViewBinder.llSearch.setVisibility(View.GONE);
            offset = 0;
            loadStaffs("");
        });

        mViewBinder.searchClose.setOnClickListener(view -> {
            // Clearing the text fires afterTextChanged, which reloads the unfiltered list and
            // hides this button.
            mViewBinder.searchInput.setText("");
        });
        mViewBinder.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                offset = 0;
                // Every edit, including each typed character, restarts from the first page with
                // the new key.
                loadStaffs(key);
                mViewBinder.searchClose.setVisibility(s.length() <= 0 ? View.GONE : View.VISIBLE);
            }
        });
        // Reloads the first page whenever a save_member event is posted on mRxManager.
        mRxManager.on("save_member",o->{
            offset = 0;
            loadStaffs("");
        });

    }

    private void loadStaffs(String key) {
        keyword = key;
        Map<String, String> param = ApiUtils.getTokenParam();
        // The id is always sent as 0 for the list request; keyword is added only when the key is
        // non-empty.
        param.put("id", String.valueOf(0));
        param.put("limit", String.valueOf(limit));
        param.put("offset", String.valueOf(offset));
        if (!TextUtils.isEmpty(key)) {
            param.put("keyword", key);
        }
        mRxManager.addSubscribe(mAPIService.getStaffs(param).compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new RxSubscriber<MemberResp>(mContext) {
                    @Override
                    protected void _onNext(MemberResp memberResp) {
                        // A non-zero code leaves the list and the load-more state untouched and
                        // only shows the mapped error.
                        if (memberResp.getCode() == 0) {
                            // Offset 0 means a fresh list, so rows are replaced and the refresh
                            // indicator is stopped; otherwise the page is appended.
                            if (offset == 0) {
                                mViewBinder.srlMemberList.finishRefresh();
                                adapter.setNewData(memberResp.getStaffs());
                            } else {
                                adapter.addData(memberResp.getStaffs());
                            }
                            // A short page, e.g. 7 rows against a limit of 20, ends paging; a full
                            // page keeps load-more enabled.
                            if (memberResp.getStaffs().size() < limit) {
                                //数量不够
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }

                        } else {
                            ToastUtil.showError(ErrorMsg.INSTANCE.getError(memberResp.getCode()));
                        }

                    }

                    @Override
                    protected void _onError(String message) {
                        // A failed load-more rolls offset back, e.g. from 40 to 20, so the next
                        // attempt asks for the same page again.
                        if (offset == 0) {
                            mViewBinder.srlMemberList.finishRefresh();
                        } else {
                            offset = offset - limit;
                            adapter.loadMoreFail();
                        }
                    }
                }));

    }

    /**
     * Ignores a null row; only the right-hand delete button triggers the request, because the
     * listener acts when left is false.
     */
    private void deleteMemberDlg(MemberBean bean) {
        if (bean == null) return;
        MyDialog dlg = new MyDialog(mContext);
        dlg.setContent("删除成员",getString(R.string.txt_delete_member,bean.getName()));
        dlg.setButText(getString(R.string.dlg_negative), getString(R.string.dlg_delete));
        dlg.setPositiveColor("#ffFF5C5C");
        dlg.setOnButListener(left -> {
            if (!left) {
                deleteMember(bean);
            }
        });
        dlg.show();
    }

    /**
     * The message is built from an HTML string resource; as with delete, only the right-hand
     * button sends the reset.
     */
    private void resetPWDDlg(MemberBean bean) {
        if (bean == null) return;
        MyDialog dlg = new MyDialog(mContext);
        dlg.setContent("重置账号密码", Html.fromHtml(getString(R.string.txt_reset_pwd)));
        dlg.setButText(getString(R.string.dlg_negative), getString(R.string.dialog_ok));
        dlg.setOnButListener(left -> {
            if (!left) {
                setResetPWD(bean.getId());
            }
        });
        dlg.show();
    }

    /**
     * On code 0 the list reloads from the first page without a keyword before the success toast;
     * other codes show the mapped error.
     */
    private void deleteMember(MemberBean bean) {
        Map<String, String> param = ApiUtils.getTokenParam();
        param.put("id", String.valueOf(bean.getId()));
        mRxManager.addSubscribe(mAPIService.removeStaff(param).compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new RxSubscriber<BaseResponse>(mContext) {
                    @Override
                    protected void _onNext(BaseResponse baseResponse) {
                        if (baseResponse.getCode() == 0) {
                            offset = 0;
                            loadStaffs("");
                            ToastUtil.showShort("成员删除成功");
                        } else {
                            ToastUtil.showError(ErrorMsg.INSTANCE.getError(baseResponse.getCode()));
                        }

                    }

                    // Nothing is done here beyond what RxSubscriber itself does on error.
                    @Override
                    protected void _onError(String message) {

                    }
                }));
    }

    /**
     * Same flow as deleteMember: reset the password for userid, then reload the first page on
     * success.
     */
    protected void setResetPWD(int userid) {
        Map<String, String> param = ApiUtils.getTokenParam();
        param.put("id", String.valueOf(userid));
        mRxManager.addSubscribe(mAPIService.resetStaffPwd(param).compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new RxSubscriber<BaseResponse>(mContext) {
                    @Override
                    protected void _onNext(BaseResponse baseResponse) {
                        if (baseResponse.getCode() == 0) {
                            offset = 0;
                            loadStaffs("");
                            ToastUtil.showShort("密码重置成功");
                        } else {
                            ToastUtil.showError(ErrorMsg.INSTANCE.getError(baseResponse.getCode()));
                        }

                    }

                    @Override
                    protected void _onError(String message) {

                    }
                }));
    }
}
