/*
 * Feeds an expandable list of download records grouped under string headers, with one inner list
 * of DownloadInfo per group, and draws each record's state, size, progress and thumbnail.
 * getChildView chooses which widgets to show from the record's download status. It also wires the
 * status icon to start or pause a task through DownloadManager, saving the new status with
 * DownloadHelper. Rows in the first group register a ListDownloadListener on their task, so start,
 * progress, error and remove events repaint the row without a full refresh. The one open swipe
 * menu is tracked in mMenu, and item and delete taps go to an OnItemClickListener set by the
 * caller.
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
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.db.helper.DownloadHelper;
import com.cyretix.anybox.db.model.DownloadInfo;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.updownload.DownloadListener;
import com.cyretix.anybox.updownload.DownloadManager;
import com.cyretix.anybox.updownload.DownloadTask;
import com.cyretix.anybox.util.ByteUtil;
import com.cyretix.anybox.util.FileTypeUtil;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.TimeUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.UrlUtil;
import com.cyretix.anybox.view.RoundImageView;
import com.cyretix.anybox.view.SlidingButtonView;

import java.util.ArrayList;

/**
 * The adapter is also the swipe listener for every child row's SlidingButtonView, so the open-menu
 * state lives here rather than in the rows.
 */
public class DownLoadUsbAdapter extends BaseExpandableListAdapter implements SlidingButtonView.IonSlidingButtonListener {

    private final Context context;
    /**
     * Group titles; group.get(i) and child.get(i) must describe the same group, because header
     * text and child lookups read both lists with one position.
     */
    private final ArrayList<String> group;
    /**
     * Children per group, read directly on every bind; whoever changes these lists must call
     * notifyDataSetChanged so the list view redraws.
     */
    private final ArrayList<ArrayList<DownloadInfo>> child;
    /**
     * The swipe menu currently open, or null when none is open; onMenuIsOpen sets it and closeMenu
     * clears it.
     */
    private SlidingButtonView mMenu;
    /**
     * May stay null; both taps check it first, so taps are then ignored apart from menu closing.
     */
    private OnItemClickListener clickListener;

    public DownLoadUsbAdapter(Context context, ArrayList<String> group, ArrayList<ArrayList<DownloadInfo>> childList) {
        this.context = context;
        this.group = group;
        this.child = childList;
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
     * Ids are just positions, which is why hasStableIds returns false: an item's id changes when
     * an earlier item is removed.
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
            holder.iv_more = convertView.findViewById(R.id.iv_more);
            holder.iv_image = convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.iv_more.setVisibility(View.GONE);
        holder.tv_head.setText(group.get(groupPosition) + " (" + child.get(groupPosition).size() + ")");
        if (isExpanded) {
            holder.iv_image.setImageResource(R.drawable.vector_drawable_icon_svg_grey_arrow_fill_down);
        } else {
            holder.iv_image.setImageResource(R.drawable.vector_drawable_icon_svg_grey_arrow_fill_right);
        }
        return convertView;
    }

