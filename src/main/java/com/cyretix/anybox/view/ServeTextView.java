/*
 * Shows a horizontal RecyclerView of titles inside this layout, with each item given an equal
 * share of a supplied width. setTabLayout supplies the titles and total width. setStyle or a tap
 * moves the selected position, and each change rebinds every item so only the selected one shows
 * the selected text state and its marker. Taps also report the tapped position to the registered
 * callback.
 */
package com.cyretix.anybox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;

/**
 * Horizontal strip of tab titles. selectedTab holds the selected position, which gets the selected text
 * state and a visible jhV marker.
 */
public class ServeTextView extends RelativeLayout {

    private String[] mTitleText;
    private int mWidth;
    private int selectedTab = 0;
    private final TextAdapter adapter;
    private TextChooseCallBack textChooseCallBack;

    /**
     * Inflates sub_serve_text into this layout itself, then wires its RecyclerView to a horizontal
     * LinearLayoutManager and to the single adapter kept for later refreshes.
     */
    public ServeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View inflate = LayoutInflater.from(context).inflate(R.layout.sub_serve_text, this);
        LinearLayoutManager layoutManage = new LinearLayoutManager(context);
        layoutManage.setOrientation(LinearLayoutManager.HORIZONTAL);
        RecyclerView recyclerView = inflate.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(layoutManage);
        adapter = new TextAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    public ServeTextView(Context context) {
        this(context, null);
    }

    /**
     * Stores the titles and width without refreshing the adapter, so call it before items are
     * bound, since holders read both values when they are created.
     */
    public void setTabLayout(String[] titleText, int mWidth) {
        this.mTitleText = titleText;
        this.mWidth = mWidth;
    }

    /**
     * Moves the selection and rebinds all items but does not fire the callback; an index outside
     * the title range leaves no item selected.
     */
    public void setStyle(int style) {
        selectedTab = style;
        adapter.notifyDataSetChanged();
    }

    /**
     * 选中
     */
    public interface TextChooseCallBack {
        void callback(int pos);
    }

    public void setTextChooseCallBack(TextChooseCallBack textChooseCallBack) {
        this.textChooseCallBack = textChooseCallBack;
    }



    class TextAdapter extends RecyclerView.Adapter<TextAdapter.MyHolder> {
        private final Context mContext;

        TextAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.sub_list_servetext, parent, false));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            // Both branches set state explicitly because a recycled holder keeps whatever its
            // previous position left on it.
            if (position == ServeTextView.this.selectedTab) {
                holder.jhTv.setSelected(true);
                holder.jhV.setVisibility(VISIBLE);
            } else {
                holder.jhTv.setSelected(false);
                holder.jhV.setVisibility(GONE);
            }
            holder.jhTv.setText(mTitleText[position]);
            // The listener captures the bind-time position; the callback runs before the full
            // refresh, which rebinds every item so the old and new selections redraw.
            holder.view.setOnClickListener(view -> {
                ServeTextView.this.selectedTab = position;
                if (ServeTextView.this.textChooseCallBack != null) {
                    ServeTextView.this.textChooseCallBack.callback(position);
                }
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            // Null or empty titles give zero items, so no holder is created and the width division
            // in MyHolder never runs on them.
            return mTitleText != null ? mTitleText.length : 0;
        }

        class MyHolder extends RecyclerView.ViewHolder {
            private final View view;
            private final TextView jhTv;
            private final View jhV;

            private MyHolder(View itemView) {
                super(itemView);
                view = itemView;
                jhTv = itemView.findViewById(R.id.jhTv);
                jhV = itemView.findViewById(R.id.jhV);
                // Integer division splits the width: 300 across three titles gives 100 each, while
                // 100 across three gives 33, leaving one pixel unused.
                itemView.setLayoutParams(new RelativeLayout.LayoutParams(mWidth / mTitleText.length, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }


    }
}
