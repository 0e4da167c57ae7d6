/*
 * Shows the details of one share link passed in through the launching intent and lets the user
 * copy that link to the clipboard. initView reads the LinkInfo.LinksBean once into link and fills
 * the title, size, password, type, icon, counts, dates and description from it. initListener wires
 * the back and copy buttons, and the copy handler reads the same link later. Because link is
 * lateinit, the copy handler relies on initView having run first.
 */
package com.cyretix.anybox.ui.link

import android.content.Context
import android.os.Bundle
import android.text.ClipboardManager
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.cyretix.anybox.R
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.LinkInfo
import com.cyretix.anybox.util.ByteUtil
import com.cyretix.anybox.util.FileTypeUtil
import com.cyretix.anybox.util.ImageLoader
import com.cyretix.anybox.util.TimeUtil
import com.cyretix.anybox.util.UrlUtil

class LinkDetailActivity : BaseNoMvpActivity() {
    private lateinit var link: LinkInfo.LinksBean
    override fun getLayoutId(): Int {
        return R.layout.activity_link_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The intent must carry a parcelable extra named link; without it the !! throws and the
        // screen fails to open.
        link = intent.getParcelableExtra("link")!!
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.FAMILY0218)
        findViewById<TextView>(R.id.file_name).text = link.file_name
        findViewById<TextView>(R.id.file_size).text = ByteUtil.byte2FitMemorySizeByB(link.size)
        // An empty or null share_pwd shows the FAMILY0217 string in place of a password.
        if (TextUtils.isEmpty(link.share_pwd)) {
            findViewById<TextView>(R.id.pwd).setText(R.string.FAMILY0217)
        } else {
            findViewById<TextView>(R.id.pwd).text = link.share_pwd
        }
        if (link.isIs_dir) {
            findViewById<TextView>(R.id.file_type).text = getString(R.string.FAMILY0318)
            findViewById<ImageView>(R.id.file_icon).setImageResource(R.drawable.ic_type_folder)
        } else {
            findViewById<TextView>(R.id.file_type).text =
                FileTypeUtil.parseFormat(link.file_name)
            // For files of type 10 and type 8, a preview is loaded from the share image URL,
            // passing ic_image_2 or ic_video along with it. Every other type gets a fixed icon
            // looked up from the file name.
            when (FileTypeUtil.getFileType(link.file_name)) {
                10 -> {
                    ImageLoader.displayImage(
                        this,
                        UrlUtil.getShareImageUrl(link),
                        findViewById(R.id.file_icon),
                        R.drawable.ic_image_2)
                }
                8 -> {
                    ImageLoader.displayImage(
                        this,
                        UrlUtil.getShareImageUrl(link),
                        findViewById(R.id.file_icon),
                        R.drawable.ic_video)
                }
                else -> {
                    findViewById<ImageView>(R.id.file_icon).setImageResource(
                        FileTypeUtil.getFileTypeSrc(link.file_name))
                }
            }
        }
        findViewById<TextView>(R.id.browse_count).text = link.views.toString()
        findViewById<TextView>(R.id.download_count).text = link.downloads.toString()
        findViewById<TextView>(R.id.share_link_url).text = link.short_url
        findViewById<TextView>(R.id.create_time).text = TimeUtil.getStringSysTime1(link.create_time)
        // An expired_time of 0 shows the FAMILY0393 string instead of a time; any other value goes
        // through the same formatter as create_time.
        if (link.expired_time == 0L) {
            findViewById<TextView>(R.id.expiration_time).text = getString(R.string.FAMILY0393)
        } else {
            findViewById<TextView>(R.id.expiration_time).text =
                TimeUtil.getStringSysTime1(link.expired_time)
        }
        findViewById<TextView>(R.id.link_description).text = link.description
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<Button>(R.id.bt_copy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The toast is shown before the clipboard is written, whichever text is copied.
                Toast.makeText(this@LinkDetailActivity, R.string.FAMILY0561, Toast.LENGTH_LONG)
                    .show()
                val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                // Without a password only short_url is copied. With one, the text is the URL, a
                // space, the FAMILY0172 label and the password, so a URL abc with password 1234
                // becomes "abc " followed by the label and then 1234.
                if (TextUtils.isEmpty(link.share_pwd)) {
                    cm.text = link.short_url
                } else {
                    cm.text =
                        link.short_url + " " + getString(R.string.FAMILY0172) + link.share_pwd
                }
            }
        })
    }
}
