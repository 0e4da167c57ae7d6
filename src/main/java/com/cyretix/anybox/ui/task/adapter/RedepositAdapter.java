/*
 * Feeds an expandable list of transfer results: group titles in group are paired by index with
 * their entries in child. getGroupView shows each title with its entry count and an expand arrow,
 * and shows a clear-all action unless the title contains the FAMILY1223 string. getChildView loads
 * the thumbnail and file name, then styles the size line and the retry area by the entry's status.
 * Clicks are reported to OnItemClickListener.onClick with action code 100 or 200. The swipe-menu
 * handling keeps at most one open menu in mMenu and closes it after each forwarded click.
 */
package com.cyretix.anybox.ui.task.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyretix.anybox.R;
import com.cyretix.anybox.bean.MoveCopyInfo;
import com.cyretix.anybox.util.ByteUtil;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.anybox.view.RoundImageView;
import com.cyretix.anybox.view.SlidingButtonView;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class RedepositAdapter extends BaseExpandableListAdapter implements SlidingButtonView.IonSlidingButtonListener {

    private final Context context;
    /**
     * Title at index i belongs to the entries at child.get(i); both lists must have the same
     * length.
     */
    private final ArrayList<String> group;
    private final ArrayList<ArrayList<MoveCopyInfo.DataInfo>> child;
    private OnItemClickListener clickListener;
    private final int status;

    /**
     * The open swipe menu reported through onMenuIsOpen, or null when none is open.
     */
    private SlidingButtonView mMenu;

    /**
     * Stores the caller's lists by reference, so later changes to them appear after a refresh.
     */
    public RedepositAdapter(Context context, ArrayList<String> group, ArrayList<ArrayList<MoveCopyInfo.DataInfo>> child, int status) {
        this.context = context;
        this.group = group;
        this.child = child;
        this.status = status;
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return child.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions only, and hasStableIds returns false, so these ids are not meaningful
        // across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            // Inflates once and caches the views in a tag holder; a recycled view keeps the state
            // of its previous group.
            convertView = View.inflate(context, R.layout.layout_task_head, null);
            holder = new GroupViewHolder();
            holder.tv_head = convertView.findViewById(R.id.tv_header);
            holder.iv_image = convertView.findViewById(R.id.iv_image);
            holder.tv_clean_all = convertView.findViewById(R.id.tv_clean_all);
            holder.iv_more = convertView.findViewById(R.id.iv_more);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // A title "B" with 2 entries shows as "B (2)".
        holder.tv_head.setText(group.get(groupPosition) + " (" + child.get(groupPosition).size() + ")");
        if (isExpanded) {
            holder.iv_image.setImageResource(R.drawable.vector_drawable_icon_svg_grey_arrow_fill_down);
        } else {
            holder.iv_image.setImageResource(R.drawable.vector_drawable_icon_svg_grey_arrow_fill_right);
        }

        // The more icon is hidden for every group.
        holder.iv_more.setVisibility(View.GONE);

        // Matches by containment, not equality, so any title that includes the FAMILY1223 string
        // hides clear-all.
        if (group.get(groupPosition).contains(context.getString(R.string.FAMILY1223))) {
            holder.tv_clean_all.setVisibility(View.GONE);
        } else {
            holder.tv_clean_all.setVisibility(View.VISIBLE);
            holder.tv_clean_all.setOnClickListener(view -> {
                if (clickListener != null) {
                    // Code 100 means clear-all, and no item is passed.
                    clickListener.onClick(100, null);
                }
                closeMenu();
            });
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            // Uses the item_redeposit row layout; no sliding view is looked up here, so rows do
            // not register with this adapter's menu callbacks.
            convertView = View.inflate(context, R.layout.item_redeposit, null);
            holder = new ChildViewHolder();
            holder.iv_image = convertView.findViewById(R.id.iv_image);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_size = convertView.findViewById(R.id.tv_size);
            holder.ll_status = convertView.findViewById(R.id.ll_status);
            holder.iv_status = convertView.findViewById(R.id.iv_status);
            holder.tv_status = convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);

        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        MoveCopyInfo.DataInfo item = child.get(groupPosition).get(childPosition);

        // The thumbnail is requested on every bind, so a recycled row does not keep the previous
        // entry's image.
        ImageLoader.displayImage(context, item.getThumbnail_url(), holder.iv_image, R.drawable.vector_drawable_icon_image_fail_loding);
        holder.tv_name.setText(item.getFile_name());

        // Status 0 shows the size formatted by ByteUtil with fixed destination text in gray;
        // INVISIBLE hides the retry area but keeps its space in the layout.
        if (item.getStatus() == 0) { //成功
            String fileSize = ByteUtil.byte2FitMemorySizeByB(item.getFile_size());
            holder.tv_size.setText(fileSize + " · " + "转存到：" + "我的空间");
            holder.tv_size.setTextColor(ContextCompat.getColor(context, R.color.color_gray20));
            holder.ll_status.setVisibility(View.INVISIBLE);
        } else if (item.getStatus() == 1) {//失败
            holder.tv_size.setText(context.getString(R.string.FAMILY1221));
            holder.tv_size.setTextColor(ContextCompat.getColor(context, R.color.color_red2));
            holder.ll_status.setVisibility(View.VISIBLE);

            //重新转存，重试
            holder.ll_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(200, item);
                    }
                    closeMenu();
                }
            });

        } else if (item.getStatus() == 2) {
            holder.tv_size.setText(context.getString(R.string.FAMILY1222));
            holder.tv_size.setTextColor(ContextCompat.getColor(context, R.color.color_gray20));
            holder.ll_status.setVisibility(View.INVISIBLE);
        }


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public static class ChildViewHolder {
        RoundImageView iv_image;
        TextView tv_name;
        TextView tv_size;
        TextView tv_status;
        LinearLayout ll_status;
        ImageView iv_status;
    }

    public static class GroupViewHolder {
        ImageView iv_image;
        ImageView iv_more;
        TextView tv_head, tv_clean_all;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * pos is an action code, not a position: 100 comes from clear-all with a null item, and 200
     * comes from a row's retry area with that row's entry.
     */
    public interface OnItemClickListener {
        void onClick(int pos, MoveCopyInfo.DataInfo item);
    }

    /**
     * 删除菜单打开信息接收
     */
    @Override
    public void onMenuIsOpen(View view) {
        // The reporting view is cast to SlidingButtonView and remembered as the open menu.
        mMenu = (SlidingButtonView) view;
    }

    /**
     * 滑动或者点击了Item监听
     */
    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // A touch on any row other than the one with the open menu closes that menu.
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    /**
     * 关闭菜单
     */
    private void isCloseMenu() {
        if (menuIsOpen()) {
            closeMenu();
        }
    }

    /**
     * Closes and forgets the menu, so later calls do nothing until another menu is reported open.
     */
    private void closeMenu() {
        if (mMenu != null) {
            mMenu.closeMenu();
            mMenu = null;
        }
    }

    private Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }

}
