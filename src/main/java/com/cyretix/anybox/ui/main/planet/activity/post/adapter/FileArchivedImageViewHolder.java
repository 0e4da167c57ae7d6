/*
 * Holds the name, size, image and checkbox views of one archived-image row, looked up once by id
 * in the constructor so binding can reuse them for each recycled row.
 */
package com.cyretix.anybox.ui.main.planet.activity.post.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.github.chrisbanes.photoview.PhotoView;

//   自定义 ViewHolder 类，对每一项的控件初始化
public class FileArchivedImageViewHolder extends RecyclerView.ViewHolder {
    public TextView tvName, tvFileSize;
    public PhotoView pvImage;
    public CheckBox cbImage;

    public FileArchivedImageViewHolder(View view) {
        super(view);
        tvName = view.findViewById(R.id.tv_name);
        pvImage = view.findViewById(R.id.pv_image);
        tvFileSize = view.findViewById(R.id.tv_file_size);
        cbImage = view.findViewById(R.id.cb_image);

    }
}