    public static class GroupViewHolder {
        TextView tv_head;
        ImageView iv_more;
        ImageView iv_image;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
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
            holder.tv_speed = convertView.findViewById(R.id.tv_speed);
            holder.tv_size = convertView.findViewById(R.id.tv_size);
            holder.progressBar = convertView.findViewById(R.id.progressBar);
            holder.iv_status = convertView.findViewById(R.id.iv_status);
            holder.iv_image = convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Set on each bind so this row reports menu-open and touch events to the adapter.
        holder.sbv_scroll.setSlidingButtonListener(this);
        DownloadInfo info = child.get(groupPosition).get(childPosition);
        // Refreshed on each bind so ListDownloadListener callbacks can tell whether this holder
        // still shows the record they belong to.
        holder.id = info.getId();
        // Only rows in the first group get a live listener; rows in other groups change only when
        // the adapter redraws.
        if (groupPosition == 0) {
            DownloadTask task = DownloadManager.getInstance().getTask(info);
            // When getTask returns null, no listener is attached and the row shows only the stored
            // state.
            if (task != null) {
                task.register(new ListDownloadListener(holder));
            }
        }
        holder.tv_name.setText(info.getFileName());
        // Status 3 shows total size and finish time, and hides status text, icon, progress bar and
        // speed.
        if (info.getDownloadStatus() == 3) {
            holder.tv_size.setText(ByteUtil.byte2FitMemorySizeByB(info.getSize()));
            holder.tv_time.setText(TimeUtil.getStringSysTime(info.getFinishTime()));
            holder.tv_status.setVisibility(View.GONE);
            holder.iv_status.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.tv_speed.setVisibility(View.GONE);
            holder.tv_time.setVisibility(View.VISIBLE);
        } else if (info.getDownloadStatus() == 1) {
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.iv_status.setVisibility(View.VISIBLE);
            holder.tv_speed.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.tv_time.setVisibility(View.GONE);
            holder.tv_status.setText(R.string.FAMILY0115);
            holder.tv_size.setText(ByteUtil.byte2FitMemorySizeByB(info.getCurrentSize()) + "/" + ByteUtil.byte2FitMemorySizeByB(info.getSize()));
            if (info.getSize() > 0) {
                holder.progressBar.setProgress((int) (info.getCurrentSize() * 100 / info.getSize()));
            } else {
                holder.progressBar.setProgress(0);
            }
            holder.iv_status.setImageResource(R.drawable.vector_drawable_icon_global_stop);
        } else if (info.getDownloadStatus() == 0) {
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.iv_status.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.tv_time.setVisibility(View.GONE);
            holder.tv_speed.setVisibility(View.GONE);
            holder.tv_status.setText(R.string.FAMILY0117);
            holder.tv_size.setText(ByteUtil.byte2FitMemorySizeByB(info.getCurrentSize()) + "/" + ByteUtil.byte2FitMemorySizeByB(info.getSize()));
            if (info.getSize() > 0 && info.getCurrentSize() < info.getSize()) {
                holder.progressBar.setProgress((int) (info.getCurrentSize() * 100 / info.getSize()));
            } else {
                holder.progressBar.setProgress(0);
            }
            holder.iv_status.setImageResource(R.drawable.vector_drawable_icon_global_again);
        } else if (info.getDownloadStatus() == 2) {
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.iv_status.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.tv_time.setVisibility(View.GONE);
            holder.tv_status.setText(R.string.FAMILY0116);
            holder.tv_speed.setVisibility(View.GONE);
            holder.tv_size.setText(ByteUtil.byte2FitMemorySizeByB(info.getCurrentSize()) + "/" + ByteUtil.byte2FitMemorySizeByB(info.getSize()));
            if (info.getSize() > 0) {
                if (info.getCurrentSize() > info.getSize()) {
                    holder.progressBar.setProgress(0);
                    holder.tv_size.setText("0/" + ByteUtil.byte2FitMemorySizeByB(info.getSize()));
                } else {
                    holder.progressBar.setProgress((int) (info.getCurrentSize() * 100 / info.getSize()));
                }
            } else {
                holder.progressBar.setProgress(0);
            }
            holder.iv_status.setImageResource(R.mipmap.icon_global_download);
        } else if (info.getDownloadStatus() == -1) {
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.iv_status.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.tv_time.setVisibility(View.GONE);
            holder.tv_speed.setVisibility(View.GONE);
            holder.tv_status.setText(R.string.FAMILY0360);
            holder.progressBar.setProgress(0);
            holder.iv_status.setImageResource(R.drawable.vector_drawable_icon_global_again);
            if (info.getError_code() == -1) {
                holder.tv_size.setText(R.string.FAMILY0453);
            } else if (info.getError_code() == -2) {
                holder.tv_size.setText(R.string.FAMILY0449);
            } else if (info.getError_code() == -6) {
                holder.tv_status.setText(R.string.FAMILY0117);
                holder.iv_status.setImageResource(R.drawable.vector_drawable_icon_global_again);
                holder.tv_size.setText(R.string.FAMILY0450);
            } else {
                holder.tv_size.setText(ErrorMsg.INSTANCE.getError(info.getError_code()));
            }
        }

