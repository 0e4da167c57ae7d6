/*
 * Drop-down list of saved user accounts that lets the user pick one or delete one. init binds a
 * UserAdapter over the given list, routes row taps to clickItem and item-child taps to deletion,
 * and sizes the window from the screen width and the list length. A deletion calls deleteItem with
 * the account's phone number and removes the record through UserHelper. It then either shrinks the
 * list or, when the deleted entry was the last one, closes the window.
 */
package com.cyretix.anybox.view.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.adapter.UserAdapter;
import com.cyretix.anybox.db.helper.UserHelper;
import com.cyretix.anybox.db.model.UserInfo;
import com.cyretix.anybox.util.DensityUtil;

import java.util.ArrayList;

public class UserPopWindow extends PopupWindow {

    private final Activity mContext;
    private final ArrayList<UserInfo> userInfos;

    private OnClickItemListener listener;

    public void setOnSelectItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public UserPopWindow(Context context, ArrayList<UserInfo> userInfos) {
        // The context must be an Activity, because the cast throws ClassCastException otherwise.
        this.mContext = (Activity) context;
        this.userInfos = userInfos;
        init();
    }

    private void init() {
        View view = View.inflate(mContext, R.layout.pop_user, null);
        UserAdapter userAdapter = new UserAdapter();
        RecyclerView rv_pop_album = view.findViewById(R.id.rv_pop_user);
        rv_pop_album.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        userAdapter.bindToRecyclerView(rv_pop_album);
        userAdapter.setNewData(userInfos);

        // Item-child clicks act as delete; the listener is optional here because it is
        // null-checked.
        userAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            UserInfo userInfo = (UserInfo) adapter.getData().get(position);
            if (listener != null) {
                listener.deleteItem(userInfo.getTel());
            }
            UserHelper.getInstance().deleteUserInfo(userInfo);
            // With only one row left, the window closes instead of removing the row, so the
            // adapter is never shown empty.
            if (adapter.getData().size() == 1) {
                dismiss();
            } else {
                adapter.remove(position);
            }
        });
        userAdapter.setOnItemClickListener((adapter, view12, position) -> {
            UserInfo userInfo = (UserInfo) adapter.getData().get(position);
            // Closes before clickItem, so the listener runs with the window already dismissed.
            UserPopWindow.this.dismiss();
            if (listener != null) {
                listener.clickItem(userInfo);
            }
        });

        int mScreenWidth = mContext.getWindowManager().getDefaultDisplay().getWidth();
        setContentView(view);
        // The window is 80 dp narrower than the screen, which leaves a margin around the list.
        setWidth(mScreenWidth - DensityUtil.dip2px(mContext, 80));
        // Four or more users cap the height at 220 dp so the list scrolls, and fewer users wrap to
        // content. The count is read only here, so later deletions do not resize the window.
        if (userInfos.size() >= 4) {
            setHeight(DensityUtil.dip2px(mContext, 220));
        } else {
            setHeight(ConstraintLayout.LayoutParams.WRAP_CONTENT);
        }
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.share_push_anim);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(() -> backgroundAlpha(1));
    }

    public interface OnClickItemListener {

        void clickItem(UserInfo info);

        void deleteItem(String tel);
    }

    /**
     * Clears FLAG_DIM_BEHIND on the host Activity's window.
     */
    private void backgroundAlpha(float bgAlpha) {
        mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Toggles the window: a call while it is showing closes it, and otherwise it opens directly
     * below the anchor with no offset.
     */
    public void showWindow(View layout) {
        if (isShowing()) {
            dismiss();
        } else {
            backgroundAlpha(0.8f);
            showAsDropDown(layout);
        }
    }
}
