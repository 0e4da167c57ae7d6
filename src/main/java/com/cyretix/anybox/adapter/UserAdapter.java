/*
 * Binds each saved UserInfo to an item_login_user row showing the phone number, an avatar with
 * ic_head as placeholder, and a close icon.
 */
package com.cyretix.anybox.adapter;


import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.db.model.UserInfo;
import com.cyretix.anybox.util.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class UserAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    public UserAdapter() {
        super(R.layout.item_login_user);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfo item) {
        helper.setText(R.id.tv_tel, item.getTel());
        // Taps on iv_close go to the adapter's item-child click listener.
        helper.addOnClickListener(R.id.iv_close);
        String headUrl = item.getHeadUrl();
        // Lets startsWith run on a null URL without throwing.
        if (headUrl == null) headUrl = "";
        // URLs starting with "http" load as given; any other value gets BASE_URL prefixed.
        if (headUrl.startsWith("http")) {
            ImageLoader.displayImageNoAnimate(mContext, item.getHeadUrl(), helper.getView(R.id.iv_head), R.drawable.ic_head);
        } else {
            ImageLoader.displayImageNoAnimate(mContext, Constants.BASE_URL + item.getHeadUrl(), helper.getView(R.id.iv_head), R.drawable.ic_head);
        }
    }
}