        // The handler reads info when tapped, not at bind time, so it acts on the record's status
        // at that moment. Statuses 2 and -1 start a new task, and 0 and 1 pause. Records with
        // isPublic 2 skip the AccountManager.connectStatus check; other records need connectStatus
        // 2 or only get a toast.
        holder.iv_status.setOnClickListener(view -> {
            if (info.getDownloadStatus() == 2 || info.getDownloadStatus() == -1) {
                if (info.getIsPublic() == 2) {
                    // Order of steps: the task is added to the manager, the record is marked
                    // status 0 and saved, the list is redrawn, and only then is the task started.
                    DownloadTask task = new DownloadTask(info);
                    DownloadManager.getInstance().addTask(task);
                    info.setDownloadStatus(0);
                    DownloadHelper.getInstance().updateDownloadInfo(info);
                    notifyDataSetChanged();
                    DownloadManager.getInstance().startTask(task);
                } else {
                    if (AccountManager.connectStatus == 2) {
                        DownloadTask task = new DownloadTask(info);
                        DownloadManager.getInstance().addTask(task);
                        info.setDownloadStatus(0);
                        DownloadHelper.getInstance().updateDownloadInfo(info);
                        notifyDataSetChanged();
                        DownloadManager.getInstance().startTask(task);
                    } else {
                        ToastUtils.toast(R.string.FAMILY0316);
                    }
                }
            } else if (info.getDownloadStatus() == 0 || info.getDownloadStatus() == 1) {
                if (info.getIsPublic() == 2) {
                    // The status is set before pauseTask and saved after it; no redraw is
                    // requested here.
                    info.setDownloadStatus(2);
                    DownloadManager.getInstance().pauseTask(info);
                    DownloadHelper.getInstance().updateDownloadInfo(info);
                } else {
                    if (AccountManager.connectStatus == 2) {
                        info.setDownloadStatus(2);
                        DownloadManager.getInstance().pauseTask(info);
                        DownloadHelper.getInstance().updateDownloadInfo(info);
                    } else {
                        ToastUtils.toast(R.string.FAMILY0316);
                    }
                }
            }
        });

