/*
 * Adapts two parallel lists, group headers and per-group upload rows, to an expandable list with
 * swipe-to-delete rows. getGroupView and getChildView bind recycled views through holder objects;
 * itemStatus and errorTitle turn an UploadInfo's status and error code into icons, progress and
 * text. Clicks are forwarded to an OnItemClickListener and a StatusClick set by the caller. The
 * adapter also tracks the one row whose sliding menu is open so that touching or clicking
 * elsewhere closes it. onDestroy releases the lists and context, so it must be called only after
 * the adapter is no longer bound to a list.
 */
package com.cyretix.anybox.ui.task.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.db.model.UploadInfo;
import com.cyretix.anybox.ui.task.GroupBean;
import com.cyretix.anybox.util.ByteUtil;
import com.cyretix.anybox.util.FileTypeUtil;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.NetUtil;
import com.cyretix.anybox.view.RoundImageView;
import com.cyretix.anybox.view.SlidingButtonView;

import java.util.List;

/**
 * Registers itself as the SlidingButtonView listener of every child row so that open-menu state
 * lives here rather than in each row.
 */
public class UpLoadAdapter extends BaseExpandableListAdapter implements SlidingButtonView.IonSlidingButtonListener {

    private Context context;
    /**
     * Each entry is either a GroupBean or a plain String name; groupAt normalises both, so this
     * list is read only through it when a name or pause flag is needed.
     */
    private List<?> group;
    /**
     * Indexed in parallel with group: child.get(i) holds the rows shown under group i, so both
     * lists must keep the same length and order.
     */
    private List<? extends List<UploadInfo>> child;
    /**
     * Optional; a null value makes taps on the status icon do nothing.
     */
    StatusClick statusClick;

    public void setStatusClick(StatusClick statusClick) {
        this.statusClick = statusClick;
    }

    public UpLoadAdapter(Context context, List<?> group, List<? extends List<UploadInfo>> child) {
        this.context = context;
        this.group = group;
        this.child = child;
    }

