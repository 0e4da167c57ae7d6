/*
 * Shows selected files as image tiles, each with a delete button, loading a thumbnail URL or a
 * download URL together with the file's hash. Clicks go out through PostContentListenerCallback:
 * delete reports the item and its bound position, and the add tile calls addImage. Every position
 * reports the VIEW type and the count equals the list size, so adapter positions and list indices
 * are the same. The caller owns removal and redraw: removeImages edits the list, and refresh swaps
 * the list and rebinds.
 */
package com.cyretix.anybox.ui.main.planet.activity.post.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.imageselector.utils.VersionUtils;
import com.cyretix.anybox.ui.main.planet.inter.PostContentListenerCallback;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.anybox.util.UrlUtil;

import java.util.ArrayList;

public class ShareFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. VIEW inflates adapter_image_delete, and ADD_VIEW inflates the
     * layoutResource the caller supplied.
     */
    private static final int VIEW = 0x01;
    private static final int ADD_VIEW = 0x02;
    private final Context mContext;
    private final PostContentListenerCallback listenerCallback;
    private final int layoutResource;
    //需要添加图片的类型
    private final int mAddImageLocation;
    /**
     * The default of 99 is always replaced by the constructor argument, and removeImages compares
     * the list size against this value.
     */
    private int maxSize = 99;
    private final boolean isAndroidQ = VersionUtils.isAndroidQ();

    public ShareFileAdapter(Context context
            , int layoutResource, ArrayList<ContentInfo> images, int maxSize
            , PostContentListenerCallback listenerCallback, int addImageLocation) {
        this.mContext = context;
        this.mImages = images;
        this.maxSize = maxSize;
        this.layoutResource = layoutResource;
        this.listenerCallback = listenerCallback;
        this.mAddImageLocation = addImageLocation;
    }


    /**
     * Set by the constructor and replaced whole by refresh. It may be null, which getItemCount
     * treats as zero rows.
     */
    private ArrayList<ContentInfo> mImages;

    /**
     * Converts an adapter position to a list index. Rows are bound straight from the list, so no
     * shift is applied. For example, with
     * maxSize 9 and 4 images, position 3 removes index 3. It does not notify; any exception is
     * printed and swallowed.
     */
    public void removeImages(int position) {
        try {
            if (mImages != null && mImages.size() > 0) {
                if (mAddImageLocation == 0) {
                    if (mImages.size() == maxSize) {
                        mImages.remove(position);
                    } else {
                        mImages.remove(position);
                    }
                } else {
                    mImages.remove(position);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the adapter's own list object, so edits made through it show after the next notify.
     */
    public ArrayList<ContentInfo> getImages() {
        return mImages;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        if (viewType == VIEW) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_image_delete, parent, false);
            return new ViewHolder(view);
        } else {
            //ADD_VIEW
            view = LayoutInflater.from(mContext).inflate(this.layoutResource, parent, false);
            return new ViewHolderTwo(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ContentInfo info = mImages.get(position);
            // Files whose thumbnail is not uploaded load through getThumbnailImageUrl, and the
            // rest load through getDownUrl. Both calls pass the hash to the loader, with
            // ic_image_2 as the placeholder.
            if (!info.isThumb_upload()) {
                ImageLoader.displayImageHash(mContext, UrlUtil.getThumbnailImageUrl(info), ((ViewHolder) holder).ivImage
                        , R.drawable.ic_image_2, info.getHash());
            } else {
                ImageLoader.displayImageHash(mContext, UrlUtil.getDownUrl(info), ((ViewHolder) holder).ivImage
                        , R.drawable.ic_image_2, info.getHash());
            }
            ((ViewHolder) holder).btnDelete.setOnClickListener(v -> {
                // The lambda captures info and position at bind time, so the listener gets the
                // values from this row's last bind.
                if (listenerCallback != null) {
                    listenerCallback.clickPosition(info, position);
                }
            });
        } else if (holder instanceof ViewHolderTwo) {
            ((ViewHolderTwo) holder).imageViewAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listenerCallback != null) {
                        listenerCallback.addImage();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list means no rows, and no extra slot is counted for an add tile.
        return mImages == null ? 0 : mImages.size();
    }

    /**
     * Keeps the given list reference instead of copying it, then rebinds every row.
     */
    public void refresh(ArrayList<ContentInfo> images) {
        this.mImages = images;
        notifyDataSetChanged();
    }

    private boolean isShowAdd(int position) {
        return position == mImages.size();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        Button btnDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            btnDelete = itemView.findViewById(R.id.btn_delete);

        }

    }

    /**
     * Add-tile holder. Its click target is the view with id iv_image in layoutResource.
     */
    static class ViewHolderTwo extends RecyclerView.ViewHolder {
        RelativeLayout imageViewAdd;

        public ViewHolderTwo(View itemView) {
            super(itemView);
            imageViewAdd = itemView.findViewById(R.id.iv_image);
        }
    }
}