        // Positions are the ones captured at bind time; the menu is closed after the callback
        // runs.
        holder.tv_delete.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onDeleteClick(groupPosition, childPosition);
            }
            closeMenu();
        });
        // Any open swipe menu is closed before the tap is forwarded.
        holder.rl_item.setOnClickListener(view -> {
            isCloseMenu();
            if (clickListener != null) {
                clickListener.onItemClick(groupPosition, childPosition);
            }
        });

        // Type 10 shows the local file once status is 3 and a server thumbnail before that. Type 8
        // always uses the thumbnail with icon_file_video as placeholder, and other types get a
        // fixed icon chosen from the file name.
        int type = FileTypeUtil.INSTANCE.getFileType(info.getFileName());
        if (type == 10) {
            if (info.getDownloadStatus() == 3) {
                ImageLoader.displayImage(context, info.getLocalPath(), holder.iv_image, R.mipmap.icon_type_image);
            } else {
                ImageLoader.displayImage(context, UrlUtil.getThumbnailImageUrl(info), holder.iv_image, R.mipmap.icon_type_image);
            }
        } else if (type == 8) {
            ImageLoader.displayImage(context, UrlUtil.getThumbnailImageUrl(info), holder.iv_image, R.mipmap.icon_file_video);
        } else {
            holder.iv_image.setImageResource(FileTypeUtil.INSTANCE.getFileTypeSrc(info.getFileName()));
        }
        return convertView;
    }

    /**
     * id is the only non-view field; it ties the reused row to one DownloadInfo for listener
     * callbacks.
     */
    public static class ChildViewHolder {
        long id;
        TextView tv_name;
        TextView tv_speed;
        TextView tv_size;
        TextView tv_time;
        TextView tv_status;
        ProgressBar progressBar;
        SlidingButtonView sbv_scroll;
        TextView tv_delete;
        ViewGroup rl_item;
        ImageView iv_status;
        RoundImageView iv_image;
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
     * Closes the open menu, if any; it runs before an item tap is forwarded.
     */
    private void isCloseMenu() {
        if (menuIsOpen()) {
            closeMenu();
        }
    }

    /**
     * Checks for null, because the delete handler calls it even when no menu is recorded.
     */
    private void closeMenu() {
        if (mMenu != null) {
            mMenu.closeMenu();
            mMenu = null;
        }
    }

    private Boolean menuIsOpen() {
        return mMenu != null;
    }

    /**
     * Both callbacks receive the group and child positions the row was bound with.
     */
    public interface OnItemClickListener {
        void onItemClick(int groupPosition, int childPosition);

        void onDeleteClick(int groupPosition, int childPosition);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    /**
     * A new listener is made on each bind of a first-group row that has a task, and it holds that
     * row's holder. Every callback except onFinish acts only while holder.id still matches the
     * reported record, so a row recycled for another record is not repainted.
     */
    private class ListDownloadListener implements DownloadListener {
        private final ChildViewHolder holder;

        ListDownloadListener(ChildViewHolder holder) {
            this.holder = holder;
        }

        /**
         * Switches the row to the status-1 look: stop icon, FAMILY0115 text and a visible speed.
         */
        public void onStart(DownloadInfo progress) {
            if (holder.id == progress.getId()) {
                holder.iv_status.setImageResource(R.drawable.vector_drawable_icon_global_stop);
                holder.tv_status.setText(R.string.FAMILY0115);
                holder.tv_speed.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Uses the same percent formula as getChildView, e.g. 1024 of 4096 gives 25; the speed
         * text comes from getSpeedStr.
         */
        public void onProgress(DownloadInfo progress) {
            if (holder.id == progress.getId()) {
                holder.tv_size.setText(ByteUtil.byte2FitMemorySizeByB(progress.getCurrentSize()) + "/" + ByteUtil.byte2FitMemorySizeByB(progress.getSize()));
                if (progress.getSize() > 0) {
                    holder.progressBar.setProgress((int) (progress.getCurrentSize() * 100 / progress.getSize()));
                } else {
                    holder.progressBar.setProgress(0);
                }
                holder.tv_speed.setText(progress.getSpeedStr());
            }
        }

        /**
         * Mirrors the status -1 branch of getChildView, but leaves the progress bar as it is.
         */
        public void onError(DownloadInfo progress) {
            if (holder.id == progress.getId()) {
                holder.tv_status.setText(R.string.FAMILY0360);
                holder.iv_status.setImageResource(R.drawable.vector_drawable_icon_global_again);
                holder.tv_speed.setVisibility(View.GONE);
                if (progress.getError_code() == -1) {
                    holder.tv_size.setText(R.string.FAMILY0453);
                } else if (progress.getError_code() == -2) {
                    holder.tv_size.setText(R.string.FAMILY0449);
                } else if (progress.getError_code() == -6) {
                    holder.tv_status.setText(R.string.FAMILY0117);
                    holder.iv_status.setImageResource(R.drawable.vector_drawable_icon_global_again);
                    holder.tv_size.setText(R.string.FAMILY0450);
                } else {
                    holder.tv_size.setText(ErrorMsg.INSTANCE.getError(progress.getError_code()));
                }
            }
        }

        /**
         * Only logs; the row is not changed here.
         */
        public void onFinish(DownloadInfo progress) {
            LUtil.i("上传完成", "onFinish===" + progress);
        }

        /**
         * Switches the row to the status-2 look: FAMILY0116 text, download icon and hidden speed.
         */
        public void onRemove(DownloadInfo progress) {
            if (holder.id == progress.getId()) {
                holder.tv_status.setText(R.string.FAMILY0116);
                holder.iv_status.setImageResource(R.mipmap.icon_global_download);
                holder.tv_speed.setVisibility(View.GONE);
            }
        }
    }
}
