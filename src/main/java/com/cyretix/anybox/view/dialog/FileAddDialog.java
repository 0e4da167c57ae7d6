/*
 * Dialog used both for creating a folder and for renaming an item; which one depends on whether
 * the initial value is empty. onCreate wires an input filter and the clear, done, close and IME
 * actions, shows a type icon in rename mode, then sizes the window to the screen height minus 50
 * dp. The done button and the keyboard's done action both go through actionDone. It validates the
 * trimmed name and hands it to the PublicCallbackListener before dismissing.
 */
package com.cyretix.anybox.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener;
import com.cyretix.anybox.util.DensityUtil;
import com.cyretix.anybox.util.FileTypeUtil;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.UrlUtil;
import com.cyretix.anybox.view.MyEditText;
import com.cyretix.anybox.view.RoundImageView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 新建文件夹 / 重命名
 */
public class FileAddDialog extends Dialog {

    private final Activity mActivity;
    private final PublicCallbackListener publicCallbackListener;
    /**
     * Holds the existing name in rename mode; null or empty selects create-folder mode.
     */
    private final String value;
    /**
     * Item being renamed, used only for its icon. It may be null, in which case no icon is set.
     */
    private final ContentInfo contentInfo;
    private MyEditText etFileName;
    private static final int MAX_NAME_LENGTH = 50;
    private TextView tvLimit;
    private InputFilter emojiFilter;

