/*
 * Adapter for a list of image paths plus an add tile, which appears only while there are fewer
 * than maxSize images. mAddImageLocation sets where the tile goes: 0 puts it first and shifts
 * every image index by one, and any other value puts it just after the last image.
 * getItemViewType, onBindViewHolder and removeImages each apply the same shift, so they must match
 * getItemCount. A tap on a delete button reports the bound adapter position to the
 * TimeLineListenerCallback, and a tap on the tile calls addImage.
 */
package com.cyretix.anybox.ui.main.planet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.imageselector.utils.ImageUtil;
import com.cyretix.anybox.imageselector.utils.UriUtils;
import com.cyretix.anybox.imageselector.utils.VersionUtils;
import com.cyretix.anybox.ui.main.timeline.inter.TimeLineListenerCallback;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ReportImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<String> mImages;
    private final Context mContext;
    private int maxSize = 99;
    private final int mAddImageLocation;
    private final int layoutResource;

    private final TimeLineListenerCallback listenerCallback;

    private final boolean isAndroidQ = VersionUtils.isAndroidQ();

    public ReportImageAdapter(Context context, int layoutResource, ArrayList<String> images, int maxSize, TimeLineListenerCallback listenerCallback, int addImageLocation) {
        mContext = context;
        this.mImages = images;
        this.maxSize = maxSize;
        this.layoutResource = layoutResource;
        this.listenerCallback = listenerCallback;
        this.mAddImageLocation = addImageLocation;
    }

    /**
     * Converts an adapter position to a list index. For example, with the tile first and the list
     * not full, position 3 removes index 2; when the list is full there is no tile, and the
     * position is the index. An out-of-range position throws inside the try and is only printed.
     * No notify call is made here, so the view changes only after the caller refreshes.
     */
    public void removeImages(int position) {
        try {
            if (mImages != null && mImages.size() > 0) {
                if (mAddImageLocation == 0) {
                    if (mImages.size() == maxSize) {
                        mImages.remove(position);
                    } else {
                        mImages.remove(position - 1);
                    }
                } else {
                    mImages.remove(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<String> getImages() {
        return mImages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Image rows always use the delete layout. The add tile uses the constructor's
        // layoutResource, which must contain a RelativeLayout with id iv_image for ViewHolderTwo.
        if (viewType == VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_image_delete, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(layoutResource, parent, false);
            return new ViewHolderTwo(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            String path;
            if (mAddImageLocation == 0) {
                // This is the same position-to-index shift that removeImages uses.
                if (mImages.size() == maxSize) {
                    path = mImages.get(position);
                } else {
                    path = mImages.get(position - 1);
                }
            } else {
                path = mImages.get(position);
            }

            boolean isCutImage = ImageUtil.isCutImage(mContext, path);

            // When isAndroidQ is true and ImageUtil does not class the path as a cut image, Glide
            // loads it through a content Uri; otherwise it loads the plain path.
            if (isAndroidQ && !isCutImage) {
                Glide.with(mContext).load(UriUtils.getImageContentUri(mContext, path)).into(((ViewHolder) holder).ivImage);
            } else {
                Glide.with(mContext).load(path).into(((ViewHolder) holder).ivImage);
            }

            ((ViewHolder) holder).btnDelete.setOnClickListener(view -> {
                if (listenerCallback != null) {
                    // This sends the adapter position, not the list index; removeImages converts
                    // it.
                    listenerCallback.clickPosition(position);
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
        // One extra slot is added for the tile while there is room: with maxSize 9 and 4 images
        // this returns 5, and with 9 images it returns 9.
        if (mImages.size() < maxSize) {
            return mImages.size() + 1;
        }
        return mImages.size();
    }

    public void refresh(ArrayList<String> imageDatas) {
        // The caller's list is stored by reference, so later changes to it show on the next bind.
        mImages = imageDatas;
        notifyDataSetChanged();
    }

    private static final int VIEW = 1;
    private static final int ADD_VIEW = 2;

    @Override
    public int getItemViewType(int position) {
        // With location 0 and room left, position 0 is the tile; when the list is full, every
        // position is an image.
        if (mAddImageLocation == 0) {
            if (mImages.size() == maxSize) {
                return VIEW;
            } else {
                if (position == 0) {
                    return ADD_VIEW;
                } else {
                    return VIEW;
                }
            }
        } else {
            if (isShowAdd(position)) {
                return ADD_VIEW;
            } else {
                return VIEW;
            }
        }
    }

    /**
     * The tile's position equals the list size, just past the last image. When the list is full,
     * getItemCount never reaches that position, so VIEW is returned.
     */
    private boolean isShowAdd(int position) {
        return position == mImages.size();
    }

    /**
     * Holder for one image row, which has an image and a delete button.
     */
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
     * Holder for the add tile, whose root is looked up by id as a RelativeLayout.
     */
    static class ViewHolderTwo extends RecyclerView.ViewHolder {
        RelativeLayout imageViewAdd;

        public ViewHolderTwo(View itemView) {
            super(itemView);
            imageViewAdd = itemView.findViewById(R.id.iv_image);
        }
    }
}
