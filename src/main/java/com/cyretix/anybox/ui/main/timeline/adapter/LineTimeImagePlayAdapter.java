/*
 * Pages through the files of one timeline entry in a ViewPager, with one zoomable image page per
 * file. For each page it builds the download URL from the file path and, outside the private
 * timeline, the sharer's id, and prefixes the server base URL when that URL is not absolute.
 * Videos (file type 2) show an overlay and open the video player when tapped. Other taps and
 * delete presses are passed to the callback. Returning POSITION_NONE makes the pager rebuild every
 * page after removeFileInfo.
 */
package com.cyretix.anybox.ui.main.timeline.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.cyretix.anybox.R;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.ui.main.timeline.bean.TimeLineFileInfo;
import com.cyretix.anybox.ui.main.timeline.inter.TimeLineVoidCallback;
import com.cyretix.anybox.ui.main.timeline.util.Constants;
import com.cyretix.anybox.ui.play.VideoPlayActivity;
import com.cyretix.anybox.util.ActivityUtils;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.anybox.util.UrlUtil;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class LineTimeImagePlayAdapter extends PagerAdapter {
    /**
     * Kept as the list that was passed in, not a copy, so removeFileInfo also changes the caller's
     * list.
     */
    private final List<TimeLineFileInfo.FileInfo> fileInfos;
    private final TimeLineVoidCallback timeLineVoidCallback;
    private final Context context;

    public LineTimeImagePlayAdapter(List<TimeLineFileInfo.FileInfo> images, Context context, TimeLineVoidCallback callback) {
        // 图片资源的url集合
        this.fileInfos = images;
        this.context = context;
        timeLineVoidCallback = callback;
    }

    /**
     * Does nothing on an empty list; an index outside the list throws, and the exception is caught
     * and printed, so the pager is not notified.
     */
    public void removeFileInfo(int index){
        try {
            if(fileInfos.size() > 0){
                fileInfos.remove(index);
                notifyDataSetChanged();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 实例化一个PageView，然后添加到ViewPage当中
        TimeLineFileInfo.FileInfo fileInfo = fileInfos.get(position);
        View view = View.inflate(context, R.layout.pager_time_line_image, null);
        PhotoView imageView = view.findViewById(R.id.pv_image);
        ImageView ivVideoBg = view.findViewById(R.id.ic_video_bg);
        Button deleteBtn = view.findViewById(R.id.bt_delete);

        String url  = "";
        String filePath = fileInfo.getFile_path() == null ? "" : fileInfo.getFile_path();
        // Read once per page build, so the URL, the delete button and the video extras of a page
        // all follow the timeline type that was current when that page was created.
        String timeType = Constants.TimeType;
        if(timeType != null && timeType.equals("private")){
            // Private files are requested with share user id 0, and the owner always sees the
            // delete button.
            url = UrlUtil.getDownImageUrl1(filePath, 0);
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            url = UrlUtil.getDownImageUrl1(filePath, fileInfo.getShare_user_id());
            // On the public timeline a file_role of 0 hides the delete button; any other role
            // shows it.
            if(fileInfo.getFile_role() == 0){
                deleteBtn.setVisibility(View.GONE);
            } else {
                deleteBtn.setVisibility(View.VISIBLE);
            }
        }

        // A URL that already starts with http is used as it is; any other URL is treated as
        // relative and prefixed with the API base URL.
        if(url.startsWith("http"))
            ImageLoader.displayImageNoAnimate(context,url,imageView, R.mipmap.ic_picture_grid);
        else{
            ImageLoader.displayImageNoAnimate(context,com.cyretix.anybox.api.Constants.BASE_URL +url,imageView, R.mipmap.ic_picture_grid);
        }

        int imageType = fileInfo.getFile_type();
        if(imageType == 2){
            ivVideoBg.setVisibility(View.VISIBLE);
        } else {
            ivVideoBg.setVisibility(View.GONE);
        }
        container.addView(view);
        imageView.setOnClickListener(v -> {
            if(imageType == 2){
                ContentInfo contentInfo = new ContentInfo();
                contentInfo.setPath(fileInfo.getFile_path());
                // Only public files carry the sharer's id into the player.
                if(timeType != null && timeType.equals("public")){
                    contentInfo.setShare_user_id(fileInfo.getShare_user_id());
                }
                contentInfo.setUuid("ahcloud");
                ActivityUtils.nextCP(context, VideoPlayActivity.class, "content",contentInfo);
            } else {
                timeLineVoidCallback.callback();
            }
        });
        deleteBtn.setOnClickListener(v -> {
            // Passes the position captured when the page was built; because getItemPosition forces
            // a rebuild after a removal, the remaining pages get their new positions.
            timeLineVoidCallback.deleteImage(fileInfo,position);
        });
        // 返回一个和instantiateItem方法第一个参数关联的对象
        return view;
    }

    @Override
    public int getCount() {
        // 返回页面的数量
        return fileInfos != null ? fileInfos.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells the ViewPager that every page is stale, so notifyDataSetChanged
        // destroys the pages and builds them again instead of keeping old views at shifted
        // indexes.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // 这个方法用来判断instantiateItem(ViewGroup, int)创建了的对象
        return view == object;
    }
}
