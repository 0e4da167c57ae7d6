/*
 * Binds each post summary row (author name, title, expandable body text and avatar) and reports a
 * tap on the row's content area, with that post, through SelectListenerCallback. The avatar URL
 * comes from the post's figureurl field, a JSON string parsed with Gson into FigureUrl.
 */
package com.cyretix.anybox.ui.main.planet.activity.post.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.ui.main.planet.bean.FigureUrl;
import com.cyretix.anybox.ui.main.planet.bean.post.PlanetPostContentInfo;
import com.cyretix.anybox.ui.main.planet.inter.SelectListenerCallback;
import com.cyretix.anybox.ui.main.planet.ui.ExpandableTextView;
import com.cyretix.anybox.util.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.util.List;

public class PlanetPostContentAdapter extends BaseQuickAdapter<PlanetPostContentInfo, BaseViewHolder> {

    protected Activity context;
    private final SelectListenerCallback selectListenerCallback;

    public PlanetPostContentAdapter(List<PlanetPostContentInfo> mPlanetPostContentInfo, Activity context, SelectListenerCallback selectListenerCallback) {
        super(R.layout.item_planet_post_content, mPlanetPostContentInfo);
        this.context = context;
        this.selectListenerCallback = selectListenerCallback;
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanetPostContentInfo item) {
        helper.setText(R.id.tv_user_name, item.getName());
        helper.setText(R.id.tv_art_title, item.getArt_title());
        ExpandableTextView content = helper.getView(R.id.etv_art_content);
        // The body text wraps to the screen width less 20dp, converted by dp2px below.
        content.initWidth(context.getWindowManager().getDefaultDisplay().getWidth() - dp2px(context, 20));
        content.setHasAnimation(true);
        content.setCloseInNewLine(true);
        content.setOriginalText(item.getArt_content());
        // An empty figureurl skips parsing and loads an empty URL with ic_head as placeholder; a
        // null pic becomes "" and a relative one gets Constants.BASE_URL in front.
        if (!TextUtils.isEmpty(item.getFigureurl())) {
            FigureUrl figureUrl = new Gson().fromJson(item.getFigureurl(), FigureUrl.class);
            String url = figureUrl.getPic();
            url = url == null ? "" : url;
            if (url.startsWith("http")) {
                // mContext here comes from BaseQuickAdapter; the Activity field is used only for
                // the display width.
                ImageLoader.displayImageNoAnimate(mContext, url, (ImageView) helper.getView(R.id.iv_image), R.drawable.ic_head);
            } else {
                ImageLoader.displayImageNoAnimate(mContext, Constants.BASE_URL + url, (ImageView) helper.getView(R.id.iv_image), R.drawable.ic_head);
            }
        } else {
            ImageLoader.displayImageNoAnimate(mContext, "", (ImageView) helper.getView(R.id.iv_image), R.drawable.ic_head);
        }
        LinearLayout ll_planet_content = helper.getView(R.id.ll_planet_content);
        ll_planet_content.setOnClickListener(view -> {
            selectListenerCallback.UserPlanetCallback(item);
        });
    }

    /**
     * Holds the first non-zero result of dp2px and is shared by every instance.
     */
    private static int res;

    /**
     * Converts dp to pixels, rounding half away from zero: 20dp at density 2.0 gives 40.5, which
     * truncates to 40. Once res is non-zero, that stored value is returned for any later dpValue.
     */
    public static int dp2px(Context context, float dpValue) {
        if (res == 0) {
            final float scale = context.getResources().getDisplayMetrics().density;
            if (dpValue < 0) {
                res = -(int) (-dpValue * scale + 0.5f);
            } else {
                res = (int) (dpValue * scale + 0.5f);
            }
        }
        return res;
    }
}
