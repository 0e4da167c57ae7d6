/*
 * Backs an expandable list of download tasks in which each group header shows a name, a count and
 * one action button, and each child row shows one DownloadInfo with its status icon, progress,
 * size, target folder and thumbnail or type icon. When a group has USB downloads, one extra entry
 * row is placed before that group's real rows. Every mapping from a child position back to the
 * child list therefore subtracts usb(i). Clicks on rows, status icons, swipe-revealed delete
 * buttons and header buttons are reported through the two listener interfaces set from outside. At
 * most one open swipe menu is remembered in mMenu, and touching another row or tapping an item
 * closes it.
 */
package com.cyretix.anybox.ui.task.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.db.model.DownloadInfo;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.ui.task.DownloadUsbActivity;
import com.cyretix.anybox.ui.task.GroupBean;
import com.cyretix.anybox.util.ByteUtil;
import com.cyretix.anybox.util.FileTypeUtil;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.UrlUtil;
import com.cyretix.anybox.view.RoundImageView;
import com.cyretix.anybox.view.SlidingButtonView;

import java.util.List;

/**
 * Implements the sliding-button callbacks so that each row's SlidingButtonView reports back here
 * when it opens or is touched, which keeps mMenu current.
 */
public class DownLoadAdapter extends BaseExpandableListAdapter implements SlidingButtonView.IonSlidingButtonListener {
    private final Context context;
    /**
     * Elements are either GroupBean or a plain name; groupAt casts anything that is not a
     * GroupBean to String.
     */
    private final List<?> group;
    /**
     * Index-aligned with group: child.get(i) holds the real download rows of group i.
     */
    private final List<? extends List<DownloadInfo>> child;
    /** USB downloads of each group (Kotlin DownloadFragment), shown as that group's first row. */
    private List<? extends List<DownloadInfo>> usbChild;
    /**
     * The swipe menu currently open, set by onMenuIsOpen and cleared by closeMenu; null means no
     * menu is open.
     */
    private SlidingButtonView mMenu;
    /**
     * May stay null; the status icon click checks it before calling.
     */
    StatusClickListener statusListener;

    public void setStatusListener(StatusClickListener statusListener) {
        this.statusListener = statusListener;
    }

    public DownLoadAdapter(Context context, List<?> group, List<? extends List<DownloadInfo>> child) {
        this.context = context;
        this.group = group;
        this.child = child;
    }

    /**
     * usbChild is index-aligned with group; a null or shorter list simply means those groups get
     * no USB row.
     */
    public DownLoadAdapter(Context context, List<?> group, List<? extends List<DownloadInfo>> child, List<? extends List<DownloadInfo>> usbChild, List<?> usbAndChild) {
        this(context, group, child);
        this.usbChild = usbChild;
    }

    /** 1 when group i has USB downloads (its first row opens DownloadUsbActivity), else 0. */
    private int usb(int i) {
        // The null and size checks come before get(i), so groups past the end of usbChild give 0
        // instead of throwing; e.g. with 2 USB lists, group 3 yields 0.
        return usbChild != null && usbChild.size() > i && usbChild.get(i).size() > 0 ? 1 : 0;
    }

