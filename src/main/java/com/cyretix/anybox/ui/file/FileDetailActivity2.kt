/*
 * Shows the details of one external-storage entry, passed as
 * ExternalStorageFileListInfo.CurrentInfo under the "content" extra, and reuses the layout of the
 * cloud detail screen. Directories get the folder icon. Every other entry, whatever its type, is
 * loaded from its download URL with ic_image_2 as placeholder. The text views come from name,
 * file_path, file_size and create_time.
 */
package com.cyretix.anybox.ui.file

import android.os.Bundle

import com.cyretix.anybox.R
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.ExternalStorageFileListInfo
import com.cyretix.anybox.util.ByteUtil
import com.cyretix.anybox.util.ImageLoader
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.TimeUtil
import com.cyretix.anybox.util.UrlUtil
import kotlinx.android.synthetic.main.activity_file_datail1.*

/**
 * 外部存储文件详情
 */
class FileDetailActivity2 : BaseNoMvpActivity() {
    private lateinit var content: ExternalStorageFileListInfo.CurrentInfo
    override fun getLayoutId() = R.layout.activity_file_datail1
    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = getString(R.string.FAMILY0237)
        // The !! throws if no CurrentInfo was put under "content", so the launching screen must
        // always supply one.
        content = intent.getParcelableExtra("content")!!
        LUtil.i("FileDetailActivity", "content==$content")
        //图标
        if (content.is_dir == 1) {
            file_icon.setImageResource(R.drawable.ic_type_folder)
        } else {
            // An empty string is passed as the second argument of getDownUrl, where the cloud
            // screen passes the "uuid" extra.
            ImageLoader.displayImageNoAnimate(
                this,
                UrlUtil.getDownUrl(content, ""),
                file_icon,
                R.drawable.ic_image_2
            )
        }


        if (!content.name.isNullOrEmpty()) {
            file_name.text = content.name
            file_path.text = content.file_path
            var size = ByteUtil.byte2FitMemorySizeByB(content.file_size)
            if (size == "0B") {
                file_size.text = "0B"
            } else {
                file_size.text = size
            }
        } else {
            file_name.text = content.name
            file_path.text = content.file_path
            var size = ByteUtil.byte2FitMemorySizeByB(content.file_size)
            if (size == "0B") {
                file_size.text = "0B"
            } else {
                file_size.text = size
            }
        }

        // The creation time uses the same TimeUtil formatting as the cloud detail screen.
        create_time.text = TimeUtil.getStringSysTime1(content.create_time)

    }

    override fun initListener() {
        // The back arrow only closes the screen; no result is returned to the caller.
        iv_back.setOnClickListener { finish() }
    }
}
