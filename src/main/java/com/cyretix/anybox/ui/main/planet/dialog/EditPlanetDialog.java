/*
 * Builds a dialog that edits either a short name or a longer description, chosen by the status
 * flag, with a live length counter and optional positive and negative buttons. The Builder
 * collects text, limits, hint and callbacks through chained setters. create() inflates the layout
 * and attaches both TextWatchers. It then configures only the field that status selects, makes
 * that row visible and wires the buttons. The watchers write into counter views that create()
 * stores on the Builder, so text changes update only the counters of the dialog created most
 * recently. Only the negative callback receives the edited text.
 */
package com.cyretix.anybox.ui.main.planet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.ui.dialog.OnClickListenerCallback;

public class EditPlanetDialog extends Dialog {
    public EditPlanetDialog(Context context) {
        super(context);
    }

    public EditPlanetDialog(Context context, int theme) {
        super(context, theme);
    }

    protected EditPlanetDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder{
        private String title;
        private View contentView;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        private String positiveButtonText;
        private String negativeButtonText;
        private final Context context;
        private String name;
        /**
         * True selects the name field and false the description field. The flag also decides which
         * field's text the negative callback receives.
         */
        private boolean status;
        /**
         * String resource id for the hint. A value of 0 means the default hint for the chosen
         * field.
         */
        private int hint;
        /**
         * Counter views assigned in create(). The watchers dereference them, so they must be set
         * before any text change reaches a watcher.
         */
        private TextView tvNameLimit,tvDescribeLimit;
        private int maxLength,describeMaxLength;
        private OnClickListenerCallback negativeButtonClickListener;

        public Builder(Context context){
            this.context = context;
        }
        /**
         * Replaces the negative callback without touching its text. create() only wires the
         * callback when negativeButtonText is non-null, so a negative button text must still be
         * set.
         */
        public void setCallBack(OnClickListenerCallback onClickListenerCallback){
            negativeButtonClickListener = onClickListenerCallback;
        }
        public Builder setTitle(int title){
            this.title = (String) context.getText(title);
            return this;
        }
        public Builder setHint(int title){
            this.hint = title;
            return this;
        }
        public Builder setName(String name){
            this.name = name;
            return this;
        }
        /**
         * Zero or negative means the default limit, 15 characters for the name. setDescribeMaxLength
         * works the same way for the description, with a default of 50.
         */
        public Builder setMaxLength(int length){
            this.maxLength = length;
            return this;
        }
        public Builder setDescribeMaxLength(int length){
            this.describeMaxLength = length;
            return this;
        }
        public Builder setTitle(String title){
            this.title = title;
            return this;
        }
        public Builder setStatus(boolean status){
            this.status = status;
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

        TextWatcher planetNameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the trimmed length over the limit. Typing " Mars " with no limit set gives
                // "4/15". Because of the trim, the count can be lower than the character count the
                // LengthFilter enforces.
                tvNameLimit.setText(s.toString().trim().length()+"/"+(maxLength>0?maxLength:15));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        TextWatcher planetDescribeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the same format for the description, with its default of 50. A 12-character
                // text with no limit set shows "12/50".
                tvDescribeLimit.setText(s.toString().trim().length()+"/"+(describeMaxLength>0?describeMaxLength:50));
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        };
        /**
         * Drops any input whose source is exactly one space, such as a single typed space. Input
         * of several characters is kept even if it contains spaces.
         */
        private final InputFilter filter = (source, start, end, dest, dstart, dend) -> {
                if (source.equals(" ")){
                    return "";
                }
                return null;
        };
        public EditPlanetDialog create(){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each create() builds a new dialog with the myDialog style. The Builder's state,
            // including the counter views the watchers write to, is shared by every dialog it
            // creates.
            EditPlanetDialog dialog = new EditPlanetDialog(context, R.style.myDialog);
            View layout = inflater.inflate(R.layout.dialog_edit_planet_name, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ((TextView)layout.findViewById(R.id.title)).setText(title);
            tvNameLimit = layout.findViewById(R.id.tv_name_limit);
            tvDescribeLimit = layout.findViewById(R.id.tv_describe_limit);
            EditText etPlanetName = layout.findViewById(R.id.et_planet_name);
            etPlanetName.addTextChangedListener(planetNameWatcher);
            EditText etPlanetDescribe = layout.findViewById(R.id.et_planet_describe);
            etPlanetDescribe.addTextChangedListener(planetDescribeWatcher);
            LinearLayout linEditName = layout.findViewById(R.id.lin_edit_plant_name);
            LinearLayout linEditDescribe = layout.findViewById(R.id.ll_planet_describe);
            // Filters are set before setText, so the initial name is also cut to the limit and a
            // lone space is dropped. setText also fires the watcher, which fills in the counter at
            // once. The cursor is then moved to the end.
            if (status){
                etPlanetName.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(maxLength > 0 ? maxLength : 15),filter
                });
                etPlanetName.setText(name);
                etPlanetName.setSelection(etPlanetName.getText().length());
                etPlanetName.setHint(hint != 0 ? hint : R.string.FAMILY0691);
                linEditName.setVisibility(View.VISIBLE);
            }else {
                // Only the name field gets the space filter, so the description accepts spaces.
                etPlanetDescribe.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(describeMaxLength > 0 ? describeMaxLength : 50)
                });
                etPlanetDescribe.setText(name);
                etPlanetDescribe.setSelection(etPlanetDescribe.getText().length());
                etPlanetDescribe.setHint(hint != 0 ? hint : R.string.FAMILY0694);
                linEditDescribe.setVisibility(View.VISIBLE);
            }
            // positive button
            if (positiveButtonText != null){
                ((TextView) layout.findViewById(R.id.positiveTextView)).setText(positiveButtonText);
                // The positive callback gets the dialog and BUTTON_POSITIVE but no text. The
                // dialog is not dismissed here, so dismissing is left to the listener.
                if (positiveButtonClickListener != null){
                    layout.findViewById(R.id.positiveTextView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            }else {
                // Without positive text the button is hidden, even if a listener was given.
                layout.findViewById(R.id.positiveTextView).setVisibility(View.GONE);
            }

            // second button
            if (negativeButtonText != null){
                ((TextView) layout.findViewById(R.id.negativeTextView)).setText(negativeButtonText);
                if (negativeButtonClickListener != null){
                    layout.findViewById(R.id.negativeTextView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the untrimmed text of whichever field status selected, so a
                            // caller that needs trimmed text must trim it itself.
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE,status? etPlanetName.getText().toString():etPlanetDescribe.getText().toString());
                        }
                    });
                }
            }else {
                layout.findViewById(R.id.negativeTextView).setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
