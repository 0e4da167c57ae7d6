/*
 * Custom title bar that inflates layout_common_title into itself, exposes the child views as
 * public fields, and configures them from AppCommonTitle XML attributes. Both constructors go
 * through initView, which reads every attribute, applies them in a fixed order where later steps
 * override earlier ones, and makes the left area finish the host Activity when tapped. The public
 * setters change text, icons and visibility at runtime. setSegmentTabLayoutStyle swaps the left
 * area for a tab strip bound to a ViewPager, with listeners keeping the two in step both ways. The
 * context is cast to Activity, so the view must live in an Activity.
 */
package com.cyretix.enbox.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.cyretix.enbox.R;
import com.cyretix.enbox.base.utils.SystemUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class AppCommonTitle extends LinearLayout {
    /**
     * Public so callers can reach child views directly; they are bound once in initView.
     */
    public LinearLayout title_root, status_bar;
    public ImageView iv_left, iv_red_small;
    public TextView tv_title, tv_right, tv_left, tv_left2;
    public View view_bottom;
    public ImageView iv_right;
    public RelativeLayout rl_left, rl_right, rl_left2;
    public LinearLayout ll_title;
    private SlidingTabLayout stl_tablayout;

    public SlidingTabLayout getStl_tablayout() {
        return stl_tablayout;
    }

    private int bg_title_img;//标题背景
    private int bg_title_color;//标题背景色
    private int left_img;//左边图标
    private int right_img;//右边图标
    private int title_textId;//中间标题id
    private String title_textStr;//中间标题String
    private int text_color;//字体颜色
    private int right_color;//右边字体颜色
    private int left_color;//左边字体颜色
    private boolean need_bottom_view, need_left_view, need_top_view;
    private String right_text;
    private String left_text;
    private String left_text2;

    public AppCommonTitle(Context context) {
        super(context);
        // With null attrs every attribute takes its default, so the status bar spacer, bottom line
        // and left area all stay enabled.
        initView(context, null);
    }

    public AppCommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);

    }

    private void initView(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the layout's children under this LinearLayout, so
        // lookups below search this view's own tree.
        View inflate = View.inflate(context, R.layout.layout_common_title, this);
        title_root = inflate.findViewById(R.id.title_root);
        status_bar = inflate.findViewById(R.id.status_bar);
        iv_left = inflate.findViewById(R.id.iv_left);
        tv_title = inflate.findViewById(R.id.tv_title);
        tv_right = inflate.findViewById(R.id.tv_right);
        tv_left = inflate.findViewById(R.id.tv_left);
        tv_left2 = inflate.findViewById(R.id.tv_left2);
        iv_right = inflate.findViewById(R.id.iv_right);
        rl_left = inflate.findViewById(R.id.rl_left);
        rl_left2 = inflate.findViewById(R.id.rl_left2);
        rl_right = inflate.findViewById(R.id.rl_right);
        ll_title = inflate.findViewById(R.id.ll_title);
        view_bottom = inflate.findViewById(R.id.view_bottom);
        stl_tablayout = inflate.findViewById(R.id.stl_tablayout);
        iv_red_small = inflate.findViewById(R.id.iv_red_small);


        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppCommonTitle);
        bg_title_img = typedArray.getResourceId(R.styleable.AppCommonTitle_bg_title_img, 0);
        // The background colour falls back to white when the attribute is absent.
        bg_title_color = typedArray.getColor(R.styleable.AppCommonTitle_bg_title_color, ContextCompat.getColor(context, R.color.white));
        left_img = typedArray.getResourceId(R.styleable.AppCommonTitle_left_img, 0);
        right_img = typedArray.getResourceId(R.styleable.AppCommonTitle_right_img, 0);
        title_textId = typedArray.getResourceId(R.styleable.AppCommonTitle_title_text, 0);
        title_textStr = typedArray.getString(R.styleable.AppCommonTitle_title_textStr);
        text_color = typedArray.getColor(R.styleable.AppCommonTitle_text_color, 0);//0代表没设置颜色
        right_color = typedArray.getColor(R.styleable.AppCommonTitle_right_color, 0);//0代表没设置颜色
        left_color = typedArray.getColor(R.styleable.AppCommonTitle_left_color, 0);//0代表没设置颜色
        right_text = typedArray.getString(R.styleable.AppCommonTitle_right_text);
        left_text = typedArray.getString(R.styleable.AppCommonTitle_left_text);
        left_text2 = typedArray.getString(R.styleable.AppCommonTitle_left_text2);
        need_top_view = typedArray.getBoolean(R.styleable.AppCommonTitle_need_top_view, true);
        need_bottom_view = typedArray.getBoolean(R.styleable.AppCommonTitle_need_bottom_view, true);
        need_left_view = typedArray.getBoolean(R.styleable.AppCommonTitle_need_left_view, true);


        // A background image wins over the background colour; the colour is applied only when no
        // image is given.
        if (bg_title_img != 0) {
            title_root.setBackgroundResource(bg_title_img);
        } else {
            title_root.setBackgroundColor(bg_title_color);
        }
        // Shows the left icon only when one is given; otherwise its visibility stays as the layout
        // sets it.
        if (left_img != 0) {
            iv_left.setImageResource(left_img);
            iv_left.setVisibility(VISIBLE);
        }
        if (right_img != 0) {
            iv_right.setImageResource(right_img);
            rl_right.setVisibility(VISIBLE);
        }

        // The string title makes ll_title visible, but a resource title applied next replaces the
        // text without changing visibility.
        if (!TextUtils.isEmpty(title_textStr)) {
            ll_title.setVisibility(VISIBLE);
            tv_title.setText(title_textStr);
        }
        if (title_textId != 0) {
            tv_title.setText(title_textId);
        }

        // The common colour goes to all four texts first, so left_color and right_color, applied
        // after it, override their own sides.
        if (text_color != 0) {
            tv_title.setTextColor(text_color);
            tv_right.setTextColor(text_color);
            tv_left.setTextColor(text_color);
            tv_left2.setTextColor(text_color);
        }
        if (left_color != 0) {
            tv_left.setTextColor(left_color);
            tv_left2.setTextColor(left_color);
        }

        if (right_color != 0) {
            tv_right.setTextColor(right_color);
        }

        // Right text takes the right slot and hides the right icon, so with both right_img and
        // right_text set only the text shows.
        if (!TextUtils.isEmpty(right_text)) {
            rl_right.setVisibility(VISIBLE);
            tv_right.setVisibility(VISIBLE);
            iv_right.setVisibility(GONE);
            tv_right.setText(right_text);
        }

        // Left text replaces the left icon inside the same left area.
        if (!TextUtils.isEmpty(left_text)) {
            tv_left.setVisibility(VISIBLE);
            iv_left.setVisibility(GONE);
            tv_left.setText(left_text);
        }

        // The second left text hides the whole left area and shows rl_left2 instead, overriding
        // the two steps above.
        if (!TextUtils.isEmpty(left_text2)) {
            rl_left.setVisibility(GONE);
            rl_left2.setVisibility(VISIBLE);
            tv_left2.setText(left_text2);
        }

        // Sizes the spacer to the system status bar height; the cast requires the context to be an
        // Activity.
        if (need_top_view) {
            status_bar.getLayoutParams().height = SystemUtil.getStatusHeight((Activity) context);
            status_bar.setLayoutParams(status_bar.getLayoutParams());
        }
        if (!need_bottom_view) {
            view_bottom.setVisibility(View.GONE);
        }
        // Runs last, so it hides the left area even if left_img or left_text were set.
        if (!need_left_view) {
            rl_left.setVisibility(View.GONE);
        }
        // Default back action; a listener later set on getRl_left replaces it.
        rl_left.setOnClickListener(v -> {
            ((Activity) getContext()).finish();
        });

    }

    /**
     * Unlike the right_text attribute, this leaves the right icon's visibility unchanged.
     */
    public void setRightText(String text) {
        rl_right.setVisibility(VISIBLE);
        tv_right.setVisibility(VISIBLE);
        tv_right.setText(text);
    }

    /**
     * Sets the click listener on the whole title block, not just the text.
     */
    public void titleClick(OnClickListener listener) {
        ll_title.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        ll_title.setVisibility(VISIBLE);
        tv_title.setText(title);
    }

    /**
     * Takes a string resource id and, like the String overload, makes the title block visible.
     */
    public void setTitle(int title) {
        ll_title.setVisibility(VISIBLE);
        tv_title.setText(title);
    }

    public String getTitle() {
        return tv_title.getText().toString();
    }

    /**
     * Changes only the image; the icon's visibility stays as it was.
     */
    public void setLeftImg(int img) {
        iv_left.setImageResource(img);
    }

    /**
     * Makes the right area visible as well as setting the icon.
     */
    public void setRightImg(int img) {
        rl_right.setVisibility(VISIBLE);
        iv_right.setImageResource(img);
    }

    /**
     * 设置右边图标不显示
     */
    public void setRightImgGone() {
        rl_right.setVisibility(GONE);
    }

    public void setRightImgVisible() {
        rl_right.setVisibility(VISIBLE);
    }
    /**
     * 设置左边区域不显示
     */
   public void setLeftViewGone() {
        // Hides the whole left area, including its back click.
        rl_left.setVisibility(GONE);
    }

    /**
     * segmentTabLayou样式加载
     */
    public void setSegmentTabLayoutStyle(String[] from, ViewPager viewPager, int position, ArrayList<Fragment> fragmentArrayList, FragmentActivity activity) {
        // Hides the left area and shows the tab strip, built from the tab titles, the pager and
        // its fragments.
        rl_left.setVisibility(GONE);
        stl_tablayout.setVisibility(VISIBLE);
        stl_tablayout.setViewPager(viewPager, from, activity, fragmentArrayList);
        stl_tablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The tapped tab index drives the pager; this position shadows the method's
                // parameter.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position1, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position1) {
                // Keeps the highlighted tab in step when the pager is swiped.
                stl_tablayout.setCurrentTab(position1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Applies the starting page after both listeners are attached, so the tab strip follows
        // it.
        viewPager.setCurrentItem(position);
    }

    public ImageView getIv_right() {
        return iv_right;
    }

    public TextView getTv_right() {
        return tv_right;
    }

    public RelativeLayout getRl_left() {
        return rl_left;
    }
    /**
     * Expects a View visibility constant such as VISIBLE or GONE for the small red marker.
     */
    public void setRedShow(int visibility) {
        iv_red_small.setVisibility(visibility);
    }
}
