/*
 * Spinner adapter over a fixed string array. It inflates item_spinner1 for dropdown rows and
 * item_spinner for the closed view, both with 15sp text. getView also stores the text it shows in
 * uploadType, which getUploadType returns.
 */
package com.cyretix.anybox.ui.main.planet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyretix.anybox.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MySpinnerAdapter extends ArrayAdapter<String> {
    private final Context mContext;
    private final String[] mStringArray;
    /**
     * Arrays.asList wraps the array and new ArrayList copies it, so later writes to the caller's
     * array don't reach the rows, which read from this list.
     */
    private final List mTagDatas;

    public MySpinnerAdapter(Context context, String[] stringArray) {
        super(context, R.layout.item_spinner, stringArray);
        mContext = context;
        mStringArray = stringArray;
        mTagDatas = new ArrayList<>(Arrays.asList(stringArray));
    }

    private String uploadType;

    public String getUploadType() {
        return uploadType;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner1, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.tv_spinner_text);
        // The raw List yields an Object, and appending "" converts it to a String for setText.
        textView.setText(mTagDatas.get(position) + "");
        textView.setTextSize(15);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.tv_spinner_text);
        textView.setText(mTagDatas.get(position) + "");
        textView.setTextSize(15);
        // Each call overwrites this, so it holds the text of the last position passed to getView;
        // it stays null until the first call.
        uploadType = mTagDatas.get(position) + "";
        return convertView;
    }

}
