/*
 * Shows a dialog, sized with a 0.85 fraction passed to the base dialog, that lists local album
 * folders and reports the tapped one. When the view is built, the list is filled from
 * LocalFile.findAlbumFolder and each row shows the folder name, image count and an optional
 * thumbnail. Tapping a row passes its FolderImageBean to the SelectType callback and then
 * dismisses. Dismissal clears the callback, so it is the only state shared between selection and
 * closing.
 */
package com.cyretix.anybox.ui.main.upload;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.bean.FolderImageBean;
import com.cyretix.anybox.ui.dialog.BaseDialogPercent;
import com.cyretix.anybox.ui.select.LocalFile;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AlbumSelectDialog extends BaseDialogPercent {
    /**
     * Set to null by dismiss, so no later tap can reach the caller, even if the same instance is
     * shown again.
     */
    private SelectType mSelectType;
    private final Activity mActivity;
    private RecyclerView mListView;
    private TextView dialog_back;

    public AlbumSelectDialog(Activity context, SelectType selectType) {
        super(context, 0.85f);
        mActivity = context;
        mSelectType = selectType;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_album_select;
    }

    @Override
    protected void initView(View v) {
        dialog_back = v.findViewById(R.id.dialog_back);
        dialog_back.setOnClickListener(view -> {
            dismiss();
        });

        mListView = v.findViewById(R.id.album_list);
        // Must run after mListView is found, because getAlbum sets the adapter and layout manager
        // on it.
        getAlbum();
    }

    public void getAlbum() {
        // The folder scan runs on the calling thread each time getAlbum is called.
        ArrayList<FolderImageBean> list = LocalFile.findAlbumFolder(mActivity, "");
        AlbumAdapter adapter = new AlbumAdapter(R.layout.item_select_image_folder, list);
        mListView.setAdapter(adapter);
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FolderImageBean item = (FolderImageBean) adapter.getItem(position);
                // Guards against a null callback, which can be passed to the constructor or left
                // by an earlier dismiss; the tap then only closes the dialog.
                if (mSelectType != null) {
                    mSelectType.onSelect(item);
                }
                // Runs after onSelect, so the callback receives the item before dismiss clears it.
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mSelectType = null;
    }

    public interface SelectType {
        void onSelect(FolderImageBean item);
    }

    static class AlbumAdapter extends BaseQuickAdapter<FolderImageBean, BaseViewHolder> {
        public AlbumAdapter(int layoutResId, List<FolderImageBean> data) {
            super(layoutResId, data);
        }

        // Binding is done here directly; convert is left empty.
        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            FolderImageBean item = getItem(position);
            holder.setText(R.id.tv_name, item.foldername);
            holder.setText(R.id.tv_amount, item.count + "张");
            holder.setVisible(R.id.arrow_right,true);
            // With no bitmap, the image view is cleared.
            if (item.bitmap != null) {
                holder.setImageBitmap(R.id.iv_image, item.bitmap);
            } else {
                holder.setImageDrawable(R.id.iv_image, null);
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, FolderImageBean item) {

        }
    }
}