    /** A group given by its name alone is paused when all its unfinished rows are 2 or -1. */
    private GroupBean groupAt(int i) {
        if (group.get(i) instanceof GroupBean) return (GroupBean) group.get(i);
        boolean pause = true;
        // Status 3 also counts, so finished rows never block the paused state: statuses {3,2} give
        // true, {3,1} give false, and an empty group gives true. A fresh GroupBean is built on
        // every call.
        for (DownloadInfo d : child.get(i)) pause &= d.getDownloadStatus() == 3 || d.getDownloadStatus() == 2 || d.getDownloadStatus() == -1;
        return new GroupBean(pause, (String) group.get(i));
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The whole USB list adds just one row: 4 real downloads plus USB downloads give 5
        // children.
        return child.get(groupPosition).size() + usb(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Position 0 of a group with USB downloads returns the whole USB list, not a DownloadInfo,
        // so callers must handle both types. Later positions shift down by one, e.g. childPosition
        // 3 maps to child index 2.
        return usb(groupPosition) > childPosition ? usbChild.get(groupPosition) : child.get(groupPosition).get(childPosition - usb(groupPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within a group, which is acceptable because hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Inflates only when there is no recycled view; a recycled header reuses the holder stored
        // in its tag.
        if(convertView == null){
            convertView = View.inflate(context,R.layout.layout_task_head,null);
            holder = new GroupViewHolder();
            holder.tv_head = convertView.findViewById(R.id.tv_header);
            holder.tv_clean_all = convertView.findViewById(R.id.tv_clean_all);
            convertView.setTag(holder);
        }else{
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The header counts each USB download separately: 4 real plus 3 USB show "(7)", while
        // getChildrenCount gives 5.
        int size = child.get(groupPosition).size() + (usb(groupPosition) > 0 ? usbChild.get(groupPosition).size() : 0);
        holder.tv_head.setText(groupAt(groupPosition).getGroupName() + " (" +size+ ")");

        if (!TextUtils.isEmpty(groupAt(groupPosition).getGroupName())) {
            // The group whose name matches FAMILY0149 gets a single action that reports tag 0 and
            // closes any open swipe menu; every other named group gets a pause/resume toggle.
            if(groupAt(groupPosition).getGroupName().equals(context.getString(R.string.FAMILY0149))){
                holder.tv_clean_all.setText(context.getResources().getString(R.string.FAMILY0351));
                holder.tv_clean_all.setVisibility(View.VISIBLE);
                holder.tv_clean_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(clickListener != null){
                            clickListener.onSelectClick(0);
                        }
                        closeMenu();
                    }
                });
            }else{
                // The label follows the group's current paused state.
                if(groupAt(groupPosition).isPauseAll()){
                    holder.tv_clean_all.setText(context.getResources().getString(R.string.FAMILY1195));
                }else{
                    holder.tv_clean_all.setText(context.getResources().getString(R.string.FAMILY1196));
                }
                holder.tv_clean_all.setVisibility(View.VISIBLE);
                holder.tv_clean_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // groupAt is evaluated again at click time, so the tag reflects the data
                        // as it is then: 1 when some row is still running, 2 when the group is all
                        // paused.
                        if(!groupAt(groupPosition).isPauseAll()){
                            clickListener.onSelectClick(1);
                        }else{
                            clickListener.onSelectClick(2);
                        }
                    }
                });
            }
        } else {
            // Clearing the listener matters because a recycled header may still carry a listener
            // from another group.
            holder.tv_clean_all.setVisibility(View.GONE);
            holder.tv_clean_all.setOnClickListener(null);
        }

        // The arrow sits at the end edge and follows the expanded state.
        if(isExpanded){
            holder.tv_head.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.vector_drawable_icon_svg_grey_arrow_fill_down, 0);
        }else{
            holder.tv_head.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.vector_drawable_icon_svg_grey_arrow_fill_right, 0);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if(convertView == null){
            convertView = View.inflate(context,R.layout.item_upload,null);
            holder = new ChildViewHolder();
            holder.sbv_scroll = convertView.findViewById(R.id.sbv_scroll);
            holder.tv_delete = convertView.findViewById(R.id.delete);
            holder.rl_item =  convertView.findViewById(R.id.rl_item);
            holder.tv_time =  convertView.findViewById(R.id.tv_time);
            holder.tv_status =  convertView.findViewById(R.id.tv_status);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_size =  convertView.findViewById(R.id.tv_size);
            holder.progressBar = convertView.findViewById(R.id.progressBar);
            holder.iv_status = convertView.findViewById(R.id.iv_status);
            holder.iv_image = convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        }else{
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Builds the USB entry row: it shows the USB download count, hides status, progress and
        // path, opens DownloadUsbActivity on tap, and reports a delete at (groupPosition, 0).
        if (usb(groupPosition) > childPosition) {
            holder.tv_name.setText(context.getString(R.string.FAMILY1179) + " (" + usbChild.get(groupPosition).size() + ")");
            holder.tv_size.setText("");
            holder.tv_time.setVisibility(View.INVISIBLE);
            holder.tv_status.setVisibility(View.GONE);
            holder.iv_status.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.iv_image.setImageResource(R.drawable.vector_multi_share);
            holder.sbv_scroll.setSlidingButtonListener(this);
            holder.rl_item.setOnClickListener(view -> context.startActivity(new Intent(context, DownloadUsbActivity.class)));
            holder.tv_delete.setOnClickListener(view -> {
                if (clickListener != null) clickListener.onDeleteClick(groupPosition, childPosition);
                closeMenu();
            });
            return convertView;
        }
        // For an empty group the recycled view is returned unchanged.
        if (child == null || child.get(groupPosition).size() <= 0 || child.get(groupPosition).size() < childPosition - usb(groupPosition)) {
            return convertView;
        }
        // Subtracts the USB row so that position 1 of a group with USB downloads reads child index
        // 0.
        DownloadInfo info = child.get(groupPosition).get(childPosition - usb(groupPosition));

        holder.id = info.getId();
        holder.sbv_scroll.setSlidingButtonListener(this);
        holder.tv_name.setText( info.getFileName());

        // Order matters: itemStatus sets widgets by status first, then updateFileProgress
        // overwrites size, progress and status text for directory entries.
        itemStatus(holder, info);
        updateFileProgress(holder,info);

        String storageRoot =   Environment.getExternalStorageDirectory().getAbsolutePath();
        // Assumes localPath begins with the storage root. With root /storage/emulated/0, the path
        // /storage/emulated/0/Download/a.jpg shows /Download/a.jpg, and a path shorter than the
        // root throws StringIndexOutOfBoundsException.
        String absolutePath = info.getLocalPath().substring(storageRoot.length());
        LUtil.d("absolutePath >> " + absolutePath);

        holder.tv_time.setText("下载到："+ absolutePath);
        holder.iv_status.setOnClickListener(view -> {
            if(statusListener != null){
                statusListener.callBack(info);
            }
        });

        // childPosition is reported as-is, so when a USB row exists it still counts that row.
        holder.tv_delete.setOnClickListener(view -> {
            if(clickListener != null){
                clickListener.onDeleteClick(groupPosition,childPosition);
            }
            closeMenu();
        });

        // Any open swipe menu is closed before the click is reported, so tapping a row never
        // leaves another row's delete button showing.
        holder.rl_item.setOnClickListener(view -> {

            isCloseMenu();

            if(clickListener != null){
                clickListener.onItemClick(groupPosition,childPosition);
            }
        });

        // For type 10, a finished row (status 3) loads the local file and other rows load the
        // thumbnail URL. Type 8 loads the thumbnail keyed by the file hash. All other rows show a
        // folder icon or a per-name type icon.
        int fileType = FileTypeUtil.INSTANCE.getFileType(info.getFileName());
        LUtil.d("perfectlyPath  getDownloadStatus>> " + info.getDownloadStatus());
        if (fileType == 10) {
            if (info.getDownloadStatus() == 3) {
                LUtil.d("perfectlyPath  item>> " + info.getLocalPath());
                ImageLoader.displayImage(context, info.getLocalPath(), holder.iv_image, R.mipmap.icon_type_image);
            } else {
                ImageLoader.displayImage(context, UrlUtil.getThumbnailImageUrl(info), holder.iv_image, R.mipmap.icon_type_image);
            }
        } else if (fileType == 8) {
            ImageLoader.displayImageHash(context, UrlUtil.getThumbnailImageUrl(info), holder.iv_image, R.mipmap.icon_file_video, info.getHash());
        } else {
            if(info.isDir())
                holder.iv_image.setImageResource(R.drawable.vector_multi_share);
            else
                holder.iv_image.setImageResource(FileTypeUtil.getFileTypeSrc(info.getFileName()));
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Sets row widgets for statuses 0, 1, 2, 3 and -1; any other status leaves the widgets as the
     * recycled view had them. Percent uses long math, e.g. 512 of 2048 bytes gives 25.
     */
    private void itemStatus(ChildViewHolder holder, DownloadInfo item) {
        switch (item.getDownloadStatus()) {
            case 0:
                holder.tv_time.setVisibility(View.INVISIBLE);
                holder.iv_status.setVisibility(View.VISIBLE);
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.iv_status.setImageResource(R.drawable.vector_drawable_icon_global_wait);
                holder.tv_status.setText(R.string.FAMILY0117);
                // The guard avoids dividing by zero and going past 100%; when it fails, the row
                // shows 0 progress and "0/size".
                if (item.getSize() > 0 && item.getCurrentSize() < item.getSize()) {
                    holder.tv_size.setText(ByteUtil.byte2FitMemorySizeByB(item.getCurrentSize()) + "/" + ByteUtil.byte2FitMemorySizeByB(item.getSize()));
                    holder.progressBar.setProgress((int) ((item.getCurrentSize() * 100L) / item.getSize()));
                } else {
                    holder.progressBar.setProgress(0);
                    holder.tv_size.setText(ByteUtil.byte2FitMemorySizeByB(0) + "/" + ByteUtil.byte2FitMemorySizeByB(item.getSize()));
                }
                break;
            case 1:
                // 正在下载
                holder.tv_time.setVisibility(View.INVISIBLE);
                holder.iv_status.setVisibility(View.VISIBLE);
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.tv_status.setText(item.getSpeedStr());
                holder.tv_size.setText(ByteUtil.byte2FitMemorySizeByB(item.getCurrentSize()) + "/" + ByteUtil.byte2FitMemorySizeByB(item.getSize()));
                // A size of 0 gives 0% instead of dividing by zero.
                holder.progressBar.setProgress(item.getSize() > 0 ? (int) ((item.getCurrentSize() * 100L) / item.getSize()) : 0);
                holder.iv_status.setImageResource(R.drawable.vector_drawable_icon_global_stop);
                break;
            case 2:
                // 暂停
                holder.tv_time.setVisibility(View.INVISIBLE);
                holder.iv_status.setVisibility(View.VISIBLE);
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.tv_status.setText(R.string.FAMILY0116);
                holder.iv_status.setImageResource(R.drawable.icon_global_play);
                if (item.getSize() > 0 && item.getCurrentSize() < item.getSize()) {
                    holder.tv_size.setText(ByteUtil.byte2FitMemorySizeByB(item.getCurrentSize()) + "/" + ByteUtil.byte2FitMemorySizeByB(item.getSize()));
                    holder.progressBar.setProgress((int) ((item.getCurrentSize() * 100L) / item.getSize()));
                } else {
                    holder.progressBar.setProgress(0);
                    holder.tv_size.setText(ByteUtil.byte2FitMemorySizeByB(0) + "/" + ByteUtil.byte2FitMemorySizeByB(item.getSize()));
                }
                break;
            // This is the only status that shows the target-folder line; size shows the total
            // alone.
            case 3:
                //已完成
                holder.tv_size.setText(ByteUtil.byte2FitMemorySizeByB(item.getSize()));
                holder.tv_status.setVisibility(View.GONE);
                holder.iv_status.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.tv_time.setVisibility(View.VISIBLE);
                break;
            // The retry icon shows with progress reset to 0, and the status text is hidden.
            case -1:
                holder.tv_time.setVisibility(View.INVISIBLE);
                holder.tv_status.setVisibility(View.GONE);
                holder.iv_status.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(0);
                holder.iv_status.setImageResource(R.drawable.vector_drawable_icon_global_again);
                break;
        }
    }

    /**
     * Codes -1 and -3 map to the same string and -2 to its own. Every other code is negated and
     * looked up in ErrorMsg, e.g. -7 asks for 7.
     */
    private String errorTitle(int errorTitle) {
        String result = "";
        switch (errorTitle) {
            case -1:
                result = context.getResources().getString(R.string.FAMILY0453);
                break;
            case -2:
                result = context.getResources().getString(R.string.FAMILY1284);

                break;
            case -3:
                result = context.getResources().getString(R.string.FAMILY0453);
                break;
            default:
                result = ErrorMsg.INSTANCE.getError(-errorTitle);
                break;
        }
        return result;
    }

    @Override
    public void onMenuIsOpen(View view) {
        // Called by a row's SlidingButtonView when its menu opens; remembers it so that a later
        // touch elsewhere can close it.
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // A touch on the row whose menu is already open keeps it open; a touch on any other row
        // closes it.
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    //关闭菜单
    private void isCloseMenu() {
        if (menuIsOpen()) {
            closeMenu();
        }
    }
    /**
     * Nulling after closing makes menuIsOpen false, so repeated close calls do nothing.
     */
    private void closeMenu() {
        if (mMenu != null) {
            mMenu.closeMenu();
            mMenu = null;
        }
    }

    //判断菜单是否打开
    private Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }

    private OnItemClickListener clickListener;

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int groupPosition, int childPosition);
        /**
         * Receives tag 0, 1 or 2 from the group header button, as chosen in getGroupView.
         */
        void onSelectClick(int tag);
        void onReqeustWifi(int groupPosition);
        /**
         * position is the raw list position, including the USB row when one is shown.
         */
        void onDeleteClick(int groupPosition, int position);
    }

    public interface StatusClickListener {
        void callBack(DownloadInfo item);
    }

    /**
     * Cached header views, stored in the header's tag for reuse.
     */
    public static class GroupViewHolder {
        TextView tv_clean_all;
        TextView tv_head;
    }

    public static class ChildViewHolder {
        /**
         * The id of the DownloadInfo last bound to this row.
         */
        long id;
        SlidingButtonView sbv_scroll;
        TextView tv_delete;
        ViewGroup rl_item;
        TextView tv_name;
        TextView tv_time;
        TextView tv_status;
        ProgressBar progressBar;
        TextView tv_size;
        ImageView iv_status;
        RoundImageView iv_image;
        private LinearLayout ll_file_size;
    }

    /**
     * Applies only to directory entries and shows files done out of files total; integer percent,
     * e.g. 3 of 12 files gives 25.
     */
    private void updateFileProgress(ChildViewHolder holder, DownloadInfo file) {
        if (!file.isDir())
            return;
        holder.tv_size.setText(context.getString(R.string.file_download_progress, file.getDownloadedFiles(), file.getTotalFiles()));
        if (file.getTotalFiles() > 0) {
            // Integer division truncates, e.g. 1 of 3 files gives 33.
            holder.progressBar.setProgress(file.getDownloadedFiles() * 100 / file.getTotalFiles());
        } else {
            holder.progressBar.setProgress(0);
        }
        // Clears the status text that itemStatus set, such as the speed string.
        holder.tv_status.setText("");
    }
    /**
     * Drops the item click listener so that later clicks report nothing; statusListener is left as
     * it is.
     */
    public void onDestroy() {
        if (clickListener != null) {
            clickListener = null;
        }
    }

}
