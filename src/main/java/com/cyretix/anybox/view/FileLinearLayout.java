/*
 * A horizontal bottom bar of file actions. Each init method inflates one item_bottom_file_opo per
 * icon, gives every item equal width, and records an enabled flag per position in isShowState. The
 * status setters then recolour items and toggle those flags by position. A click reaches
 * OnClickItemListener as the item's tag plus one, and only when its flag is set. A bar must be
 * built before any setter or is*File getter runs, since those index the arrays and list it fills.
 */
package com.cyretix.anybox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyretix.anybox.R;
import com.cyretix.anybox.ui.viewmodel.HomeViewModel;

import java.util.ArrayList;
import java.util.List;

public class FileLinearLayout extends LinearLayout implements View.OnClickListener {

    private final Context mContext;
    /**
     * Five slots cap a bar at five items, and setLayout writes slot i directly.
     */
    private final TextView[] mTextViews = new TextView[5];
    private final ImageView[] mImageViews = new ImageView[5];
    /**
     * Holds one flag per child, in child order. The rebuilding init methods clear it together with
     * removeAllViews, because setLayout appends and positions must stay aligned with children.
     */
    private final List<Boolean> isShowState = new ArrayList<>(5);
    private OnClickItemListener listener;

    private Paint mPaint;
    private boolean isFavorites = false;
    private boolean favoritesList = false;

    public FileLinearLayout(Context context) {
        this(context, null);
    }