    /** A group given by its name alone (the Kotlin fragments) is paused when all its rows are 2 or -1. */
    private GroupBean groupAt(int i) {
        // A GroupBean entry is returned as is; otherwise the entry is cast to String, so any other
        // element type fails with ClassCastException.
        if (group.get(i) instanceof GroupBean) return (GroupBean) group.get(i);
        // Starts true, so a group with no rows counts as all paused; for example statuses [2, -1]
        // keep it true, while [2, 1] turn it false.
        boolean pause = true;
        for (UploadInfo u : child.get(i)) pause &= u.getStatus() == 2 || u.getStatus() == -1;
        return new GroupBean(pause, (String) group.get(i));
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
        // Ids are plain positions, which is why hasStableIds reports false.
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
            holder.tv_clean_all = convertView.findViewById(R.id.tv_clean_all);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        LUtil.d("getGroupView", "getGroupView >> " + child.get(groupPosition).size());
        // groupAt is called several times per bind and, for String entries, rescans the group's
        // rows each time; the header text is the name followed by the row count, e.g. "Name (3)".
        holder.tv_head.setText(groupAt(groupPosition).getGroupName() + " (" + child.get(groupPosition).size() + ")");
        if (!TextUtils.isEmpty(groupAt(groupPosition).getGroupName())) {
            // The name is compared against a localized string resource, so the special branch
            // depends on the current locale's text matching the group name exactly.
            if (groupAt(groupPosition).getGroupName().equals(context.getString(R.string.FAMILY0149))) {
                holder.tv_clean_all.setText(context.getResources().getString(R.string.FAMILY0351));
                holder.tv_clean_all.setVisibility(View.VISIBLE);
                holder.tv_clean_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // Reports type 0 and then closes any open sliding menu.
                            if (clickListener != null) {
                                clickListener.onSelectClick(0);
                            }
                        closeMenu();
                    }
                });
            } else {
                // The button label flips with the pause state computed from the rows at bind time.
                if (groupAt(groupPosition).isPauseAll()) {
                    holder.tv_clean_all.setText(context.getResources().getString(R.string.FAMILY1195));
                } else {
                    holder.tv_clean_all.setText(context.getResources().getString(R.string.FAMILY1196));
                }
                holder.tv_clean_all.setVisibility(View.VISIBLE);
                holder.tv_clean_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // groupAt is re-evaluated at click time, so the type sent reflects the
                        // rows' current statuses: 1 when any row is not in status 2 or -1,
                        // otherwise 2.
                        if(!groupAt(groupPosition).isPauseAll()){
                            clickListener.onSelectClick(1);
                        }else{
                            clickListener.onSelectClick(2);
                        }
                    }
                });
            }
        } else {
            // Clearing the listener matters because the header view may be recycled from a group
            // that had one.
            holder.tv_clean_all.setVisibility(View.GONE);
            holder.tv_clean_all.setOnClickListener(null);
        }

        if (isExpanded) {
            holder.tv_head.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.vector_drawable_icon_svg_grey_arrow_fill_down, 0);
        } else {
            holder.tv_head.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.vector_drawable_icon_svg_grey_arrow_fill_right, 0);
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
            holder.tv_status = convertView.findViewById(R.id.tv_status);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_size = convertView.findViewById(R.id.tv_size);
            holder.progressBar = convertView.findViewById(R.id.progressBar);
            holder.iv_status = convertView.findViewById(R.id.iv_status);
            holder.iv_image = convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        UploadInfo item = child.get(groupPosition).get(childPosition);
        holder.id = item.getId();
        // Rebinding the listener on each call keeps recycled rows wired to this adapter's menu
        // tracking.
        holder.sbv_scroll.setSlidingButtonListener(this);
        holder.tv_name.setText(item.getFilename());
        // Sets visibility, text and progress for every part of the row according to the status
        // before the click listeners are attached.
        itemStatus(holder, item);
        // The listener captures this bind's item, so a recycled view always reports the row it
        // currently shows.
        holder.iv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusClick != null) {
                    statusClick.onStatusClick(item);
                }
            }
        });
        holder.tv_delete.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onDeleteClick(groupPosition, childPosition);
            }
            // Runs after the callback, so the menu closes even when no listener is set.
            closeMenu();
        });

        holder.rl_item.setOnClickListener(view -> {
            // An open menu on any row is closed first, then the tap is reported.
            isCloseMenu();
            if (clickListener != null) {
                clickListener.onItemClick(groupPosition, childPosition);
            }
        });

        // Type 10 and type 8 load a thumbnail from the local path with a different placeholder;
        // all other types show a static icon chosen from the file name.
        if (item.getMineType() == 10) {
            ImageLoader.displayImageNoAnimate(context, item.getPath(), holder.iv_image, R.mipmap.icon_type_image);
        } else if (item.getMineType() == 8) {
            ImageLoader.displayImageNoAnimate(context, item.getPath(), holder.iv_image, R.mipmap.icon_file_video);
        } else {
            holder.iv_image.setImageResource(FileTypeUtil.getFileTypeSrc(item.getFilename()));
        }
        return convertView;
    }

    private String errorTitle(int code) {
        // Returns an empty label once onDestroy has cleared the context.
        if (context == null) {
            return "";
        }
        switch (code) {
            case -7:
                return context.getResources().getString(R.string.error_2219);
            case -6:
                return context.getResources().getString(R.string.error_2216);
            case -3:
                // -1: no network available
                return NetUtil.getCurrentNetType(context) == -1 ? context.getResources().getString(R.string.FAMILY0453) : context.getResources().getString(R.string.FAMILY0455);
            // Codes -4 and -2 share the label that -3 uses when a network is present.
            case -4:
            case -2:
                return context.getResources().getString(R.string.FAMILY0455);
            case -1:
                return context.getResources().getString(R.string.FAMILY0451);
            // Any unlisted code, including 0, gets a generic label.
            default:
                return context.getResources().getString(R.string.FAMILY04499);
        }
    }

    private void itemStatus(ChildViewHolder holder, UploadInfo info) {
        // Leaves the row unbound after onDestroy.
        if (context == null) {
            return;
        }
        // Text colour and delete visibility are reset on every bind because a recycled holder may
        // still carry the red colour from status -1 or the hidden delete button from status 1.
        holder.tv_size.setTextColor(context.getResources().getColor(R.color.color_gray20));
        holder.tv_delete.setVisibility(View.VISIBLE);
        switch (info.getStatus()) {
            case 0:
                holder.tv_time.setVisibility(View.INVISIBLE);
                holder.iv_status.setVisibility(View.VISIBLE);
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.iv_status.setImageResource(R.drawable.vector_drawable_icon_global_wait);
                holder.tv_status.setText(R.string.FAMILY0117);
                // Progress is current*100/size; for example current 512 and size 2048 give 25.
                // When size is 0 or current has reached size, the bar shows 0 and the text shows 0
                // over the total.
                if (info.getSize() > 0 && info.getCurrentSize() < info.getSize()) {
                    holder.tv_size.setText(ByteUtil.byte2FitMemorySizeByB(info.getCurrentSize()) + "/" + ByteUtil.byte2FitMemorySizeByB(info.getSize()));
                    holder.progressBar.setProgress((int) (info.getCurrentSize() * 100 / info.getSize()));
                } else {
                    holder.progressBar.setProgress(0);
                    holder.tv_size.setText(ByteUtil.byte2FitMemorySizeByB(0) + "/" + ByteUtil.byte2FitMemorySizeByB(info.getSize()));
                }
                break;
            case -1:
                holder.tv_time.setVisibility(View.INVISIBLE);
                holder.tv_status.setVisibility(View.GONE);
                holder.iv_status.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(0);
                holder.iv_status.setImageResource(R.drawable.vector_drawable_icon_global_again);
                // The size field is reused to show the error label, and its colour is switched to
                // red.
                holder.tv_size.setText(errorTitle(info.getError_code()));
                holder.tv_size.setTextColor(context.getResources().getColor(R.color.color_red2));
                break;
            case 3:

                // Only the total size is shown; the progress views are hidden and the time field
                // carries the destination text.
                holder.tv_size.setText(ByteUtil.byte2FitMemorySizeByB(info.getSize()));

                holder.tv_status.setVisibility(View.GONE);
                holder.iv_status.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.tv_time.setVisibility(View.VISIBLE);

                String path = info.getUpPath();
                // Share types "1", "2" and "3" choose the label; any other or empty value falls
                // back to the same label as "1", followed by the upload path.
                if (!TextUtils.isEmpty(info.getShareType())) {
                    if (info.getShareType().equals("1")) {
                        holder.tv_time.setText("上传到："+context.getResources().getString(R.string.FAMILY1277) + path);
                    } else if (info.getShareType().equals("2")) {
                        holder.tv_time.setText("上传到："+context.getResources().getString(R.string.FAMILY1282) + path);
                    } else if (info.getShareType().equals("3")) {
                        holder.tv_time.setText("上传到："+context.getResources().getString(R.string.FAMILY1285) + path);
                    }else{
                        holder.tv_time.setText("上传到："+context.getResources().getString(R.string.FAMILY1277) + path);
                    }
                }else{
                    holder.tv_time.setText("上传到："+context.getResources().getString(R.string.FAMILY1277) + path);
                }
                break;
            case 1:
                // The delete button is hidden only in this state; the next bind restores it
                // through the reset above.
                holder.tv_delete.setVisibility(View.GONE);
                holder.tv_time.setVisibility(View.INVISIBLE);
                holder.iv_status.setVisibility(View.VISIBLE);
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.tv_status.setText(info.getSpeedStr());
                holder.tv_size.setText(ByteUtil.byte2FitMemorySizeByB(info.getCurrentSize())
                        + "/" + ByteUtil.byte2FitMemorySizeByB(info.getSize()));
                // Unlike statuses 0 and 2, this guards only against a zero size, so progress is
                // shown even when current equals the total.
                holder.progressBar.setProgress(info.getSize() > 0 ? (int) (info.getCurrentSize() * 100 / info.getSize()) : 0);
                holder.iv_status.setImageResource(R.drawable.vector_drawable_icon_global_stop);
                break;
            case 2:
                holder.tv_time.setVisibility(View.INVISIBLE);
                holder.iv_status.setVisibility(View.VISIBLE);
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.iv_status.setImageResource(R.drawable.icon_global_play);
                holder.tv_status.setText(R.string.FAMILY0116);
                if (info.getSize() > 0 && info.getCurrentSize() < info.getSize()) {
                    holder.tv_size.setText(ByteUtil.byte2FitMemorySizeByB(info.getCurrentSize()) + "/" + ByteUtil.byte2FitMemorySizeByB(info.getSize()));
                    holder.progressBar.setProgress((int) (info.getCurrentSize() * 100 / info.getSize()));
                } else {
                    holder.progressBar.setProgress(0);
                    holder.tv_size.setText(ByteUtil.byte2FitMemorySizeByB(0) + "/" + ByteUtil.byte2FitMemorySizeByB(info.getSize()));
                }
                break;
            // Unknown statuses change nothing, so a recycled row keeps whatever the previous bind
            // left.
            default:
                break;
        }
    }

    /**
     * Used both for the header action button and for row delete and item clicks.
     */
    private UpLoadAdapter.OnItemClickListener clickListener;


    static class GroupViewHolder {
        TextView tv_head;
        TextView tv_clean_all;
    }

    static class ChildViewHolder {
        TextView tv_name;
        TextView tv_size;
        TextView tv_time;
        TextView tv_status;
        ProgressBar progressBar;
        RoundImageView iv_image;
        ViewGroup rl_item;
        ImageView iv_status;
        TextView tv_delete;
        SlidingButtonView sbv_scroll;
        /**
         * Copied from the item on each bind.
         */
        long id;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 侧滑菜单打开后的控制
     */
    private SlidingButtonView mMenu;

    @Override
    public void onMenuIsOpen(View view) {
        // Only one open menu is tracked; a newer open replaces the reference without closing the
        // previous one.
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // A touch starting on a different row closes the tracked menu; touching the open row
        // itself leaves it alone.
        if (menuIsOpen() && mMenu != slidingButtonView) {
            closeMenu();
        }
    }

    private void isCloseMenu() {
        if (menuIsOpen()) {
            closeMenu();
        }
    }

    private void closeMenu() {
        if (mMenu != null) {
            LUtil.d("closeMenu >> 关闭菜单");
            mMenu.closeMenu();
            // Clearing the reference lets menuIsOpen report false until another menu opens.
            mMenu = null;
        }
    }

    private Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        } else {
            return false;
        }
    }

    public void setOnItemClickListener(OnItemClickListener msgClickListener) {
        this.clickListener = msgClickListener;
    }


    public void onDestroy() {
        if (group != null) {
            // The constructor stored the caller's list references, so clear empties the caller's
            // own lists too; afterwards getGroupCount and the other accessors throw
            // NullPointerException.
            group.clear();
            group = null;
        }
        if (child != null) {
            child.clear();
            child = null;
        }

        context = null;
    }

    public interface StatusClick {
        void onStatusClick(UploadInfo info);
    }

    public interface OnItemClickListener {
        /**
         * Positions are those captured at bind time for the tapped row.
         */
        void onDeleteClick(int parent, int childer);

        void onItemClick(int parent, int childer);

        void onReqeustWifi(int position);

        /**
         * Receives 0, 1 or 2 from the group header button as set in getGroupView.
         */
        void onSelectClick(int type);
    }
}
