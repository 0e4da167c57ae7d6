/*
 * Collects the file paths passed in the "paths" string-array extra into FileUpBean items shown by
 * ShareAdapter, lets the user pick a target folder, and uploads the files there. The target starts
 * as the root "/" of Constants.UUID. It is replaced by the ToFilePath event that arrives after the
 * popup opens FileListSelectActivity. The upload runs FileOpUtil.uploadFile off the main thread,
 * then opens MainActivity1 and closes this screen.
 */
package com.cyretix.anybox.ui.external

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.FileUpBean
import com.cyretix.anybox.event.ToFilePath
import com.cyretix.anybox.ui.file.FileListSelectActivity
import com.cyretix.anybox.ui.main.MainActivity1
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.FileOpUtil
import com.cyretix.anybox.util.NetUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.view.popwindow.SelectIsPublicPopWindow

import kotlinx.android.synthetic.main.activity_share_2_app.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class Share2AppActivity : BaseNoMvpActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_share_2_app
    }

    private lateinit var shareAdapter: ShareAdapter
    /**
     * Whether uploads are limited to WiFi, re-read from the "wifi_op" preference on each upload
     * tap.
     */
    private var isWifiOp:Boolean=false
    override fun initView(savedInstanceState: Bundle?) {
        selectIsPublicPopWindow = SelectIsPublicPopWindow(this)
        tv_title.text = "${getString(R.string.FAMILY0597)}${getString(R.string.app_name)}"
        // Default target until onEvent delivers a choice, so an upload without picking a folder
        // goes to "/".
        toFilePath = ToFilePath(Constants.UUID, "/", 0)
        tv_select_location.text = toFilePath.path
        fileBeans = ArrayList()
        rv_video2.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        shareAdapter = ShareAdapter()
        shareAdapter.bindToRecyclerView(rv_video2)
        shareAdapter.setEmptyView(R.layout.layout_empty, rv_video2)
        val paths = intent.getStringArrayExtra("paths")

        // With a null or empty extra the list stays empty, the empty view shows, and upLoad does
        // nothing.
        if (paths != null && paths.isNotEmpty()) {
            for (s in paths) {
                // The display name is the text after the last "/", so "/sdcard/a/b.jpg" gives
                // "b.jpg"; with no slash lastIndexOf is -1, so the whole path is used.
                fileBeans.add(FileUpBean(s, s.substring(s.lastIndexOf("/") + 1), false))
            }
            shareAdapter.setNewData(fileBeans)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the label follows Constants.UPLOAD_TAB even if it changed while
        // this screen was hidden.
        when (Constants.UPLOAD_TAB) {
            1 ->
                textView4.text = getString(R.string.FAMILY0179)+getString(R.string.FAMILY0210)
            2 ->
                textView4.text = getString(R.string.FAMILY0179)+getString(R.string.FAMILY0211)
            else -> textView4.text = getString(R.string.FAMILY0179)
        }
    }

    private lateinit var fileBeans: ArrayList<FileUpBean>
    lateinit var toFilePath: ToFilePath

    // 接收选择的上传路径
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(toFilePath: ToFilePath) {
        // Replaces the target that the next upLoad sends files to.
        this.toFilePath = toFilePath
        tv_select_location.text = toFilePath.path
    }

    override fun initListener() {
        iv_back.setOnClickListener { finish() }
        tv_start_upload.setOnClickListener { upLoad() }
        ll_select_path.setOnClickListener {
            selectIsPublicPopWindow.showWindow(ll_upload)
        }
        selectIsPublicPopWindow.setOnSelectItemListener(object : SelectIsPublicPopWindow.OnClickItemListener {
            override fun clickItem(postion: Int) {
                val intent = Intent(this@Share2AppActivity, FileListSelectActivity::class.java)
                intent.putExtra("uuid", Constants.UUID)
                intent.putExtra("name", Constants.MOUNT_NAME)
                intent.putExtra("selectType", 1)
                // Position 1 opens the picker with isPublic false; any other position passes true.
                if (postion == 1) {
                    intent.putExtra("isPublic", false)
                } else {
                    intent.putExtra("isPublic", true)
                }

                startActivity(intent)
                // The popup is also destroyed in onDestroy.
                selectIsPublicPopWindow.destroy()
            }
        })


    }

    private lateinit var selectIsPublicPopWindow: SelectIsPublicPopWindow

    private fun upLoad() {
        // Nothing happens when no files were received.
        if (fileBeans.size <= 0) {
            return
        } else {
            // The preference defaults to false, so the network check is skipped unless "wifi_op"
            // was saved as true.
            isWifiOp = SPUtil.get(this,"wifi_op",false) as Boolean
            // 仅 WiFi 上传时，移动网络下不上传
            if (isWifiOp) {
                if (NetUtil.getCurrentNetType(this)== 2) {
                    ToastUtils.toast(getString(R.string.FAMILY0567))
                    return
                }
            }
            // 在后台线程上传文件
            tv_start_upload.isEnabled = false
            // The button is disabled just before this, so repeated taps can't start a second
            // upload; it is never re-enabled because the screen finishes afterwards.
            doAsync {
                FileOpUtil.uploadFile(fileBeans, toFilePath)
                // uploadFile has returned by this point, so the success toast and navigation come
                // after the whole batch.
                uiThread {
                    hideLoadDialog()
                ToastUtils.toast (R.string.FAMILY0136);
                    ActivityUtils.nextC(this@Share2AppActivity, MainActivity1::class.java)
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        selectIsPublicPopWindow.destroy()
    }

}
