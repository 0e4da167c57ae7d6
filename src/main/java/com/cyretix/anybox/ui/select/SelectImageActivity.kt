/*
 * Lets the user pick images from one local folder in a four-column grid and upload them to a
 * chosen destination. initView reads the intent extras and starts the background load, and the two
 * tabs then swap the adapter between the two loaded lists. The adapter reports selection counts
 * through LocalSelectNum events, which drive the title count and the select-all label. The
 * destination comes from the intent or from a later ToFilePath event. The upload button checks the
 * connection before upLoad checks the destination, the selection and the network preference, and
 * only then uploads in the background.
 */
package com.cyretix.anybox.ui.select

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.FileUpBean
import com.cyretix.anybox.db.helper.UploadHelper
import com.cyretix.anybox.db.model.UploadInfo
import com.cyretix.anybox.event.LocalSelectNum
import com.cyretix.anybox.event.ToFilePath
import com.cyretix.anybox.ui.file.FileListSelectActivity
import com.cyretix.anybox.ui.mine.TaskActivity1
import com.cyretix.anybox.ui.select.adapter.SelectImageAdapter
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.FileOpUtil
import com.cyretix.anybox.util.NetUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.view.popwindow.SelectIsPublicPopWindow
import com.google.android.material.tabs.TabLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Both lists are lateinit and stay unset until getImageFile finishes, or forever when no folderId
 * extra was passed. Code that reads them must check isInitialized first.
 */
class SelectImageActivity : BaseNoMvpActivity(), View.OnClickListener {
    private var selectedTab = 0
    private lateinit var folderImages: ArrayList<FileUpBean>
    private lateinit var notUploadedImages: ArrayList<FileUpBean>
    private var toFilePath: ToFilePath? = null
    private lateinit var selectImageAdapter: SelectImageAdapter
    private var isWifiOp = false
    private lateinit var selectIsPublicPopWindow: SelectIsPublicPopWindow
    override fun getLayoutId(): Int {
        return R.layout.activity_select_image
    }

    /**
     * The title starts at a count of 0 and is rewritten by the LocalSelectNum handler as items are
     * picked.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = java.lang.String.format(getString(R.string.FAMILY0241), 0)
        val folderId = intent.getStringExtra("folderId")
        val havePath = intent.getBooleanExtra("isHavePath", false)
        // When isHavePath is true the caller must also supply mToFilePath, because it is
        // dereferenced with !! and a missing extra crashes here.
        if (havePath) {
            toFilePath = intent.getParcelableExtra("mToFilePath")
            val tv_select_location = findViewById<TextView>(R.id.tv_select_location)
            tv_select_location.text = toFilePath!!.getPath()
        }
        val rv_file_list = findViewById<RecyclerView>(R.id.rv_file_list)
        rv_file_list.layoutManager = GridLayoutManager(this, 4)
        selectImageAdapter = SelectImageAdapter(this)
        selectImageAdapter.bindToRecyclerView(findViewById(R.id.rv_file_list))
        selectImageAdapter.maxSelect = -1
        selectImageAdapter.setEmptyView(R.layout.layout_empty, findViewById(R.id.rv_file_list))
        selectIsPublicPopWindow = SelectIsPublicPopWindow(this)
        // Without a folderId nothing is loaded, so the grid shows the empty view and both tab
        // handlers skip setNewData.
        if (folderId != null) {
            getImageFile(folderId)
        }
    }

    /**
     * This runs on every resume, not just in initView, so the label follows any change to
     * Constants.UPLOAD_TAB made while another screen was on top. Values 1 and 2 append their own
     * suffix, and any other value shows the base string alone.
     */
    override fun onResume() {
        super.onResume()
        when (Constants.UPLOAD_TAB) {
            1 -> {
                val textView4: TextView = findViewById(R.id.textView4)
                textView4.text = getString(R.string.FAMILY0179) + getString(R.string.FAMILY0210)
            }
            2 -> {
                val textView4: TextView = findViewById(R.id.textView4)
                textView4.text = getString(R.string.FAMILY0179) + getString(R.string.FAMILY0211)
            }
            else -> {
                val textView4: TextView = findViewById(R.id.textView4)
                textView4.text = getString(R.string.FAMILY0179)
            }
        }
    }

