// Stands in for androidtagview's co.lujun.androidtagview.TagContainerLayout, which Maven Central
// does not serve: shows a list of words as rounded tags that wrap into rows (the row layout is the
// FlowLayout stand-in beside it in stubs/). The rows' callers only hold the view; the planet
// adapters hand it to TagHelperUtil, which fills it through setTags.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

public class TagContainerLayout extends FlowLayout {
    public TagContainerLayout(Context context) {
        super(context);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        if (tags == null) return;
        float dp = getResources().getDisplayMetrics().density;
        for (String tag : tags) {
            TextView view = new TextView(getContext());
            view.setText(tag);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            view.setTextColor(Color.parseColor("#555555"));
            view.setPadding((int) (8 * dp), (int) (2 * dp), (int) (8 * dp), (int) (2 * dp));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(10 * dp);
            background.setColor(Color.parseColor("#F0F0F0"));
            background.setStroke(Math.max(1, (int) dp), Color.parseColor("#CCCCCC"));
            view.setBackground(background);
            MarginLayoutParams lp = new MarginLayoutParams(
                    MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
            lp.setMargins(0, (int) (2 * dp), (int) (6 * dp), (int) (2 * dp));
            addView(view, lp);
        }
    }
}