    public FileLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FileLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // A light grey, 1-pixel divider drawn across the top edge.
        mPaint = new Paint();
        mPaint.setColor(0xFFEBEDF2);
        mPaint.setStrokeWidth(1f);
    }

    public void setOnSelectItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children keeps the divider on top of them at y = 0.
        super.dispatchDraw(canvas);
        canvas.drawLine(0, 0, getMeasuredWidth(), 0, mPaint);
    }

    //企业版首页
    public void initLayoutEnterprise() {
        setOrientation(LinearLayout.HORIZONTAL);
        String[] strs = mContext.getResources().getStringArray(R.array.file_bottom_enterprise);
        int[] images = {R.drawable.vector_drawable_icon_svg_black_download, R.drawable.icon_share,
                R.drawable.vector_drawable_icon_svg_black_delete, R.drawable.vector_drawable_icon_svg_black_more};
        // With no tags, the four items report 1 to 4 in order. The string array needs at least as
        // many entries as there are icons.
        setLayout(strs, images, null);
    }

    /**
     * Uses five icons, so this bar fills every slot.
     */
    public void initLayoutEnterprise1() {
        setOrientation(LinearLayout.HORIZONTAL);
        String[] strs = mContext.getResources().getStringArray(R.array.file_bottom_enterprise1);
        int[] images = {R.drawable.vector_drawable_icon_svg_black_download, R.drawable.icon_share,
                R.drawable.vector_drawable_icon_svg_black_delete, R.drawable.icon_gongxiang,
                R.drawable.vector_drawable_icon_svg_black_more};
        setLayout(strs, images, null);
    }

    //企业版分享详情
    public void initLayoutShare() {
        setOrientation(LinearLayout.HORIZONTAL);
        String[] strs = mContext.getResources().getStringArray(R.array.file_bottom_share);
        int[] images = {R.drawable.icon_fuzhilianjie, R.drawable.icon_quxiaofenxiang};
        setLayout(strs, images, null);
    }

    //分享给我文件
    public void initLayoutMineShareFile(int fileSize, boolean isAll) {
        setOrientation(LinearLayout.HORIZONTAL);
        String[] strs = mContext.getResources().getStringArray(R.array.file_bottom_mine_share_file);
        int[] images = {R.drawable.vector_no_file_share, R.drawable.vector_black_edit, R.drawable.vector_drawable_icon_svg_black_download, R.drawable.vector_drawable_icon_svg_black_more};

        removeAllViews();
        isShowState.clear();
        setLayout(strs, images, null);
        // With isAll, the first two items (unshare and edit) are greyed and their clicks ignored;
        // otherwise both are re-enabled.
        if (isAll) {
            setItemStatus(0, false, R.color.color_gray22, R.drawable.vector_no_file_share_gray);
            setItemStatus(1, false, R.color.color_gray22, R.drawable.vector_gray_edit);
        } else {
            setItemStatus(0, true, R.color.color_black4, R.drawable.vector_no_file_share);
            setItemStatus(1, true, R.color.color_black4, R.drawable.vector_black_edit);
        }
    }


    //其他人分享的文件
    public void initLayoutOtherShareFile(int selectNum, boolean isAll, boolean isDir) {
        setOrientation(LinearLayout.HORIZONTAL);
        String[] strs = mContext.getResources().getStringArray(R.array.file_bottom_other_share_file);
        int[] images = {R.drawable.vector_drawable_icon_svg_black_download, R.drawable.vector_drawable_icon_svg_black_delete, R.drawable.vector_drawable_icon_svg_black_rename};

        removeAllViews();
        isShowState.clear();
        setLayout(strs, images, null);
        // Applies the selection rules right after building, so the new bar starts in a state that
        // matches the selection.
        OtherShareStatus(selectNum, isAll, isDir);
    }

    /**
     * Order matters: the isDir step runs last, so a directory leaves delete and rename disabled
     * whatever selectNum is.
     */
    public void OtherShareStatus(int selectNum, boolean isAll, boolean isDir) {
        // Rename is disabled when selectNum is above 1.
        if (selectNum > 1) {
            setItemStatus(2, false, R.color.color_gray22, R.drawable.vector_drawable_icon_svg_grey_rename);
        } else {
            setItemStatus(2, true, R.color.color_black4, R.drawable.vector_drawable_icon_svg_black_rename);
        }


        if (isDir) {
            setItemStatus(1, false, R.color.color_gray22, R.drawable.icon_svg_grey2_delete);
            setItemStatus(2, false, R.color.color_gray22, R.drawable.vector_drawable_icon_svg_grey_rename);
        }
    }

    //设置分享链接
    public void setLinkShare(int selectNum, boolean isDir) {
        if (selectNum > 1) {
            setItemStatus(0, false, R.color.color_gray22, R.drawable.icon_svg_grey2_fuzhilianjie);
        } else {
            setItemStatus(0, true, R.color.color_black4, R.drawable.icon_fuzhilianjie);
        }


    }


    /**
     * Needs a bar of at least four items, such as initLayoutEnterprise. Share and the fourth item
     * are always re-enabled, while delete is disabled under the SHARE call type.
     */
    public void setLinkEnterprise(int selectNum, boolean isDir) {
        setItemStatus(3, true, R.color.color_black4, R.drawable.icon_gongxiang);
        setItemStatus(1, true, R.color.color_black4, R.drawable.icon_share);
        if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.SHARE) {
            setItemStatus(2, false, R.color.color_gray22, R.drawable.icon_svg_grey2_delete);
        } else {
            setItemStatus(2, true, R.color.color_black4, R.drawable.vector_drawable_icon_svg_black_delete);
        }
    }

    //设置office 文件菜单
    public void setOfficeMenu(int selectNum, boolean isDir) {
        setItemStatus(3, true, R.color.color_black4, R.drawable.vector_drawable_icon_svg_black_more);
        if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.SHARE) {
            setItemStatus(2, false, R.color.color_gray22, R.drawable.icon_svg_grey2_delete);
        } else {
            setItemStatus(2, true, R.color.color_black4, R.drawable.vector_drawable_icon_svg_black_delete);
        }
    }


    //私有空间: 收藏 下载 链接 删除 更多
    public void initLayout() {
        // With no tags, favourite, download, link, delete and more report 1 to 5.
        setOldLayout(R.array.file_bottom_private, new int[]{R.drawable.ic_file_start, R.drawable.vector_drawable_icon_svg_black_download,
                R.drawable.icon_fuzhilianjie, R.drawable.vector_drawable_icon_svg_black_delete, R.drawable.vector_drawable_icon_svg_black_more}, null);
    }

    //外部存储: 下载 重命名 删除 更多
    public void initLayout1() {
        setOldLayout(R.array.file_bottom_external, new int[]{R.drawable.vector_drawable_icon_svg_black_download,
                R.drawable.vector_drawable_icon_svg_black_rename, R.drawable.vector_drawable_icon_svg_black_delete, R.drawable.vector_drawable_icon_svg_black_more}, null);
    }

    //公共空间: 下载 链接 删除 更多, reported as 2..5 like the private bar without its favourite item
    public void initLayout2() {
        // Example: delete is the third item with tag 3, so it reports 4, the same value delete has
        // in the private bar.
        setOldLayout(R.array.file_bottom_public, new int[]{R.drawable.vector_drawable_icon_svg_black_download, R.drawable.icon_fuzhilianjie,
                R.drawable.vector_drawable_icon_svg_black_delete, R.drawable.vector_drawable_icon_svg_black_more}, new int[]{1, 2, 3, 4});
    }

    //外部存储空间: 下载 详情 移动 复制
    public void initLayout3() {
        setOldLayout(R.array.file_bottom_external_space, new int[]{R.drawable.vector_drawable_icon_svg_black_download,
                R.drawable.vector_drawable_icon_svg_black_info, R.drawable.vector_drawable_icon_svg_black_move, R.drawable.vector_drawable_icon_svg_black_copy}, null);
    }

    //分类文件: 收藏 下载 链接 重命名 更多
    public void initLayout4() {
        setOldLayout(R.array.file_bottom_other, new int[]{R.drawable.ic_file_start, R.drawable.vector_drawable_icon_svg_black_download,
                R.drawable.icon_fuzhilianjie, R.drawable.vector_drawable_icon_svg_black_rename, R.drawable.vector_drawable_icon_svg_black_more}, null);
    }

    /**
     * Clears the children and flags first, so a screen can call any of these repeatedly to switch
     * bars.
     */
    private void setOldLayout(int array, int[] images, int[] tags) {
        setOrientation(LinearLayout.HORIZONTAL);
        removeAllViews();
        isShowState.clear();
        setLayout(mContext.getResources().getStringArray(array), images, tags);
    }

    /** The favourites list: the favourite item then removes favourites. */
    public void setFavorites(boolean favoritesList) {
        this.favoritesList = favoritesList;
    }

    /** Whether all selected files are favourites already. */
    public void isFavorites(boolean isFavorites) {
        this.isFavorites = isFavorites;
    }

    /** The favourite item (first) reads "remove" when all are favourites, and works only when enabled. */
    public void setFavoritesStatus(boolean isFavorites, boolean enabled) {
        this.isFavorites = isFavorites;
        // When favoritesList is set, the label is the remove text even if isFavorites is false.
        mTextViews[0].setText(isFavorites || favoritesList ? R.string.oldfiles_unfavorite : R.string.oldfiles_favorite);
        // The icon is the same drawable either way; only the text colour and the enabled flag
        // follow enabled.
        setItemStatus(0, enabled, enabled ? R.color.color_black4 : R.color.color_gray22, R.drawable.ic_file_start);
    }

    /** Enables the item at the given position (the link item of the bar). */
    public void setLink(boolean enabled, int position) {
        setItemStatus(position, enabled, enabled ? R.color.color_black4 : R.color.color_gray22, 
                enabled ? R.drawable.icon_fuzhilianjie : R.drawable.icon_svg_grey2_fuzhilianjie);
    }

    /** Enables the download item of a bar that starts with it. */
    public void setPublicDownload(boolean enabled) {
        setItemStatus(0, enabled, enabled ? R.color.color_black4 : R.color.color_gray22,
                enabled ? R.drawable.vector_drawable_icon_svg_black_download : R.drawable.vector_drawable_icon_svg_grey_download);
    }

    /** Enables the details item at the given position. */
    public void setInfoIcon(boolean enabled, int position) {
        setItemStatus(position, enabled, enabled ? R.color.color_black4 : R.color.color_gray22,
                enabled ? R.drawable.vector_drawable_icon_svg_black_info : R.mipmap.icon_svg_grey_info);
    }

    /**
     * tab is a child position, so the current bar must have an item there, otherwise
     * isShowState.set throws IndexOutOfBoundsException.
     */
    private void setItemStatus(int tab, boolean effective, int textColor, int img) {
        mTextViews[tab].setTextColor(ContextCompat.getColor(mContext, textColor));
        mImageViews[tab].setImageResource(img);
        isShowState.set(tab, effective);
    }

    /**
     * Each getter reads a fixed position, so its meaning depends on the bar; in the other-share
     * bar, for example, position 1 is delete. isAllShareFile reads position 3, so it needs a bar
     * of at least four items.
     */
    public boolean isDownFile() {
        return isShowState.get(0);
    }

    public boolean isShareFile() {
        return isShowState.get(1);
    }

    public boolean isAllShareFile() {
        return isShowState.get(3);
    }

    public boolean isDeleteFile() {
        return isShowState.get(2);
    }

    /**
     * Only the look of item 1 changes. Its flag in isShowState is left as it is, so clicks on it
     * still reach the listener.
     */
    public void setDownload(boolean isPublic) {
        if (isPublic) {
            mTextViews[1].setTextColor(ContextCompat.getColor(mContext, R.color.color_black4));
            mImageViews[1].setImageResource(R.drawable.vector_drawable_icon_svg_black_download);
        } else {
            mTextViews[1].setTextColor(ContextCompat.getColor(mContext, R.color.color_gray22));
            mImageViews[1].setImageResource(R.drawable.vector_drawable_icon_svg_grey_download);
        }
    }

    /**
     * Builds one item per icon, each enabled by default. A width of 0 with weight 1 splits the
     * bar's width equally. The tag defaults to the position unless tags supplies another value.
     */
    private void setLayout(String[] strs, int[] images, int[] tags) {
        for (int i = 0; i < images.length; i++) {
            isShowState.add(true);
            LinearLayout linearLayout = (LinearLayout) View.inflate(mContext, R.layout.item_bottom_file_opo, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            linearLayout.setLayoutParams(params);

            mTextViews[i] = linearLayout.findViewById(R.id.tv_file_opo);
            mImageViews[i] = linearLayout.findViewById(R.id.iv_file_opo);
            mImageViews[i].setImageResource(images[i]);
            mTextViews[i].setText(strs[i]);
            if (tags != null) {
                linearLayout.setTag(tags[i]);
            } else {
                linearLayout.setTag(i);
            }
            linearLayout.setOnClickListener(this);

            addView(linearLayout);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener gets a 1-based value: the first item reports 1 (or its tag + 1).
        int mTag = (int) v.getTag();
        // The enabled check uses the child's position, while the reported value uses its tag. A
        // click on a disabled item is dropped without notice.
        if (isShowState.get(indexOfChild(v))) {
            if (listener != null) {
                listener.clickItem(mTag + 1);
            }
        }
    }

    public interface OnClickItemListener {
        void clickItem(int tag);
    }
}