    public FileAddDialog(Activity mActivity, PublicCallbackListener publicCallbackListener, String value, ContentInfo contentInfo) {
        super(mActivity, R.style.myDialog);
        this.mActivity = mActivity;
        this.publicCallbackListener = publicCallbackListener;
        this.value = value;
        this.contentInfo = contentInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mActivity, R.layout.dialog_add_file, null);
        tvLimit = view.findViewById(R.id.tv_limit_name);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_close = view.findViewById(R.id.tv_close);
        TextView tv_done = view.findViewById(R.id.tv_done);
        ImageView iv_clean = view.findViewById(R.id.iv_clean);
        RoundImageView iv_type = view.findViewById(R.id.iv_type);
        etFileName = view.findViewById(R.id.et_file_name);
        // Rejects an entire inserted chunk when any character in it matches the pattern. Returning
        // an empty string drops the insertion, while returning null keeps the source unchanged. A
        // paste containing one matching character is therefore discarded whole.
        emojiFilter = new InputFilter() {
            Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\uD83E\uDC00-\uD83E\uDFFF]|[\u2100-\u32FF]|[0-\u007F][\u20D0-\u20FF]|[\u0080-\u00FF]");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        };
        // The character filter runs before the length filter. The length filter caps the text at
        // MAX_NAME_LENGTH (50) characters and truncates longer input.
        etFileName.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(MAX_NAME_LENGTH)});
        if (TextUtils.isEmpty(value)) {//新建文件夹
            tv_title.setText(mActivity.getText(R.string.FAMILY0120));
        } else {//重命名
            // Rename mode starts with text, so the done button is coloured active and the clear
            // icon is shown right away. The cursor is placed after the last character.
            tv_done.setTextColor(Color.parseColor("#ff00a3ff"));
            iv_clean.setVisibility(View.VISIBLE);
            etFileName.setText(value);
            etFileName.setSelection(etFileName.length());
            tv_title.setText(mActivity.getText(R.string.FAMILY0103));


            // iv_type ImageLoader
            LUtil.d("contentInfo.isIs_dir() >> "+(contentInfo == null ? null : contentInfo.isIs_dir()));
            if (contentInfo != null) {
                if (contentInfo.isIs_dir()) {//文件夹
                    iv_type.setImageResource(R.drawable.icon_myfile_logo);
                } else {
                    // A file's MIME type picks the icon. Images load the thumbnail URL when
                    // thumb_upload is false and the download URL otherwise, and videos load a
                    // thumbnail over a video placeholder. Documents use an icon chosen by file
                    // name, and unknown types a generic file drawable.
                    switch (FileTypeUtil.getCloudFileType(contentInfo.getMime_type())) {
                        case FileTypeUtil.CLOUD_IMAGE://图片
                            if (!contentInfo.isThumb_upload()) {
                                ImageLoader.displayImageHash(mActivity, UrlUtil.getThumbnailImageUrl(contentInfo), iv_type, R.drawable.ic_image_2, contentInfo.getHash());

                            } else {
                                ImageLoader.displayImageHash(mActivity, UrlUtil.getDownUrl(contentInfo), iv_type, R.drawable.ic_image_2, contentInfo.getHash());

                            }
                            break;
                        case FileTypeUtil.CLOUD_MUSIC://音乐
                            iv_type.setImageResource(R.drawable.ic_music);
                            break;
                        case FileTypeUtil.CLOUD_VIDEO://视频
                            ImageLoader.displayImageHash(mActivity, UrlUtil.getThumbnailImageUrl(contentInfo), iv_type, R.drawable.ic_video, contentInfo.getHash());
                            break;
                        case FileTypeUtil.CLOUD_DOC://文档
                            iv_type.setImageResource(FileTypeUtil.getFileTypeSrc(contentInfo.getFileName()));
                            break;
                        default:
                            iv_type.setImageResource(R.drawable.vector_file_unknow);
                            break;

                    }
                }
            }
        }
        // Keeps the done button and clear icon in step with the text. A positive size enables and
        // colours the button and shows the clear icon; zero disables and greys the button and
        // hides the icon.
        etFileName.setSizeListener(size -> {
            if (size > 0) {
                tv_done.setTextColor(Color.parseColor("#ff00a3ff"));
                tv_done.setEnabled(true);
                tv_done.setClickable(true);
                iv_clean.setVisibility(View.VISIBLE);
            } else {
                tv_done.setTextColor(Color.parseColor("#6D717A"));
                tv_done.setEnabled(false);
                tv_done.setClickable(false);
                iv_clean.setVisibility(View.GONE);
            }
        });

        iv_clean.setOnClickListener(v -> {
            etFileName.setText("");
        });
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionDone();
            }
        });
        // Returns false so the action is not consumed, and the default IME handling still runs
        // after actionDone.
        etFileName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    actionDone();
                }
                return false;
            }
        });
        tv_close.setOnClickListener(v -> dismiss());
        // 设置window属性
        getWindow().setWindowAnimations(R.style.share_pop_anim);
        setCancelable(true);
        Point size = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(size);

        // 获取屏幕的高度
        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Converts the screen height to dp, truncating. For example, 2400 px at density 3.0 gives
        // 800 dp, so 750 dp is passed to dip2px below for the window height.
        int screenHeight = (int) (displayMetrics.heightPixels / displayMetrics.density);


        float height = DensityUtil.dip2px(mActivity, screenHeight - 50);

        // 设置contentView
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams window_params = window.getAttributes();
        window_params.y = DensityUtil.dip2px(mActivity, 0);
        window_params.height = (int) height;
        window_params.width = size.x - DensityUtil.dip2px(mActivity, 0);
        window_params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(window_params);
        setCancelable(true);
    }


    /**
     * Trims the input first, so a name of only spaces counts as empty. Empty names and names
     * flagged by StringUtil.isSpecialChar only show a toast and keep the dialog open. A valid name
     * is sent through callBackCid and the dialog is dismissed; with a null listener nothing
     * happens and the dialog stays.
     */
    private void actionDone() {
        String fileName = etFileName.getText().toString().trim();
        if (TextUtils.isEmpty(fileName)) {
            ToastUtils.toast(mActivity.getString(R.string.FAMILY0929));
            return;
        }
        if (StringUtil.isSpecialChar(fileName)) {
            ToastUtils.toast("文件名不能包含\\/*：？“<>| 等特殊字符或 点、空格开头");
            return;
        }
        if (publicCallbackListener != null) {
            publicCallbackListener.callBackCid(fileName);
            dismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
