/*
 * Feeds an expandable list of ExternalInfo records grouped under string headers, showing each
 * record's name, a thumbnail or icon by type, a status label, and a label chosen by swap type. It
 * reuses the item_upload row layout but hides that layout's progress, speed and status-icon
 * widgets. The one open swipe menu is tracked in mMenu, and delete taps go to an
 * OnItemClickListener set by the caller.
 */
package com.cyretix.anybox.ui.task.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.db.model.ExternalInfo;
import com.cyretix.anybox.util.FileTypeUtil;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.anybox.view.RoundImageView;
import com.cyretix.anybox.view.SlidingButtonView;

import java.util.ArrayList;

/**
 * Registers itself as the swipe listener of each child row, so it can close an open menu when
 * another row is touched.
 */
public class ExternalAdapter extends BaseExpandableListAdapter implements SlidingButtonView.IonSlidingButtonListener {

    private final Context context;
    /**
     * group.get(i) and child.get(i) must describe the same group, since header text and child
     * lookups read both lists with one position.
     */
    private final ArrayList<String> group;
    private final ArrayList<ArrayList<ExternalInfo>> child;
    /**
     * The swipe menu currently open, or null when none is.
     */
    private SlidingButtonView mMenu;
    private OnItemClickListener clickListener;

    public ExternalAdapter(Context context, ArrayList<String> group, ArrayList<ArrayList<ExternalInfo>> childList) {
        this.context = context;
        this.group=group;
        this.child=childList;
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

    /**
     * Ids are plain positions, so hasStableIds returns false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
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
            convertView = View.inflate(context, R.layout.layout_task_head, null);
            holder = new GroupViewHolder();
            holder.tv_head = convertView.findViewById(R.id.tv_header);
            holder.iv_image = convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.tv_head.setText(group.get(groupPosition) + " (" + child.get(groupPosition).size() + ")");
        if (isExpanded) {
            holder.iv_image.setImageResource(R.drawable.ic_below);
        } else {
            holder.iv_image.setImageResource(R.drawable.ic_above);
        }
        return convertView;
    }

    static class GroupViewHolder {
        TextView tv_head;
        ImageView iv_image;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_upload, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.sbv_scroll = convertView.findViewById(R.id.sbv_scroll);
            childViewHolder.tv_delete = convertView.findViewById(R.id.delete);
            childViewHolder.rl_item = convertView.findViewById(R.id.rl_item);
            childViewHolder.tv_status = convertView.findViewById(R.id.tv_status);
            childViewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            childViewHolder.tv_size = convertView.findViewById(R.id.tv_size);
            childViewHolder.progressBar = convertView.findViewById(R.id.progressBar);
            childViewHolder.tv_speed = convertView.findViewById(R.id.tv_speed);
            childViewHolder.iv_status = convertView.findViewById(R.id.iv_status);
            childViewHolder.iv_image = convertView.findViewById(R.id.iv_image);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Hidden on every bind, because item_upload has download widgets that this list never
        // fills.
        childViewHolder.progressBar.setVisibility(View.GONE);
        childViewHolder.tv_speed.setVisibility(View.GONE);
        childViewHolder.iv_status.setVisibility(View.GONE);
        childViewHolder.sbv_scroll.setSlidingButtonListener(this);

        ExternalInfo info= child.get(groupPosition).get(childPosition);

        childViewHolder.tv_name.setText(info.getFilename());
        // getMineType 10 loads the image from its path and 8 loads from the file URI with ic_video
        // as placeholder, both through displayImageNoAnimate. 11 shows a folder icon, and any
        // other value picks an icon from the file name.
        if (info.getMineType() == 10) {
            ImageLoader.displayImageNoAnimate(context, info.getPath(), childViewHolder.iv_image, R.drawable.ic_image_2);
        } else if (info.getMineType() == 8) {
            ImageLoader.displayImageNoAnimate(context, info.getFileUri(), childViewHolder.iv_image, R.drawable.ic_video);
        } else if (info.getMineType() == 11) {
            childViewHolder.iv_image.setImageResource(R.drawable.ic_type_folder);
        } else {
            childViewHolder.iv_image.setImageResource(FileTypeUtil.INSTANCE.getFileTypeSrc(info.getFilename()));
        }
        // Status 3 gets FAMILY0616, and every other status value gets FAMILY0615.
        if (info.getStatus()==3){
            childViewHolder.tv_status.setText(R.string.FAMILY0616);
        }else {
            childViewHolder.tv_status.setText(R.string.FAMILY0615);
        }

        // tv_size holds a label chosen by swap_type rather than a size, and only values 0 to 3 set
        // it.
        if(info.getSwap_type()==0){
            childViewHolder.tv_size.setText(R.string.FAMILY0617);
        } else if (info.getSwap_type()==1){
            childViewHolder.tv_size.setText(R.string.FAMILY0618);
        }else if(info.getSwap_type()==2){
            childViewHolder.tv_size.setText(R.string.FAMILY0619);
        }else if(info.getSwap_type()==3){
            childViewHolder.tv_size.setText(R.string.FAMILY0620);
        }

        //删除
        childViewHolder.tv_delete.setOnClickListener(v -> {
            // Positions are the ones captured at bind time; the menu is closed after the callback
            // runs.
            if (clickListener != null) {
                clickListener.onDeleteClick(groupPosition, childPosition);
            }
            closeMenu();

        });
        // An item tap only closes any open swipe menu.
        childViewHolder.rl_item.setOnClickListener(v -> isCloseMenu());
        return convertView;
    }

    /**
     * There is no record id here, because these rows change only when they are bound again.
     */
    static class ChildViewHolder {
        TextView tv_name;
        TextView tv_size;
        TextView tv_status;
        ProgressBar progressBar;
        SlidingButtonView sbv_scroll;
        TextView tv_delete;
        ViewGroup rl_item;
        ImageView iv_status;
        RoundImageView iv_image;
        TextView tv_speed;
    }

    /**
     * onDeleteClick is the only method of this interface that the adapter calls.
     */
    public interface OnItemClickListener {
        void onItemClick(int groupPosition, int childPosition);

        void onDeleteClick(int groupPosition, int childPosition);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    /**
     * Checks for an open menu before closing it.
     */
    private void isCloseMenu() {
        if (menuIsOpen()) {
            closeMenu();
        }
    }

    /**
     * Closes the recorded menu and clears it, so the next touch finds no menu open.
     */
    private void closeMenu() {
        mMenu.closeMenu();
        mMenu = null;
    }

    private Boolean menuIsOpen() {
        return mMenu != null;
    }
}
