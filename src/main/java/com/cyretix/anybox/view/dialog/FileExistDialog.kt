/*
 * Shows a dialog that sets two items side by side: the one in contentInfo and the existing
 * fileSameName.to_file. Each side gets a time, a path, a size and an icon, and the user picks
 * ignore, retain or replace. The constructor inflates the layout and binds the views. showDialog
 * must run before any button is tapped, because it stores the contentInfo and actionType that
 * onClick reads back. The choice leaves through OnClickItemListener as one of the companion flags
 * plus the checkbox state, so setOnSelectItemListener must be called first too.
 */
package com.cyretix.anybox.view.dialog

import android.app.Dialog
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.cyretix.anybox.R
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.bean.FileSameName
import com.cyretix.anybox.util.ByteUtil
import com.cyretix.anybox.util.FileTypeUtil
import com.cyretix.anybox.util.ImageLoader
import com.cyretix.anybox.util.TimeUtil
import com.cyretix.anybox.util.UrlUtil

class FileExistDialog(var mActivity: FragmentActivity) : Dialog(
    mActivity,
    R.style.myDialog
), View.OnClickListener {
    lateinit var exist_time: TextView
    lateinit var exist_size: TextView
    lateinit var exist_file_name: TextView
    lateinit var time: TextView
    lateinit var size: TextView
    lateinit var file_name: TextView
    lateinit var doing_file: TextView
    lateinit var ic_exist: ImageView
    lateinit var ic_file: ImageView
    lateinit var checkBox: CheckBox
    lateinit var contentInfo: ContentInfo
    /**
     * Set by showDialog and handed back unchanged to the listener; the values 1, 2 and 3 pick the
     * heading text.
     */
    var actionType = 0

    init {
        initDialog()
    }

    /**
     * 回调
     */
    private lateinit var listener: OnClickItemListener
    /**
     * Must be called before any button is tapped: listener is lateinit, so onClick would otherwise
     * throw UninitializedPropertyAccessException.
     */
    fun setOnSelectItemListener(listener: OnClickItemListener) {
        this.listener = listener
    }

    //回调接口
    interface OnClickItemListener {
        /**
         * flag is FILE_IGNORE, FILE_RETAIN or FILE_REPLACE, and isCheck is the checkbox state at
         * the moment of the tap.
         */
        fun clickItem(contentInfo: ContentInfo, actionType: Int, flag: Int, isCheck: Boolean)
    }

    /**
     * Runs from init, so every lateinit view is bound before showDialog can touch it. The three
     * buttons stay local because onClick tells their clicks apart by id.
     */
    private fun initDialog() {
        setContentView(R.layout.dialog_file_exist)
        exist_time = findViewById(R.id.exist_time)
        exist_size = findViewById(R.id.exist_size)
        exist_file_name = findViewById(R.id.exist_file_name)
        time = findViewById(R.id.time)
        size = findViewById(R.id.size)
        file_name = findViewById(R.id.file_name)
        doing_file = findViewById(R.id.doing_file)
        ic_exist = findViewById(R.id.ic_exist)
        ic_file = findViewById(R.id.ic_file)
        checkBox = findViewById(R.id.checkBox)
        val tv_ignore: TextView = findViewById(R.id.tv_ignore)
        val tv_retain: TextView = findViewById(R.id.tv_retain)
        val tv_replace: TextView = findViewById(R.id.tv_replace)
        tv_ignore.setOnClickListener(this)
        tv_retain.setOnClickListener(this)
        tv_replace.setOnClickListener(this)
    }

    fun showDialog(
        fileSameName: FileSameName.ContentsBean,
        contentInfo: ContentInfo,
        actionType: Int,
        count: Int
    ) {
        // The dialog is shown first and its views are then filled while it is visible.
        show()
        this.contentInfo = contentInfo
        this.actionType = actionType
        exist_time.setText(TimeUtil.getStringTime(contentInfo.create_time))
        exist_file_name.setText(contentInfo.path)
        time.setText(TimeUtil.getStringTime(fileSameName.to_file.create_time))
        file_name.setText(fileSameName.to_file.path)
        // Both size views are written only when to_file is not a directory; for a folder they keep
        // whatever text they held before.
        if (fileSameName.to_file.isIs_dir) {
            ic_exist.setImageResource(R.drawable.ic_type_folder)
        } else {
            exist_size.setText(ByteUtil.byte2FitMemorySizeByB(contentInfo.bytes))
            size.setText(ByteUtil.byte2FitMemorySizeByB(fileSameName.to_file.bytes))
            // Cloud file types: 1 image, 2 music, 3 video, 4 and 6 use the file-type icon
            when (FileTypeUtil.getCloudFileType(fileSameName.to_file.mime_type)) {
                FileTypeUtil.CLOUD_DOC, FileTypeUtil.CLOUD_OTHER -> ic_exist.setImageResource(
                    FileTypeUtil.getFileTypeSrc(fileSameName.to_file.fileName)
                )
                // The thumbnail is cached under the item hash plus "th", so hash abc gives the key
                // abcth. Video thumbnails go through displayImage with no such key.
                FileTypeUtil.CLOUD_IMAGE -> ImageLoader.displayImageHash(mActivity,
                    UrlUtil.getThumbnailImageUrl(fileSameName.to_file), ic_exist,
                    R.drawable.ic_image_2, fileSameName.to_file.hash + "th")
                FileTypeUtil.CLOUD_VIDEO -> ImageLoader.displayImage(mActivity,
                    UrlUtil.getThumbnailImageUrl(fileSameName.to_file), ic_exist,
                    R.drawable.ic_video)
                FileTypeUtil.CLOUD_MUSIC -> ic_exist.setImageResource(R.drawable.ic_music)
                else -> ic_exist.setImageResource(R.drawable.ic_doc_unknow)
            }
        }
        // Same icon choice as above, applied to contentInfo and drawn into ic_file.
        if (contentInfo.isIs_dir) {
            ic_file.setImageResource(R.drawable.ic_type_folder)
        } else {
            when (FileTypeUtil.getCloudFileType(contentInfo.mime_type)) {
                FileTypeUtil.CLOUD_DOC, FileTypeUtil.CLOUD_OTHER -> ic_file.setImageResource(
                    FileTypeUtil.getFileTypeSrc(contentInfo.fileName)
                )
                FileTypeUtil.CLOUD_IMAGE -> ImageLoader.displayImageHash(mActivity,
                    UrlUtil.getThumbnailImageUrl(contentInfo), ic_file, R.drawable.ic_image_2,
                    contentInfo.hash + "th")
                FileTypeUtil.CLOUD_VIDEO -> ImageLoader.displayImage(mActivity,
                    UrlUtil.getThumbnailImageUrl(contentInfo), ic_file, R.drawable.ic_video)
                FileTypeUtil.CLOUD_MUSIC -> ic_file.setImageResource(R.drawable.ic_music)
                else -> ic_file.setImageResource(R.drawable.ic_doc_unknow)
            }
        }
        // Any other actionType leaves the heading text as it was.
        when (actionType) {
            1 -> doing_file.setText(R.string.FAMILY0133)
            2 -> doing_file.setText(R.string.FAMILY0132)
            3 -> doing_file.setText(R.string.FAMILY0131)
        }
        // INVISIBLE keeps the checkbox's layout space. With count 3 the FAMILY0130 format string
        // gets 3 as its argument. Unchecking on every call keeps an earlier choice from carrying
        // into this one.
        if (count == 0) checkBox.setVisibility(View.INVISIBLE) else {
            checkBox.setVisibility(View.VISIBLE)
            checkBox.text = String.format(context.getString(R.string.FAMILY0130), count)
            checkBox.isChecked = false
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The dialog does not dismiss itself here. The listener receives the contentInfo and
            // actionType from the most recent showDialog call.
            R.id.tv_ignore -> listener.clickItem(contentInfo, actionType, FILE_IGNORE, checkBox.isChecked)
            R.id.tv_retain -> listener.clickItem(contentInfo, actionType, FILE_RETAIN, checkBox.isChecked)
            R.id.tv_replace -> listener.clickItem(contentInfo, actionType, FILE_REPLACE, checkBox.isChecked)
            else -> {}
        }
    }

    companion object {
        const val FILE_REPLACE: Int = 1
        const val FILE_RETAIN: Int = 2
        /**
         * Ignore is negative, which sets it apart from the positive replace and retain values.
         */
        const val FILE_IGNORE: Int = -1
    }
}
