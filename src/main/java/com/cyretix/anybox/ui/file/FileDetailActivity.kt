/*
 * Shows a read-only detail screen for one ContentInfo record passed in the launching intent. The
 * views are filled in initView: first an icon and type label chosen from is_dir and the type code
 * derived from mime_type, then the area, name, path and size, and finally the times. Whether
 * file_name is empty decides which set of fields is read, which image URL and loader are used, and
 * whether the update row and the fixed area label apply. initListener only wires the back button
 * to close the screen.
 */
package com.cyretix.anybox.ui.file

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretix.anybox.R
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.util.ByteUtil
import com.cyretix.anybox.util.FileTypeUtil
import com.cyretix.anybox.util.ImageLoader
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.TimeUtil
import com.cyretix.anybox.util.UrlUtil
import com.cyretix.anybox.util.glide.MyGlideUrl
import com.cyretix.anybox.view.RoundImageView

class FileDetailActivity : BaseNoMvpActivity() {

    override fun getLayoutId() = R.layout.activity_file_datail

    /**
     * Assigned only in initView, so reading it before initView runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var content: ContentInfo


    override fun initView(savedInstanceState: Bundle?) {

        findViewById<TextView>(R.id.tv_title).text = getString(R.string.FAMILY0237)

        // With no "content" extra the screen fails at once with a NullPointerException instead of
        // showing empty fields.
        content = intent.getParcelableExtra<ContentInfo>("content") ?: throw NullPointerException()
        LUtil.i("FileDetailActivity", "content==" + content)
        if (content.isIs_dir) {
            findViewById<RoundImageView>(R.id.file_icon).setImageResource(R.drawable.ic_type_folder)
            findViewById<TextView>(R.id.file_type).text = getString(R.string.FAMILY0318)
        } else {
            // The type code comes from mime_type alone. Code 1 loads an image, code 3 loads a
            // video thumbnail, and any other code gets a static icon picked from the file name's
            // type.
            when (FileTypeUtil.getCloudFileType(content.mime_type)) {
                //图片
                1 -> {
                    if (content.file_name.isNullOrEmpty()) {
                        // When isThumb_upload is false the thumbnail URL is loaded, and when it is
                        // true the full download URL is used. In this empty-file_name branch the
                        // record's hash is also passed to the loader.
                        if (!content.isThumb_upload) {
                            ImageLoader.displayImageHash(
                                this,
                                UrlUtil.getThumbnailImageUrl(content),
                                findViewById<RoundImageView?>(R.id.file_icon),
                                R.drawable.ic_image_2,
                                content.hash
                            )

                        } else {
                            ImageLoader.displayImageHash(
                                this,
                                UrlUtil.getDownUrl(content),
                                findViewById<RoundImageView?>(R.id.file_icon),
                                R.drawable.ic_image_2,
                                content.hash
                            )

                        }
                    } else {
                        // An optional "uuid" extra switches to a download URL built for that user
                        // id. A null or empty value falls back to the thumbnail or download choice
                        // below.
                        val friendUserId = intent.getStringExtra("uuid")

                        if (!friendUserId.isNullOrEmpty()) {
                            val urlMine = UrlUtil.getDownUrl(content, friendUserId)
                            // The key is the file name with the literal "true" appended, so
                            // "a.jpg" becomes "a.jpgtrue".
                            val key = content.file_name + "true"
                            val myGlideUrl = MyGlideUrl(urlMine, key)
                            ImageLoader.displayImageNoAnimate(
                                this,
                                myGlideUrl,
                                findViewById<RoundImageView?>(R.id.file_icon),
                                R.drawable.ic_image_2
                            )
                        } else {
                            if (!content.isThumb_upload) {
                                ImageLoader.displayImage(
                                    this,
                                    UrlUtil.getThumbnailImageUrl(content),
                                    findViewById<RoundImageView>(R.id.file_icon),
                                    R.drawable.ic_image_2
                                )

                            } else {
                                ImageLoader.displayImage(
                                    this,
                                    UrlUtil.getDownUrl(content),
                                    findViewById<RoundImageView>(R.id.file_icon),
                                    R.drawable.ic_image_2
                                )
                            }
                        }
                    }
                }

                //视频
                3 -> {
                    ImageLoader.displayImage(
                        this,
                        UrlUtil.getThumbnailImageUrl(content),
                        findViewById<RoundImageView>(R.id.file_icon),
                        R.drawable.ic_video
                    )
                }

                //其他
                else -> {
                    // Both branches pass a name to getFileTypeSrc, but the name comes from a
                    // different field: fileName when file_name is empty, file_name otherwise.
                    if (content.file_name.isNullOrEmpty()) {
                        findViewById<RoundImageView>(R.id.file_icon)
                            .setImageResource(FileTypeUtil.getFileTypeSrc(content.fileName))
                    } else {
                        findViewById<RoundImageView>(R.id.file_icon)
                            .setImageResource(FileTypeUtil.getFileTypeSrc(content.file_name))
                    }
                }
            }
            // Folders keep the fixed type text set above; only files get a label from mime_type.
            findViewById<TextView>(R.id.file_type).text = FileTypeUtil.getFileSaleType1(content.mime_type)
        }
        // Only a share_user_id strictly greater than zero picks FAMILY0211. A zero or negative
        // value picks FAMILY0210.
        if (content.share_user_id > 0) {
            findViewById<TextView>(R.id.file_area).text = getString(R.string.FAMILY0211)
        } else {
            findViewById<TextView>(R.id.file_area).text = getString(R.string.FAMILY0210)
        }
        // A record with an empty file_name is read from fileName, path and bytes; otherwise
        // file_name, file_path and file_size are used. The same split picks the image icon and the
        // fallback icon above.
        if (content.file_name.isNullOrEmpty()) {
            findViewById<TextView>(R.id.file_name).text = content.fileName
            findViewById<TextView>(R.id.file_path).text = content.path
            // The byte count is formatted by ByteUtil before display, and a result of "0B" is
            // shown as is.
            val fileSize = ByteUtil.byte2FitMemorySizeByB(content.bytes)
            if (fileSize == "0B") {
                findViewById<TextView>(R.id.file_size).text = "0B"
            } else {
                findViewById<TextView>(R.id.file_size).text = ByteUtil.byte2FitMemorySizeByB(content.bytes)
            }
        } else {
            findViewById<TextView>(R.id.file_name).text = content.file_name
            findViewById<TextView>(R.id.file_path).text = content.file_path
            // file_size goes through the same formatting as bytes in the other branch.
            val fileSize = ByteUtil.byte2FitMemorySizeByB(content.file_size)
            if (fileSize == "0B") {
                findViewById<TextView>(R.id.file_size).text = "0B"
            } else {
                findViewById<TextView>(R.id.file_size).text = ByteUtil.byte2FitMemorySizeByB(content.file_size)
            }
            // This overrides the area text set by share_user_id, so it must stay after that block;
            // records with a file_name always show this label, whatever share_user_id holds.
            findViewById<TextView>(R.id.file_area).text = getString(R.string.FAMILY0415)
            // The update row is hidden for file_name records, yet update_time is still written
            // below for every record.
            findViewById<LinearLayout>(R.id.ll_update).visibility = View.GONE
        }
        // Both timestamps are formatted through TimeUtil for every record, folders included.
        findViewById<TextView>(R.id.create_time).text = TimeUtil.getStringSysTime1(content.create_time)
        findViewById<TextView>(R.id.update_time).text = TimeUtil.getStringSysTime1(content.update_time)

    }

    override fun initListener() {
        // The back icon finishes this activity without returning a result.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

}
