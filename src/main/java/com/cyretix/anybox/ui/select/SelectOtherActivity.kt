/*
 * Lets the user pick local files of one kind and upload them to a destination folder on the
 * connected device. initView chooses the mode from the "selectType" extra: 1 loads videos, 2 loads
 * music, and any other value loads documents sorted into seven tabs. A background scan fills the
 * adapter and swaps out the progress view. Selections are kept per tab in fileUpBeen, and their
 * total is shown in the title. The destination comes from the launching intent or from a later
 * ToFilePath event, and upLoad sends every selected file in one background call.
 */
package com.cyretix.anybox.ui.select

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.FileUpBean
import com.cyretix.anybox.event.ToFilePath
import com.cyretix.anybox.ui.file.FileListSelectActivity
import com.cyretix.anybox.ui.mine.TaskActivity1
import com.cyretix.anybox.ui.select.adapter.SelectFileAdapter2
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.FileOpUtil
import com.cyretix.anybox.util.FileTypeUtil
import com.cyretix.anybox.util.NetUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.view.ViewReplacer
import com.cyretix.anybox.view.popwindow.SelectIsPublicPopWindow
import kotlinx.android.synthetic.main.activity_select_video.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class SelectOtherActivity : BaseNoMvpActivity() {
    /**
     * Refreshed from the "wifi_op" preference on each upload attempt.
     */
    private var isWifiOp: Boolean = false
    private lateinit var selectIsPublicPopWindow: SelectIsPublicPopWindow
    /**
     * Upload destination; upLoad refuses to run while this is null.
     */
    private var toFilePath: ToFilePath? = null
    private var selectType = 0
    override fun getLayoutId(): Int = R.layout.activity_select_video

    override fun initView(savedInstanceState: Bundle?) {
        // The title starts with a count of zero; selectNum rewrites it with the same format string
        // as selections change.
        tv_title.text = String.format(getString(R.string.FAMILY0241), 0)
        viewReplace = ViewReplacer(rv_video3)
        rv_video3.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this, androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false)
        selectFileAdapter = SelectFileAdapter2()
        selectFileAdapter.bindToRecyclerView(rv_video3)
        selectFileAdapter.setEmptyView(R.layout.layout_empty, rv_video3)
        // When "isHavePath" is true, the "mToFilePath" extra must also be present, because the
        // next line dereferences it with !!.
        if (intent.getBooleanExtra("isHavePath", false)) {
            toFilePath = intent.getParcelableExtra("mToFilePath")
            tv_select_location.text = toFilePath!!.path
        }
        selectIsPublicPopWindow = SelectIsPublicPopWindow(this)
        selectType = intent.getIntExtra("selectType", 0)
        // Shows the progress layout until one of the loaders calls viewReplace.restore().
        viewReplace.replace(R.layout.layout_progress)
        fileUpBeen = hashMapOf()
        // Video and music modes never show the tab strip, so currentIndex stays 1 and all their
        // selections are stored under key 1.
        when (selectType) {
            1 -> getVideo()
            2 -> getMusic()
            else -> {
                stv_select.setTabLayout(arrayOf(
                        getString(R.string.FAMILY0085),
                        getString(R.string.FAMILY0087),
                        getString(R.string.FAMILY0088),
                        getString(R.string.FAMILY0086),
                        getString(R.string.FAMILY0089),
                        getString(R.string.FAMILY0090),
                        getString(R.string.FAMILY0091)), windowManager.defaultDisplay.width)
                stv_select.visibility = View.VISIBLE
                // The seven lists are created before getDoc, because its background loop appends
                // to them straight away.
                docList = arrayListOf()
                txtList = arrayListOf()
                pdfList = arrayListOf()
                xlsList = arrayListOf()
                pptList = arrayListOf()
                zipList = arrayListOf()
                apkList = arrayListOf()
                getDoc()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Appends a suffix to the label according to the global UPLOAD_TAB value; values other
        // than 1 and 2 show the base string alone.
        when (Constants.UPLOAD_TAB) {
            1 -> textView4.text = getString(R.string.FAMILY0179) + getString(R.string.FAMILY0210)
            2 -> textView4.text = getString(R.string.FAMILY0179) + getString(R.string.FAMILY0211)
            else -> textView4.text = getString(R.string.FAMILY0179)

        }
    }

    /**
     * One-based tab index (1 to 7) that keys fileUpBeen and picks the list in setListData.
     */
    private var currentIndex: Int = 1

    override fun initListener() {
        stv_select.setTextChooseCallBack { i ->
            currentIndex = i + 1
            // A tab with a saved selection gets its list reloaded and its checks restored. The
            // select-all label is then set from the counts: for example, 5 items with 3 selected
            // gives FAMILY0188.
            if (fileUpBeen.containsKey(currentIndex)) {
                setListData()
                val value = fileUpBeen.getValue(currentIndex)
                selectFileAdapter.setSelectFileUpBeen(value)
                if (selectFileAdapter.data.size > 0) {
                    if (selectFileAdapter.data.size > value.size) {
                        tv_right.text = getString(R.string.FAMILY0188)
                    } else {
                        tv_right.text = getString(R.string.FAMILY0189)
                    }
                }
            } else {
                // A tab with no saved selection has the adapter's selection cleared first, so
                // checks from the previous tab are not carried over.
                selectFileAdapter.cancelAll()
                setListData()
            }
        }
        ll_select_path.setOnClickListener { selectIsPublicPopWindow.showWindow(ll_other) }
        tv_start_upload.setOnClickListener {
            // Uploading is allowed only when connectStatus is 2, a device is set and
            // Constants.UUID is non-empty.
            if (AccountManager.connectStatus == 2 && AccountManager.mDevice != null && !TextUtils.isEmpty(Constants.UUID)) {
                upLoad()
            } else {
                ToastUtils.toast(getString(R.string.FAMILY0044))
            }
        }
        tv_right.setOnClickListener {
            if (selectFileAdapter.data.size > 0) {
                // The button's current text is its state. FAMILY0188 means "not all selected", so
                // a press selects all and switches the text; any other text clears the selection.
                if (tv_right.text == getString(R.string.FAMILY0188)) {
                    selectFileAdapter.selectAll()
                    tv_right.text = getString(R.string.FAMILY0189)

                } else {
                    tv_right.text = getString(R.string.FAMILY0188)
                    selectFileAdapter.cancelAll()
                }
            }
        }
        btn_back.setOnClickListener { finish() }
        //弹窗点击事件，跳转到文件夹目录页面
        selectIsPublicPopWindow.setOnSelectItemListener { position ->
            val intent = Intent(this, FileListSelectActivity::class.java)
            intent.putExtra("uuid", Constants.UUID)
            intent.putExtra("name", Constants.MOUNT_NAME)
            intent.putExtra("selectType", 1)
            // Popup position 1 opens the folder picker with isPublic false; every other position
            // sends true.
            if (position == 1) {
                intent.putExtra("isPublic", false)
            } else {
                intent.putExtra("isPublic", true)
            }
            startActivity(intent)
            selectIsPublicPopWindow.destroy()
        }
        //文件选中，判断是否全选状态
        selectFileAdapter.setOnClickItemListener(object : SelectFileAdapter2.OnClickItemListener {
            override fun clickItems(tab: Int, mSelectFileUpBeen: ArrayList<FileUpBean>, checkBox: Boolean) {
                // Replaces this tab's entry with a fresh copy of the adapter's selection. An empty
                // selection leaves no key at all, which keeps the size check in upLoad meaningful.
                if (fileUpBeen.containsKey(currentIndex)) {
                    fileUpBeen.remove(currentIndex)
                }
                if (selectFileAdapter.mSelectFileUpBeen.size > 0) {
                    val list = arrayListOf<FileUpBean>()
                    list.addAll(selectFileAdapter.mSelectFileUpBeen)
                    fileUpBeen[currentIndex] = list

                }
                if (selectFileAdapter.data.size > 0) {
                    // tab is compared against the item count: fewer than all items checked shows
                    // FAMILY0188, otherwise FAMILY0189.
                    if (selectFileAdapter.data.size > tab) {
                        tv_right.text = getString(R.string.FAMILY0188)
                    } else {
                        tv_right.text = getString(R.string.FAMILY0189)
                    }
                }
                // The total covers every tab. For example, 2 files on tab 1 plus 3 on tab 4 shows
                // 5 in the title.
                var i = 0
                for ((_, value) in fileUpBeen) {
                    i += value.size
                }
                selectNum(i)

            }

            override fun clickItem(tab: Int, fileUpBean: FileUpBean, checkBox: Boolean) {

            }

            override fun clickItem1(tab: Int) {}
            override fun clickItem2(mSelectFileUpBeen: ArrayList<FileUpBean>) {

            }
        })
    }

    /**
     * 上传选中文件 首先判断是否选择上传到路径，是否选择了文件，是否‘仅请用wifi情况下接收任务’
     */
    private fun upLoad() {
        // Checks run in this order: destination chosen, then at least one file selected, then the
        // Wi-Fi-only setting. Each failed check shows a toast and stops.
        if (toFilePath == null) {
            ToastUtils.toast(getString(R.string.FAMILY0187))
            return
        }
        if (fileUpBeen.size == 0) {
            ToastUtils.toast((getString(R.string.FAMILY0317)))
            return
        }
        isWifiOp = SPUtil.get(this, "wifi_op", false) as Boolean
        // With the Wi-Fi-only option on, network type 2 from NetUtil blocks the upload.
        if (isWifiOp && NetUtil.getCurrentNetType(this) == 2) {
            ToastUtils.toast(getString(R.string.FAMILY0567))
            return
        }
        showLoadDialog()
        doAsync {
            // Flattens the per-tab lists into one list off the main thread; the order follows
            // HashMap iteration, not tab order.
            val list = arrayListOf<FileUpBean>()
            for (value in fileUpBeen.values) {
                list.addAll(value)
            }
            FileOpUtil.uploadFile(list, toFilePath!!)
            // After uploadFile returns, the loading dialog is hidden, a toast is shown, and the
            // task screen opens before this screen finishes.
            uiThread {
                hideLoadDialog()
                ToastUtils.toast(R.string.FAMILY0136)
                ActivityUtils.nextC(this@SelectOtherActivity, TaskActivity1::class.java)
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        selectIsPublicPopWindow.destroy()
    }

    private fun selectNum(num: Int) {
        tv_title.text = String.format(getString(R.string.FAMILY0241), num)
    }

    lateinit var selectFileAdapter: SelectFileAdapter2
    lateinit var viewReplace: ViewReplacer

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(toFilePath: ToFilePath) {
        this.toFilePath = toFilePath
        tv_select_location.text = toFilePath.path
    }

    private fun getVideo() {
        doAsync {
            val data = LocalFile.findVideos(this@SelectOtherActivity)
            uiThread {
                selectFileAdapter.setNewData(data)
                viewReplace.restore()
            }
        }
    }

    private fun getMusic() {
        doAsync {
            val data = LocalFile.findMusic(this@SelectOtherActivity)
            uiThread {
                selectFileAdapter.setNewData(data)
                viewReplace.restore()
            }
        }
    }

    lateinit var docList: ArrayList<FileUpBean>
    lateinit var txtList: ArrayList<FileUpBean>
    lateinit var pdfList: ArrayList<FileUpBean>
    lateinit var xlsList: ArrayList<FileUpBean>
    lateinit var pptList: ArrayList<FileUpBean>
    lateinit var zipList: ArrayList<FileUpBean>
    lateinit var apkList: ArrayList<FileUpBean>
    /**
     * Maps a tab index (1 to 7) to a copy of that tab's selected files. Only tabs with at least
     * one selection have a key.
     */
    lateinit var fileUpBeen: HashMap<Int, ArrayList<FileUpBean>>

    /**
     * 获取页面的文件信息
     */
    private fun getDoc() {
        doAsync {
            val data = LocalFile.getAllFiles(this@SelectOtherActivity)
            // Type codes 1 to 7 from FileTypeUtil map to the same indices setListData uses. Files
            // with any other code are not listed in any tab.
            for (e in data) {
                when (FileTypeUtil.getFileType(e.displayname)) {

                    1 -> docList!!.add(e)
                    2 -> xlsList!!.add(e)
                    3 -> pptList!!.add(e)
                    4 -> pdfList!!.add(e)
                    5 -> txtList!!.add(e)
                    6 -> zipList!!.add(e)
                    7 -> apkList!!.add(e)
                }
            }
            // Shows the list for the current tab, which is 1 at first load, then removes the
            // progress view.
            uiThread {
                setListData()
                viewReplace.restore()
            }
        }
    }

    /**
     * Hands the adapter the activity's own list object for the current tab; an index outside 1 to
     * 7 leaves the adapter's data unchanged.
     */
    internal fun setListData() {
        when (currentIndex) {
            1 -> selectFileAdapter!!.setNewData(docList)
            2 -> selectFileAdapter!!.setNewData(xlsList)
            3 -> selectFileAdapter!!.setNewData(pptList)
            4 -> selectFileAdapter!!.setNewData(pdfList)
            5 -> selectFileAdapter!!.setNewData(txtList)
            6 -> selectFileAdapter!!.setNewData(zipList)
            7 -> selectFileAdapter!!.setNewData(apkList)
        }
    }
}
