/*
 * Holds references to the views of one vskit_process_item row under a RelativeLayout root: a check
 * box image, a date text, a rounded icon, a name text and a size text. inflate builds the view
 * tree and hands its root to bind. bind resolves each child by id in a fixed order and throws
 * NullPointerException with the resource name of the first id it cannot find. The binding keeps no
 * state beyond these final references, so one instance belongs to one inflated row.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class VskitProcessItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView linearCheckbox;

    @NonNull
    public final TextView linearFileDate;

    @NonNull
    public final RoundedImageView vskitIcon;

    @NonNull
    public final TextView vskitName;

    @NonNull
    public final TextView vskitSize;

    private VskitProcessItemBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView linearCheckbox, @NonNull TextView linearFileDate,
            @NonNull RoundedImageView vskitIcon, @NonNull TextView vskitName,
            @NonNull TextView vskitSize) {
        this.rootView = rootView;
        this.linearCheckbox = linearCheckbox;
        this.linearFileDate = linearFileDate;
        this.vskitIcon = vskitIcon;
        this.vskitName = vskitName;
        this.vskitSize = vskitSize;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VskitProcessItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VskitProcessItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false lets the row's layout parameters come from
        // it without adding the row; only attachToParent true adds it, through addView.
        View root = inflater.inflate(R.layout.vskit_process_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VskitProcessItemBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        missingId: {
            id = R.id.linear_checkbox;
            ImageView linearCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (linearCheckbox == null) {
                break missingId;
            }

            id = R.id.linear_file_date;
            TextView linearFileDate = ViewBindings.findChildViewById(rootView, id);
            if (linearFileDate == null) {
                break missingId;
            }

            id = R.id.vskit_icon;
            // The view found under this id must be a RoundedImageView; findChildViewById returns
            // it typed to the declared variable, so a view of another class here fails with
            // ClassCastException.
            RoundedImageView vskitIcon = ViewBindings.findChildViewById(rootView, id);
            if (vskitIcon == null) {
                break missingId;
            }

            id = R.id.vskit_name;
            TextView vskitName = ViewBindings.findChildViewById(rootView, id);
            if (vskitName == null) {
                break missingId;
            }

            id = R.id.vskit_size;
            TextView vskitSize = ViewBindings.findChildViewById(rootView, id);
            if (vskitSize == null) {
                break missingId;
            }

            // Reached only after all five lookups succeeded; the root must be a RelativeLayout or
            // the cast throws.
            return new VskitProcessItemBinding((RelativeLayout) rootView, linearCheckbox,
                    linearFileDate, vskitIcon, vskitName, vskitSize);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
