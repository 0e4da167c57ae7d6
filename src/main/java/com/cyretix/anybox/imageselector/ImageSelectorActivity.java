/*
 * Shows the phone's images in a three-column grid, lets the user pick some and returns their paths
 * to the caller. onCreate reads the limit and single mode from the starting intent and fills the
 * image list once. Each tap changes the shared picked list and rebinds that cell. confirm hands
 * that list back as the result and closes the screen.
 */
package com.cyretix.anybox.imageselector;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyretix.anybox.databinding.ActivityImageSelectBinding;
import com.cyretix.anybox.databinding.AdapterImagesItemBinding;
import com.cyretix.anybox.imageselector.utils.ImageSelector;
import com.cyretix.anybox.imageselector.utils.UriUtils;
import com.cyretix.anybox.imageselector.utils.VersionUtils;

import java.util.ArrayList;

/**
 * The image picker that ImageSelector starts: a grid of the phone's images; a tap picks or drops
 * one (up to the given count; a single pick returns at once), confirm returns the picked paths.
 */
public class ImageSelectorActivity extends AppCompatActivity {
    /**
     * The paths shown in the grid, newest first; an adapter position indexes into this list.
     */
    private final ArrayList<String> images = new ArrayList<>();
    /**
     * Kept in tap order and returned unchanged by confirm.
     */
    private final ArrayList<String> picked = new ArrayList<>();
    /**
     * Zero or less means no limit; it is zero when the intent lacks the extra.
     */
    private int max;
    private boolean single;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityImageSelectBinding b = ActivityImageSelectBinding.inflate(getLayoutInflater());
        setContentView(b.getRoot());
        max = getIntent().getIntExtra(ImageSelector.MAX_SELECT_COUNT, 0);
        single = getIntent().getBooleanExtra(ImageSelector.IS_SINGLE, false);
        // This is a copy of the preloaded list when one is ready, otherwise a MediaStore query run
        // here on the main thread.
        images.addAll(ImageSelector.loadImages(this));
        b.rvImage.setLayoutManager(new GridLayoutManager(this, 3));
        b.rvImage.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                AdapterImagesItemBinding item = AdapterImagesItemBinding.inflate(getLayoutInflater(), parent, false);
                // A translucent black mask, shown only over picked cells.
                item.ivMasking.setBackgroundColor(0x88000000);
                return new RecyclerView.ViewHolder(item.getRoot()) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                AdapterImagesItemBinding item = AdapterImagesItemBinding.bind(holder.itemView);
                String path = images.get(position);
                // From Android 10 on, each bind runs a MediaStore query for the content URI,
                // falling back to a file URI.
                Glide.with(item.ivImage).load(VersionUtils.isAndroidQ() ? UriUtils.getImageContentUri(ImageSelectorActivity.this, path) : path).into(item.ivImage);
                item.ivMasking.setVisibility(picked.contains(path) ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(v -> {
                    // remove returns true when the path was already picked, so the tap drops it.
                    // Otherwise the path is added only under the limit: with max 3 and three
                    // picked, a fourth tap changes nothing.
                    if (!picked.remove(path) && (max <= 0 || picked.size() < max)) {
                        picked.add(path);
                    }
                    // In single mode the first pick returns at once. A tap that drops the current
                    // pick leaves the list empty and stays on screen.
                    if (single && !picked.isEmpty()) {
                        confirm();
                    }
                    // Rebinds the cell so its mask matches the new state.
                    notifyItemChanged(holder.getAdapterPosition());
                });
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
        b.tvConfirm.setOnClickListener(v -> confirm());
    }

    private void confirm() {
        // With nothing picked, the confirm button still returns RESULT_OK with an empty list.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, picked)
                .putExtra(ImageSelector.IS_CAMERA_IMAGE, false));
        finish();
    }
}