    /**
     * Loads off the main thread. The second list is built from the first plus the stored upload
     * records. Tab 0 shows the second list and tab 1 the first, and selectedTab is read only once loading
     * finishes, so a tab switched mid-load still gets its own list.
     */
    private fun getImageFile(folderId: String) {
        // Both fields are assigned on the worker thread. The tab listener reads them on the main
        // thread only after isInitialized succeeds.
        doAsync {
            folderImages = LocalFile.findAlbums(this@SelectImageActivity, folderId)
            val queryUpImage = UploadHelper.getInstance().queryUpImage() as ArrayList<UploadInfo>
            notUploadedImages = LocalFile.findAlbums1(queryUpImage, folderImages)
            uiThread {
                if (selectedTab == 0) {
                    selectImageAdapter.setNewData(notUploadedImages)
                } else {
                    selectImageAdapter.setNewData(folderImages)
                }
            }
        }
    }

    override fun initListener() {
        val tl_select = findViewById<TabLayout>(R.id.tl_select)
        tl_select.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // The tab is recognised by comparing its text with FAMILY0186, not by its position.
            // Any other tab text counts as tab 1.
            override fun onTabSelected(tab: TabLayout.Tab) {
                val text = tab.text!!.toString()
                val tvRight = findViewById<TextView>(R.id.tv_right)
                // Switching tabs clears the selection without a refresh and resets the label to
                // FAMILY0188. The new list therefore starts unselected, and the next tap on
                // tv_right selects all.
                tvRight.text = getString(R.string.FAMILY0188)
                selectedTab = if (text == getString(R.string.FAMILY0186)) {
                    selectImageAdapter.cancelAllNoRefresh()
                    if (::notUploadedImages.isInitialized) {
                        selectImageAdapter.setNewData(notUploadedImages)
                    }
                    0
                } else {
                    selectImageAdapter.cancelAllNoRefresh()
                    if (::folderImages.isInitialized) {
                        selectImageAdapter.setNewData(folderImages)
                    }
                    1
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        selectIsPublicPopWindow.setOnSelectItemListener(object : SelectIsPublicPopWindow.OnClickItemListener {
            // Type 1 opens the picker with isPublic false, and every other type opens it with
            // isPublic true. The popup is destroyed once the picker has been started.
            override fun clickItem(type: Int) {
                val intent = Intent(this@SelectImageActivity, FileListSelectActivity::class.java)
                intent.putExtra("uuid", Constants.UUID)
                intent.putExtra("name", Constants.MOUNT_NAME)
                intent.putExtra("selectType", 1)
                if (type == 1) {
                    intent.putExtra("isPublic", false)
                } else {
                    intent.putExtra("isPublic", true)
                }
                startActivity(intent)
                selectIsPublicPopWindow.destroy()
            }
        })
        findViewById<View>(R.id.ll_select_path).setOnClickListener(this)
        findViewById<View>(R.id.tv_right).setOnClickListener(this)
        findViewById<View>(R.id.iv_back).setOnClickListener(this)
        findViewById<View>(R.id.tv_start_upload).setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops both @Subscribe handlers from touching views after the activity
        // is gone.
        EventBus.getDefault().unregister(this)
        selectIsPublicPopWindow.destroy()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_right -> {
                val tv_right: TextView = findViewById(R.id.tv_right)
                // The label doubles as the toggle state. FAMILY0188 means the next tap selects all
                // and switches the label to FAMILY0189, and FAMILY0189 means the next tap cancels
                // all.
                if (tv_right.text == getString(R.string.FAMILY0188)) {
                    selectImageAdapter.selectAll()
                    tv_right.text = getString(R.string.FAMILY0189)
                } else {
                    tv_right.text = getString(R.string.FAMILY0188)
                    selectImageAdapter.cancelAll()
                }
            }
            R.id.iv_back -> {
                finish()
            }
            R.id.tv_start_upload -> {
                // The upload is refused unless connectStatus equals 2, a device is set and
                // Constants.UUID is non-empty. In all other cases the user gets the FAMILY0044
                // toast and upLoad is never reached.
                if (AccountManager.connectStatus != 2 ||
                        AccountManager.mDevice == null ||
                        TextUtils.isEmpty(Constants.UUID)) {
                    ToastUtils.toast(getString(R.string.FAMILY0044))
                    return
                }
                upLoad()
            }
            R.id.ll_select_path -> {
                selectIsPublicPopWindow.showWindow(findViewById<LinearLayout>(R.id.ll_image))
            }
        }
    }

    /**
     * The guards run in a fixed order, and only the first failing one shows its toast: missing
     * destination, then an empty selection, then the stored wifi_op flag. With wifi_op true and
     * NetUtil returning 2 the upload stops, while with wifi_op false the network type is never
     * checked.
     */
    private fun upLoad() {
        if (toFilePath == null) {
            ToastUtils.toast(getString(R.string.FAMILY0187))
            return
        }
        if (selectImageAdapter.mSelectFileUpBeen.size == 0) {
            ToastUtils.toast(getString(R.string.FAMILY0317))
            return
        }
        isWifiOp = SPUtil.get(this, "wifi_op", false) as Boolean
        if (isWifiOp && NetUtil.getCurrentNetType(this) == 2) {
            ToastUtils.toast(getString(R.string.FAMILY0567))
            return
        }
        showLoadDialog()
        doAsync {
            // The selection list is read from the worker thread, after the loading dialog has been
            // shown.
            val selectFileUpBeen = selectImageAdapter.mSelectFileUpBeen
            FileOpUtil.uploadFile(selectFileUpBeen, toFilePath!!)
            uiThread {
                hideLoadDialog()
                ToastUtils.toast(R.string.FAMILY0136)
                // RESULT_OK is set before finish so the activity that started this screen receives
                // it, and TaskActivity1 is opened in the same step.
                setResult(Activity.RESULT_OK)
                ActivityUtils.nextC(this@SelectImageActivity, TaskActivity1::class.java)
                finish()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fileSelectNum: LocalSelectNum) {
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = java.lang.String.format(getString(R.string.FAMILY0241), fileSelectNum.num)
        // The adapter is refreshed on every count event, and again whenever select mode switches
        // on or off.
        selectImageAdapter.notifyDataSetChanged()
        if (fileSelectNum.num != 0) {
            if (!selectImageAdapter.isSelect) {
                selectImageAdapter.isSelect = true
                selectImageAdapter.notifyDataSetChanged()
            }
            // This keeps the select-all label in step with the count. With 3 of 10 items picked
            // the label shows FAMILY0188, so a tap selects the rest. With 10 of 10 it shows
            // FAMILY0189, so a tap cancels all. A count of 0 leaves the label unchanged and only
            // turns select mode off.
            if (fileSelectNum.num < selectImageAdapter.getData().size) {
                val tv_right = findViewById<TextView>(R.id.tv_right)
                tv_right.text = getString(R.string.FAMILY0188)
            } else {
                val tv_right: TextView = findViewById(R.id.tv_right)
                tv_right.text = getString(R.string.FAMILY0189)
            }
        } else {
            if (selectImageAdapter.isSelect) {
                selectImageAdapter.isSelect = false
                selectImageAdapter.notifyDataSetChanged()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(toFilePath: ToFilePath) {
        this.toFilePath = toFilePath
        val tv_select_location = findViewById<TextView>(R.id.tv_select_location)
        tv_select_location.text = toFilePath.getPath()
    }
}
