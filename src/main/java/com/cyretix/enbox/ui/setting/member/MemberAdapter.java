/*
 * List adapter that binds each MemberBean into a row showing name, external-access status, used
 * space, department, position, account and phone. It forwards the row's delete, edit and
 * reset-password clicks to a single MemberCallback set by the owning screen.
 */
package com.cyretix.enbox.ui.setting.member;

import com.cyretix.anybox.util.ByteUtil;
import com.cyretix.enbox.R;
import com.cyretix.enbox.base.roundview.RoundTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MemberAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {

    /**
     * Nullable; while unset, all three row buttons do nothing.
     */
    MemberCallback callback;
    public void setCallback(MemberCallback callback){
        this.callback = callback;
    }

    public MemberAdapter(int layoutResId, List<MemberBean> data) {
        super(layoutResId, data);
    }

    public MemberAdapter(List<MemberBean> data) {
        super(data);
    }

    public MemberAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberBean item) {

        helper.setText(R.id.user_name, item.name);
        // The status label and both of its colours are chosen from this one flag. Each branch sets
        // the background and text colour together, so a recycled row never keeps the other state's
        // colours.
        boolean access = item.isAccess_from_outside();
        helper.setText(R.id.status, access?R.string.outside_allow:R.string.outside_forbidden);
        RoundTextView statusView = helper.getView(R.id.status);
        if(access) {
            statusView.getDelegate().setBackgroundColor(0xFFE9F0FF);
            statusView.setTextColor(0xFF3E73FC);
        }
        else{
            statusView.getDelegate().setBackgroundColor(0xFFFFF0F0);
            statusView.setTextColor(0xFFFF5C5C);
        }

        long space = item.getUsed_space();
        // The raw used_space value is passed to ByteUtil, which turns it into the display text.
        helper.setText(R.id.used_size, ByteUtil.byte2FitMemorySizeByB(space));
        helper.setText(R.id.dept, item.getDepartment_name());
        helper.setText(R.id.position, item.getPosition());
        helper.setText(R.id.acc_value, item.getUsername());
        helper.setText(R.id.phone_value, item.getCell_phone());

        // Listeners are replaced on every bind, so a recycled row's buttons act on the item
        // currently bound to it. Each listener reads callback at click time, not at bind time.
        helper.getView(R.id.mem_delete).setOnClickListener(v -> {
            if(callback != null) callback.delete(item);
        });
        helper.getView(R.id.mem_edit).setOnClickListener(v -> {
            if(callback != null) callback.edit(item);
        });
        helper.getView(R.id.mem_reset_pwd).setOnClickListener(v -> {
            if(callback != null) callback.reset(item);
        });
    }

    public interface MemberCallback{
        void delete(MemberBean bean);
        void edit(MemberBean bean);
        void reset(MemberBean bean);
    }
}
