/*
 * Renders notice entries in the item_planet_notice1 row with the title, the content, a formatted
 * creation date and a status badge. The badge's text, color and border drawable are chosen from
 * the notice type. A tap on the row passes the bound item to the supplied callback.
 */
package com.cyretix.anybox.ui.main.planet.activity.notice.adapter;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyretix.anybox.R;
import com.cyretix.anybox.ui.main.planet.bean.NoteListInfo;
import com.cyretix.anybox.ui.main.planet.inter.SelectListenerCallback;
import com.cyretix.anybox.ui.main.upload.util.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class NoteListAdapter1 extends BaseQuickAdapter<NoteListInfo.NoteList, BaseViewHolder> {

    protected Context context;
    private final SelectListenerCallback selectListenerCallback;


    public NoteListAdapter1(ArrayList mUserPlanetInfos, Context context, SelectListenerCallback selectListenerCallback) {
        super(R.layout.item_planet_notice1,mUserPlanetInfos);
        this.context = context;
        this.selectListenerCallback = selectListenerCallback;
    }

    @Override
    protected void convert(BaseViewHolder helper, NoteListInfo.NoteList item) {
        helper.setText(R.id.tv_planet_title,item.getNotice_title());
        helper.setText(R.id.tv_planet_content,item.getNotice_content());
        // DateUtils.getDayStr turns the creation date into a day string, which String.format
        // inserts into the FAMILY0983 format string.
        helper.setText(R.id.tv_create_date, String.format(context.getString(R.string.FAMILY0983), DateUtils.getDayStr(item.getCreate_date())));
        TextView tvNoticeStatus=helper.getView(R.id.tv_notice_status);
        final RelativeLayout llUserPlanet = helper.getView(R.id.ll_planet_notice);
        // This is set again on each bind so that a recycled row reports the item it shows now, not
        // one it showed earlier.
        llUserPlanet.setOnClickListener(view -> selectListenerCallback.UserPlanetCallback(item));
        // Type 1 gets the red text and red border. Type 2 and every other value get the blue
        // styling, but types other than 1 and 2 use the FAMILY0999 text. For example, type 0 shows
        // FAMILY0999 in blue.
        int noticeType=item.getNotice_type();
        if(noticeType==1){
            tvNoticeStatus.setText(context.getString(R.string.FAMILY1001));
            tvNoticeStatus.setTextColor(ContextCompat.getColor(mContext,R.color.color_red3));
            tvNoticeStatus.setBackground(context.getDrawable(R.drawable.shape_red_stoke_3));
        }else if(noticeType==2){
            tvNoticeStatus.setText(context.getString(R.string.FAMILY1000));
            tvNoticeStatus.setTextColor(ContextCompat.getColor(mContext,R.color.color_blue17));
            tvNoticeStatus.setBackground(context.getDrawable(R.drawable.shape_blue_stoke_3));
        }else{
            tvNoticeStatus.setText(context.getString(R.string.FAMILY0999));
            tvNoticeStatus.setTextColor(ContextCompat.getColor(mContext,R.color.color_blue17));
            tvNoticeStatus.setBackground(context.getDrawable(R.drawable.shape_blue_stoke_3));
        }

    }

}
