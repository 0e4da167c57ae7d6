/*
 * Holds direct references to the views of the view_upload_new layout so callers reach them without
 * repeated lookups. Both inflate overloads build the layout and pass its root to bind. bind looks
 * up the divider, the select-path row, the start-upload text and the upload-path text beneath that
 * root and builds the binding from them. A layout lacking any of these views fails at bind time
 * rather than later, when a field is first used.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;

public final class ViewUploadNewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final LinearLayout llSelectPath;

    @NonNull
    public final TextView tvStartUpload;

    @NonNull
    public final TextView uploadPath;

    private ViewUploadNewBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
            @NonNull LinearLayout llSelectPath, @NonNull TextView tvStartUpload,
            @NonNull TextView uploadPath) {
        this.rootView = rootView;
        this.divider = divider;
        this.llSelectPath = llSelectPath;
        this.tvStartUpload = tvStartUpload;
        this.uploadPath = uploadPath;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewUploadNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewUploadNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the root's layout parameters are resolved against it, but
        // attachment stays false here and is done by addView below; the returned root is inside
        // the parent only when attachToParent is true.
        View root = inflater.inflate(R.layout.view_upload_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewUploadNewBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        missingId: {
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.ll_select_path;
            LinearLayout llSelectPath = ViewBindings.findChildViewById(rootView, id);
            if (llSelectPath == null) {
                break missingId;
            }

            id = R.id.tv_start_upload;
            TextView tvStartUpload = ViewBindings.findChildViewById(rootView, id);
            if (tvStartUpload == null) {
                break missingId;
            }

            id = R.id.upload_path;
            TextView uploadPath = ViewBindings.findChildViewById(rootView, id);
            if (uploadPath == null) {
                break missingId;
            }

            // The root itself must be a ConstraintLayout; any other root type makes this cast
            // throw ClassCastException.
            return new ViewUploadNewBinding((ConstraintLayout) rootView, divider, llSelectPath,
                    tvStartUpload, uploadPath);
        }
        // id still holds the last id looked up, which is the one not found; for example, it is
        // R.id.tv_start_upload when only the first two lookups succeeded.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
