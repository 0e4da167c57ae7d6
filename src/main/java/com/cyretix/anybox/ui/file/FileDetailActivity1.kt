/*
 * Shows the details of one cloud file, passed in as a ContentInfo parcelable under the "content"
 * extra: an icon or thumbnail, its name, path, size and creation time. initView reads the extra
 * first. It then picks the icon source from the directory flag and the type code returned by
 * FileTypeUtil.getCloudFileType. Last, it fills the text views from one of two field sets, chosen
 * by whether file_name is set. initListener only wires the back button to finish().
 */
package com.cyretix.anybox.ui.file

import android.os.Bundle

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
import kotlinx.android.synthetic.main.activity_file_datail1.*

/**
 * 我的云文件详情
 */
class FileDetailActivity1 : BaseNoMvpActivity() {
    private lateinit var content: ContentInfo
    override fun getLayoutId() = R.layout.activity_file_datail1
    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = getString(R.string.FAMILY0237)
        // The !! throws if the extra is absent, so whoever starts this screen must put a
        // ContentInfo under "content"; the lateinit content is read only after this line.
        content = intent.getParcelableExtra("content")!!
        LUtil.i("FileDetailActivity","content==$content")
        //图标
        if (content.isIs_dir) {
            file_icon.setImageResource(R.drawable.ic_type_folder)
        } else {
            when (FileTypeUtil.getCloudFileType(content.mime_type)) {
                // Type code 1 is treated as an image; with an empty file_name the hash-keyed
                // loader is used, fetching the thumbnail URL when isThumb_upload is false and the
                // download URL otherwise.
                1 -> {//图片缩略图
                    if (content.file_name.isNullOrEmpty() ) {
                        if (!content.isThumb_upload) {
                            ImageLoader.displayImageHash(this,UrlUtil.getThumbnailImageUrl(content), file_icon,R.drawable.ic_image_2,content.hash)
                        } else {
                            ImageLoader.displayImageHash(this,UrlUtil.getDownUrl(content), file_icon,R.drawable.ic_image_2,content.hash)
                        }
                    } else {
                        // When file_name is set, a non-empty "uuid" extra switches to a download
                        // URL built from that value; without it the thumbnail/download choice
                        // repeats without the hash.
                        val cloudName = intent.getStringExtra("uuid")
                        if (!cloudName.isNullOrEmpty()) {
                            val url = UrlUtil.getDownUrl(content,cloudName)
                            val myGlideUrl = MyGlideUrl(url, content.file_name+"true")
                            ImageLoader.displayImageNoAnimate(this, myGlideUrl, file_icon, R.drawable.ic_image_2)
                        } else {
                            if (!content.isThumb_upload) {
                                ImageLoader.displayImage(this,UrlUtil.getThumbnailImageUrl(content), file_icon,R.drawable.ic_image_2)
                            } else {
                                ImageLoader.displayImage(this,UrlUtil.getDownUrl(content), file_icon,R.drawable.ic_image_2)
                            }
                        }
                    }
                }
                // Type code 3 is treated as video and always loads the thumbnail URL, with
                // ic_video as placeholder.
                3 ->{//视频缩略图
                    ImageLoader.displayImage(this,UrlUtil.getThumbnailImageUrl(content), file_icon,R.drawable.ic_video)
                }
                else ->{
                    // Any other type gets a static drawable chosen from the name, using fileName
                    // when file_name is empty and file_name otherwise, matching the text branch
                    // below.
                    if (content.file_name.isNullOrEmpty()) {
                        file_icon.setImageResource(FileTypeUtil.getFileTypeSrc(content.fileName))
                    } else {
                        file_icon.setImageResource(FileTypeUtil.getFileTypeSrc(content.file_name))
                    }
                }
            }
        }
        // The same file_name test as for the icon decides which field set feeds the views:
        // file_name, file_path and file_size when set, else fileName, path and bytes.
        if (!content.file_name.isNullOrEmpty()) {
            file_name.text = content.file_name
            file_path.text = content.file_path
            var size = ByteUtil.byte2FitMemorySizeByB(content.file_size)
            if (size == "0B") {
                file_size.text = "0B"
            } else {
                file_size.text = size
            }
        } else {
            file_name.text = content.fileName
            file_path.text = content.path
            var size = ByteUtil.byte2FitMemorySizeByB(content.bytes)
            if (size == "0B") {
                file_size.text = "0B"
            } else {
                file_size.text = size
            }
        }

        // The creation time is formatted by TimeUtil.getStringSysTime1 in both branches.
        create_time.text = TimeUtil.getStringSysTime1(content.create_time)

    }

    override fun initListener() {
        iv_back.setOnClickListener { finish() }
    }

}
