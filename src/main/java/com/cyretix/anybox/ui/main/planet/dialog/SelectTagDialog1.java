/*
 * Shows a bottom-anchored dialog where the user picks tags from a four-column grid built by
 * AllPlanetTagAdapter. Each time that adapter reports its current selection through
 * SelectCallback, the TagFlowLayout above it is rebuilt to show the chosen tag names. The Done
 * button passes the adapter's selection to the SelectListenerCallback, but only when at least one
 * tag is selected; otherwise it shows a toast. All views, listeners and window sizing are set up
 * in onCreate, so nothing appears before the dialog is shown.
 */
package com.cyretix.anybox.ui.main.planet.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.db.model.TagInfo;
import com.cyretix.anybox.ui.main.planet.adapter.AllPlanetTagAdapter;
import com.cyretix.anybox.ui.main.planet.inter.SelectCallback;
import com.cyretix.anybox.ui.main.planet.inter.SelectListenerCallback;
import com.cyretix.anybox.util.DensityUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectTagDialog1 extends Dialog {


    private final Activity mActivity;
    private final String title;
    private final SelectListenerCallback publicCallbackListener;
    private final List<TagInfo> tagInfoList;
    private final List<String> selectedTags = new ArrayList<String>();
    private RecyclerView rvAllTag;
    private AllPlanetTagAdapter allPlanetTagAdapter;
    /**
     * Holds the flow-layout adapter; it is replaced with a new instance on every selection
     * callback rather than updated in place.
     */
    private TagAdapter adapter;

    /**
     * The title must not be null, because onCreate calls title.length() on it.
     */
    public SelectTagDialog1(Activity context, String title, SelectListenerCallback listener, List<TagInfo> tagInfoList) {
        super(context, R.style.myDialog);
        this.mActivity = context;
        this.title = title;
        this.publicCallbackListener = listener;
        this.tagInfoList = tagInfoList;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = View.inflate(mActivity, R.layout.dialog_add_tag, null);

        rvAllTag = view.findViewById(R.id.rv_all_tag);
        // Four tags per row in the selectable grid.
        rvAllTag.setLayoutManager(new GridLayoutManager(mActivity, 4));
        // 标签
        TagFlowLayout mFlowLayout = view.findViewById(R.id.tfl_flowlayout);

        allPlanetTagAdapter = new AllPlanetTagAdapter(tagInfoList, mActivity);
        allPlanetTagAdapter.setCallback(new SelectCallback() {

            @Override
            public void UserPlanetCallback(Object baseDataBean, int type) {
                // The value is cast to a list of TagInfo and the type argument is ignored. A null
                // list leaves the flow layout showing its previous contents.
                List<TagInfo> tagInfoList = (List<TagInfo>) baseDataBean;
                if (tagInfoList != null) {
                    adapter = new TagAdapter<TagInfo>(tagInfoList) {
                        @Override
                        public View getView(FlowLayout parent, int position, TagInfo s) {
                            // Inflated with mFlowLayout as parent but not attached, so the item's
                            // layout params apply while TagFlowLayout adds the view itself.
                            RelativeLayout tagView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.item_select_tag, mFlowLayout, false);
                            TextView tvName = tagView.findViewById(R.id.tv_name);
                            tvName.setText(String.valueOf(s.getName()));
                            return tagView;
                        }
                    };
                    mFlowLayout.setAdapter(adapter);
                }
            }
        });
        allPlanetTagAdapter.setHasStableIds(true);
        allPlanetTagAdapter.bindToRecyclerView(rvAllTag);
        allPlanetTagAdapter.setEmptyView(View.inflate(mActivity, R.layout.layout_empty_not_search_file, null));
        rvAllTag.setAdapter(allPlanetTagAdapter);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        // An empty title keeps whatever text the layout defines.
        if (title.length() > 0) {
            tvTitle.setText(title);
        }

        TextView tvClose = view.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(view1 -> {
            dismiss();
        });
        TextView tvDone = view.findViewById(R.id.tv_done);
        tvDone.setOnClickListener(view1 -> {
            // The selection must be non-null and non-empty. The dialog is dismissed before the
            // listener receives the list.
            if (allPlanetTagAdapter.getSelectTagInfo() != null && allPlanetTagAdapter.getSelectTagInfo().size() > 0) {
                dismiss();
                publicCallbackListener.UserPlanetCallback(allPlanetTagAdapter.getSelectTagInfo());
            } else {
                ToastUtils.toast(R.string.FAMILY0981);
            }
        });
        getWindow().setWindowAnimations(R.style.share_pop_anim);
        setCancelable(true);
        Point point = new Point();
        // point.x, the display width in pixels, becomes the dialog width below.
        mActivity.getWindowManager().getDefaultDisplay().getSize(point);

        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;
        int heightPixels = outMetrics.heightPixels;
        float density = outMetrics.density;
        int densityDpi = outMetrics.densityDpi;
        // Converts the screen height to dp. For example, 2340 px at density 3.0 gives 780 dp, so
        // the dialog is sized at 730 dp.
        int screenHeight = (int) (heightPixels / density);

        // Fifty dp are taken off the screen height, and the result is converted back to pixels for
        // the window height.
        float dialogHeight = DensityUtil.dip2px(mActivity, screenHeight - 50);


        setContentView(view);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // No vertical offset and no horizontal margin are applied, so the dialog sits flush
        // against the bottom and spans the full width.
        lp.y = DensityUtil.dip2px(mActivity, 0);
        lp.height = (int) (dialogHeight);
        lp.width = point.x - DensityUtil.dip2px(mActivity, 0);

        // Anchors the window to the bottom edge and centres it horizontally.
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        dialogWindow.setAttributes(lp);
        setCancelable(true);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


}
