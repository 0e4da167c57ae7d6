/*
 * Feeds an expandable list of move or copy tasks: group titles in group are paired by index with
 * their task lists in child, so both lists must have the same length and order. getGroupView shows
 * each title with its task count and an expand arrow, plus either a clear-all or a more action.
 * getChildView picks text, colour and progress for each row from the entry's status and from the
 * adapter-wide status given at construction. Clicks go to the listener set through
 * setOnItemClickListener. The adapter also listens to each row's SlidingButtonView, keeps the one
 * open swipe menu in mMenu, and closes it when another row is touched or after any click it
 * forwards.
 */
package com.cyretix.anybox.ui.task.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyretix.anybox.R;
import com.cyretix.anybox.bean.MoveCopyInfo;
import com.cyretix.anybox.util.TimeUtil;
import com.cyretix.anybox.view.RoundImageView;
import com.cyretix.anybox.view.SlidingButtonView;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class MoveCopyAdapter extends BaseExpandableListAdapter implements SlidingButtonView.IonSlidingButtonListener {

    private final Context context;
    /**
     * Group titles; the title at index i describes the list at child.get(i).
     */
    private final ArrayList<String> group;
    private final ArrayList<ArrayList<MoveCopyInfo.DataInfo>> child;
    private OnItemClickListener clickListener;
    /**
     * Fixed at construction: 1 selects the FAMILY1191/FAMILY1193/FAMILY1194 strings for rows, and
     * any other value selects FAMILY1192/FAMILY1189/FAMILY1190.
     */
    private final int status;

    /**
     * The swipe menu last reported open, or null when none is open; onMenuIsOpen sets it and
     * closeMenu clears it.
     */
    private SlidingButtonView mMenu;

    /**
     * Keeps references to the caller's lists rather than copies, so the caller's edits show up
     * once the list is told to refresh.
     */
    public MoveCopyAdapter(Context context, ArrayList<String> group, ArrayList<ArrayList<MoveCopyInfo.DataInfo>> child, int status) {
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
        // child needs an entry for every group index, or this get throws.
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
        // Only the child position is used, so children in different groups share ids; with
        // hasStableIds false the list does not rely on them across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Inflates once and caches the views in a tag holder; recycled views keep their old state,
        // so each branch below sets visibility again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_task_head, null);
            holder = new GroupViewHolder();
            holder.tv_head = convertView.findViewById(R.id.tv_header);
            holder.iv_image = convertView.findViewById(R.id.iv_image);
            holder.iv_more = convertView.findViewById(R.id.iv_more);
            holder.tv_clean_all = convertView.findViewById(R.id.tv_clean_all);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // An empty title hides both iv_more and tv_clean_all, whatever the recycled view showed.
        if (!TextUtils.isEmpty(group.get(groupPosition))) {
            // Only an exact match with the FAMILY0149 string gets clear-all, which reports
            // onSelectClick(0); every other non-empty title gets the more icon, which reports
            // onSelectClick(1).
            if (group.get(groupPosition).equals(context.getResources().getString(R.string.FAMILY0149))) {
                holder.iv_more.setVisibility(View.GONE);
                holder.tv_clean_all.setVisibility(View.VISIBLE);
                holder.tv_clean_all.setOnClickListener(view -> {
                    // 清空全部
                    if (clickListener != null) {
                        clickListener.onSelectClick(0);
                    }
                    closeMenu();
                });
            } else {
                holder.iv_more.setVisibility(View.VISIBLE);
                holder.tv_clean_all.setVisibility(View.GONE);
                holder.iv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onSelectClick(1);
                        }

                        closeMenu();
                    }
                });
            }
        } else {
            holder.iv_more.setVisibility(View.GONE);
            holder.tv_clean_all.setVisibility(View.GONE);
        }
        // A title "A" with 3 entries shows as "A (3)".
        holder.tv_head.setText(group.get(groupPosition) + " (" + child.get(groupPosition).size() + ")");
        // The arrow points down when expanded and right when collapsed, and is set on every bind
        // because the view may be recycled.
        if (isExpanded) {
            holder.iv_image.setImageResource(R.drawable.vector_drawable_icon_svg_grey_arrow_fill_down);
        } else {
            holder.iv_image.setImageResource(R.drawable.vector_drawable_icon_svg_grey_arrow_fill_right);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_upload, null);
            holder = new ChildViewHolder();
            holder.sbv_scroll = convertView.findViewById(R.id.sbv_scroll);
            holder.tv_delete = convertView.findViewById(R.id.delete);
            holder.rl_item = convertView.findViewById(R.id.rl_item);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_status = convertView.findViewById(R.id.tv_status);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_size = convertView.findViewById(R.id.tv_size);
            // Saves the layout's original colours once, so a row recycled from a red status can
            // have them restored on each bind.
            holder.sizeColors = holder.tv_size.getTextColors();
            holder.progressBar = convertView.findViewById(R.id.progressBar);
            holder.tv_speed = convertView.findViewById(R.id.tv_speed);
            holder.iv_status = convertView.findViewById(R.id.iv_status);
            holder.iv_image = convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);

        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        MoveCopyInfo.DataInfo info = child.get(groupPosition).get(childPosition);
        // Resets the status icon, image and size colour before the status branches, because the
        // view may still show a previous row.
        holder.iv_status.setVisibility(View.GONE);
        holder.iv_image.setImageResource(R.mipmap.img_hard_disk);
        // Each row's sliding view reports menu opens and touches back to this adapter, so only one
        // menu stays open across all rows.
        holder.sbv_scroll.setSlidingButtonListener(this);
        holder.tv_size.setTextColor(holder.sizeColors);
        // Status -1 shows red size text, a visible progress bar held at 0, and the delete icon in
        // iv_status.
        if (info.getStatus() == -1) {
            if (status == 1) {
                holder.tv_name.setText(context.getString(R.string.FAMILY1191));
                // The format is filled with the entry's time string and its target path.
                holder.tv_size.setText(String.format(context.getString(R.string.FAMILY1194),"" + TimeUtil.getStringTime(info.getTime()),info.getTopath()));
            } else {
                holder.tv_name.setText(context.getString(R.string.FAMILY1192));
                holder.tv_size.setText(String.format(context.getString(R.string.FAMILY1190),"" + TimeUtil.getStringTime(info.getTime()),info.getTopath()));
            }
            holder.tv_size.setTextColor(ContextCompat.getColor(context,R.color.color_red2));
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(0);
            holder.iv_status.setImageResource(R.mipmap.icon_global_delete);
            holder.iv_status.setVisibility(View.VISIBLE);
        } else if (info.getStatus() == 0) {
            holder.iv_status.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            if (status == 1) {
                holder.tv_name.setText(String.format(context.getString(R.string.FAMILY1193),"" + info.getDone(),"" + info.getTotal()));
                holder.tv_size.setText(String.format(context.getString(R.string.FAMILY1194),"" + TimeUtil.getStringTime(info.getTime()),info.getTopath()));
            } else {
                holder.tv_name.setText(String.format(context.getString(R.string.FAMILY1189),"" + info.getDone(),"" + info.getTotal()));
                holder.tv_size.setText(String.format(context.getString(R.string.FAMILY1190),"" + TimeUtil.getStringTime(info.getTime()),info.getTopath()));
            }
        } else {
            // Any other status shows the percentage through integer division: done 3 with total 8
            // gives 300 / 8 = 37.
            holder.iv_status.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(info.getDone() * 100 / info.getTotal());
            if (status == 1) {
                holder.tv_name.setText(context.getString(R.string.FAMILY1191));
                holder.tv_size.setText(String.format(context.getString(R.string.FAMILY1194),"" + TimeUtil.getStringTime(info.getTime()),info.getTopath()));
            } else {
                holder.tv_name.setText(context.getString(R.string.FAMILY1192));
                holder.tv_size.setText(String.format(context.getString(R.string.FAMILY1190),"" + TimeUtil.getStringTime(info.getTime()),info.getTopath()));
            }
        }

        // The positions are captured when the row is bound, so the listener must read them against
        // the same lists this adapter holds.
        holder.tv_delete.setOnClickListener(view -> {
            // 删除本条任务
            if (clickListener != null) {
                clickListener.onDeleteClick(groupPosition, childPosition);
            }
            closeMenu();
        });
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
        ColorStateList sizeColors;
        TextView tv_speed;
        TextView tv_status;
        ProgressBar progressBar;
        LinearLayout ll_status;
        private LinearLayout ll_file_size;
        TextView tv_time;
        ImageView iv_status;
        long id;
        ViewGroup rl_item;
        TextView tv_delete;
        SlidingButtonView sbv_scroll;
    }

    public static class GroupViewHolder {
        ImageView iv_image;
        ImageView iv_more;
        TextView tv_head, tv_clean_all;
    }

    /**
     * A null listener is allowed; the click handlers then only close the open menu.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * pos is 0 from clear-all and 1 from the more icon.
         */
        void onSelectClick(int pos);

        void onDeleteClick(int groupPosition, int childPosition);
    }

    /**
     * 删除菜单打开信息接收
     */
    @Override
    public void onMenuIsOpen(View view) {
        // The reporting view is assumed to be a SlidingButtonView; any other type makes this cast
        // throw.
        mMenu = (SlidingButtonView) view;
    }

    /**
     * 滑动或者点击了Item监听
     */
    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // Touching a different row closes the open menu, while touching the row whose menu is open
        // leaves it open.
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
     * Closes the menu and forgets it, so repeated calls do nothing until onMenuIsOpen records
     * another menu.
     */
    private void closeMenu() {
        if (mMenu != null) {
            mMenu.closeMenu();
            mMenu = null;
        }
    }

    /**
     * Returns a boxed Boolean, which is unboxed automatically where it is used as a condition.
     */
    private Boolean menuIsOpen() {
        return mMenu != null;
    }

}
