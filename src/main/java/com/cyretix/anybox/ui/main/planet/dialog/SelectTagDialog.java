/*
 * Builds a dialog for picking up to three tags from a candidate list, shown as two flow layouts
 * that move a tag between them when it is tapped. The Builder takes the title, message, candidate
 * names and button callbacks through chained setters. create() inflates the layout, binds the
 * candidate list and the Builder's own selectedTags list to two TagAdapters and wires the buttons.
 * On the negative button the selection is looked up through TagHelper, and the matching names are
 * handed to the callback as one semicolon-joined string.
 */
package com.cyretix.anybox.ui.main.planet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.db.helper.TagHelper;
import com.cyretix.anybox.ui.dialog.OnClickListenerCallback;
import com.cyretix.anybox.util.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectTagDialog extends Dialog {
    public SelectTagDialog(Context context) {
        super(context);
    }

    public SelectTagDialog(Context context, int theme) {
        super(context, theme);
    }

    protected SelectTagDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    public static class Builder{
        private String message;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * The caller's candidate list, kept by reference and changed in place as tags move between
         * the layouts, so the caller sees each removal and addition.
         */
        private List<String> tagNames;
        /**
         * The current selection, owned by the Builder and capped at three entries by the candidate
         * click handler. It survives across create() calls on the same Builder.
         */
        private final List<String> selectedTags = new ArrayList<>();
        private View contentView;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private OnClickListenerCallback negativeButtonClickListener;
        private final Context context;
        /**
         * Assigned inside create() as each adapter is built. The click handlers read both fields,
         * which works because taps only arrive after create() has set them.
         */
        private TagAdapter candidateAdapter,selectedAdapter;

        public Builder(Context context){
            this.context = context;
        }
        /**
         * Replaces the negative callback. It is only wired in create() when a negative button text
         * is set.
         */
        public void setCallBack(OnClickListenerCallback onClickListenerCallback){
            negativeButtonClickListener = onClickListenerCallback;
        }

        public Builder setMessage(String message){
            this.message = message;
            return this;
        }
        public Builder setMessage(int message){
            this.message = (String) context.getText(message);
            return this;
        }
        public Builder setTitle(int title){
            this.title = (String) context.getText(title);
            return this;
        }
        public Builder setTitle(String title){
            this.title = title;
            return this;
        }
        /**
         * The list must be modifiable, since taps call remove and add on it.
         */
        public Builder setTagNames(List<String> tags){
            this.tagNames = tags;
            return this;
        }
        public Builder setContentView(View v){
            this.contentView = v;
            return this;
        }
        public Builder setPositiveButton(int positiveButtonText ,DialogInterface.OnClickListener listener){
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }
        public Builder setPositiveButton(String positiveButtonText ,DialogInterface.OnClickListener listener){
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }
        public Builder setNegativeButton(int negativeButtonText ,OnClickListenerCallback callback){
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = callback;
            return this;
        }
        public Builder setNegativeButton(String negativeButtonText ,OnClickListenerCallback callback){
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = callback;
            return this;
        }

        /**
         * Each call builds a fresh dialog but reuses the Builder's selection and the caller's
         * candidate list, so tags moved in an earlier dialog stay moved.
         */
        public SelectTagDialog create(){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            SelectTagDialog dialog = new SelectTagDialog(context, R.style.myDialog);
            View layout = inflater.inflate(R.layout.dialog_select_tag_dialog, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ((TextView)layout.findViewById(R.id.title)).setText(title);
            TagFlowLayout candidateLayout = layout.findViewById(R.id.tfl_flowlayout1);
            TagFlowLayout selectedLayout = layout.findViewById(R.id.tfl_flowlayout);
            // The upper layout lists the available tags from tagNames with a "+ " prefix. The
            // lower layout lists selectedTags, which is the current selection.
            candidateLayout.setAdapter(candidateAdapter = new TagAdapter(tagNames) {
                @Override
                public View getView(FlowLayout parent, int position, Object t) {
                    RelativeLayout viewRoot = (RelativeLayout) LayoutInflater.from(context)
                            .inflate(R.layout.item_select_tag, candidateLayout, false);
                    TextView tvName = viewRoot.findViewById(R.id.tv_name);
                    tvName.setText("+ "+t);
                    tvName.setOnClickListener(v->{
                        // Moves the tapped tag from the candidates to the selection. With tagNames
                        // [a, b, c], tapping b gives selected [b] and candidates [a, c]. A fourth
                        // pick shows a toast and changes nothing. Both adapters are notified so
                        // both layouts redraw.
                        if (selectedTags.size()<3){
                            selectedTags.add(String.valueOf(t));
                            tagNames.remove(position);
                            candidateAdapter.notifyDataChanged();
                            selectedAdapter.notifyDataChanged();
                        }else {
                            ToastUtils.toast(context.getString(R.string.FAMILY0690));
                        }
                    });
                    return viewRoot;
                }
            });
            selectedLayout.setAdapter(selectedAdapter = new TagAdapter(selectedTags) {
                @Override
                public View getView(FlowLayout parent, int position, Object t) {
                    RelativeLayout viewRoot = (RelativeLayout) LayoutInflater.from(context)
                            .inflate(R.layout.item_select_tag, selectedLayout, false);
                    TextView tvName = viewRoot.findViewById(R.id.tv_name);
                    tvName.setText(String.valueOf(t));
                    tvName.setOnClickListener(v->{
                        // Moves a tag back to the end of the candidate list, so the order can
                        // change. With candidates [a, c] and selected [b], tapping b gives
                        // candidates [a, c, b].
                        selectedTags.remove(position);
                        tagNames.add(String.valueOf(t));
                        selectedAdapter.notifyDataChanged();
                        candidateAdapter.notifyDataChanged();
                    });
                    return viewRoot;
                }
            });
            // positive button
            if (positiveButtonText != null){
                ((TextView) layout.findViewById(R.id.positiveTextView)).setText(positiveButtonText);
                if (positiveButtonClickListener != null){
                    layout.findViewById(R.id.positiveTextView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // No text is passed, and the dialog is not dismissed here.
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            }else {
                layout.findViewById(R.id.positiveTextView).setVisibility(View.GONE);
            }

            // second button
            if (negativeButtonText != null){
                ((TextView) layout.findViewById(R.id.negativeTextView)).setText(negativeButtonText);
                // With negative text but no callback, the button is shown but does nothing when
                // tapped.
                if (negativeButtonClickListener != null){
                    layout.findViewById(R.id.negativeTextView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty selection only shows a toast. Otherwise TagHelper maps the
                            // selected names to a list. If that list is null or empty, a toast is
                            // shown and the callback is skipped. If not, its entries are joined
                            // with ";", so [x, y] becomes "x;y".
                            if (selectedTags!=null && selectedTags.size()>0){
                                List<String> tabNames = TagHelper.getInstance().getTagByNames(selectedTags);
                                if (tabNames==null || tabNames.size() == 0){
                                    ToastUtils.toast(context.getString(R.string.FAMILY0697));
                                    return;
                                }
                                String s = String.join(";",tabNames);
                                // The dialog is left open, so dismissing is up to the callback.
                                negativeButtonClickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE,s);
                            }else {
                                ToastUtils.toast(context.getString(R.string.FAMILY0718));
                            }
                        }
                    });
                }
            }else {
                layout.findViewById(R.id.negativeTextView).setVisibility(View.GONE);
            }
            // Without a message, the message view keeps whatever text the layout gives it.
            if (message != null){
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            }

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
