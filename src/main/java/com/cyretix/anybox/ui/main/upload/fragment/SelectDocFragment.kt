/*
 * Lists local document files under category tabs and lets the user pick them for upload. On each
 * resume, getDoc scans every local file on a background thread and sorts it by
 * FileTypeUtil.getFileType into the all-files list plus one category list. It then refills the
 * fields on the UI thread and shows the list for currentIndex. Selections reported by the adapter
 * are mirrored into HomeViewModel under TYPE_FILES and announced through uplodCallback.checkItem.
 * fileUpBeen keeps a copy of each tab's selection so it can be restored when the user returns to
 * that tab. getDoc's UI callback uses the lists, adapter and viewReplace that init creates, so
 * init has to have run first.
 */
package com.cyretix.anybox.ui.main.upload.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretix.anybox.R
import com.cyretix.anybox.base.LazyloadFragment
import com.cyretix.anybox.bean.FileUpBean
import com.cyretix.anybox.ui.main.upload.bean.HomeViewModel
import com.cyretix.anybox.ui.main.upload.event.LiveDataBus
import com.cyretix.anybox.ui.main.upload.inter.IUoplodCallback
import com.cyretix.anybox.ui.main.upload.util.ViewModelProviderUtils
import com.cyretix.anybox.ui.select.LocalFile
import com.cyretix.anybox.ui.select.adapter.SelectFileAdapter2
import com.cyretix.anybox.util.FileTypeUtil
import com.cyretix.anybox.view.ViewReplacer
import kotlinx.android.synthetic.main.fragment_select_other.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * 文档
 */
class SelectDocFragment : LazyloadFragment() {
    private var mHasPrepared = false

    /**
     * Set only in getInstance and not kept in the arguments bundle; every use goes through ?. so a
     * null callback just skips the notification.
     */
    private var uplodCallback: IUoplodCallback? = null

    private var homeViewModel: HomeViewModel? = null
    /**
     * Bundle keys under which getInstance stores the type and the isfromHomeActivity flag.
     */
    private var TYPE = "type"
    val SHOWAD = "showad"
    /**
     * Per-tab backing lists; getDoc clears and repopulates these same instances through refill
     * instead of reassigning them.
     */
    private lateinit var docList: ArrayList<FileUpBean>
    private lateinit var allFile: ArrayList<FileUpBean>
    private lateinit var pdfList: ArrayList<FileUpBean>
    private lateinit var txtList: ArrayList<FileUpBean>
    private lateinit var xlsList: ArrayList<FileUpBean>
    private lateinit var pptList: ArrayList<FileUpBean>
    private lateinit var zipList: ArrayList<FileUpBean>

    //当前列表选中的数据信息。选过后内存中会保存一份
    private lateinit var fileUpBeen: HashMap<Int, ArrayList<FileUpBean>>

    /**
     * Selected tab, 0 to 6, in the order of the titles in init and the branches of setListData; 0
     * is every matched file.
     */
    private var currentIndex = 0

    override fun setContentView(): Int {
        return R.layout.fragment_select_other
    }

    companion object StaticParams {
        /**
         * Type and flag go into the arguments bundle, while the callback is written straight onto
         * the new instance's field.
         */
        fun getInstance(
            type: Int,
            isfromHomeActivity: Boolean,
            iUoplodCallback: IUoplodCallback?
        ): SelectDocFragment {
            val fragment =
                SelectDocFragment()
            fragment.uplodCallback = iUoplodCallback
            val bundle = Bundle()
            bundle.putInt(fragment.TYPE, type)
            bundle.putBoolean(fragment.SHOWAD, isfromHomeActivity)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the activity as the owner, not the fragment.
        homeViewModel = ViewModelProviderUtils.get(requireActivity(), HomeViewModel::class.java)
    }

    override fun lazyLoad() {

    }

    override fun init() {
        mHasPrepared = true
        viewReplace = ViewReplacer(rv_videos)
        rv_videos.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        selectFileAdapter = SelectFileAdapter2()
        selectFileAdapter.bindToRecyclerView(rv_videos)
        selectFileAdapter.setEmptyView(R.layout.layout_empty, rv_videos)
        // Shows the progress layout in place of the list until getDoc's UI callback calls restore.
        viewReplace.replace(R.layout.layout_progress)
        fab_check_all.tag = "allCheck"
        fileUpBeen = HashMap()
        // Seven titles whose positions must match setListData: 0 all, 1 doc, 2 xls, 3 ppt, 4 pdf,
        // 5 txt, 6 zip.
        val titles = arrayOf<String>(
            getString(R.string.FAMILY0072),
            getString(R.string.FAMILY0085),
            getString(R.string.FAMILY0087),
            getString(R.string.FAMILY0088),
            getString(R.string.FAMILY0086),
            getString(R.string.FAMILY0089),
            getString(R.string.FAMILY0090)
        )
        stv_select.setTabLayout(titles, requireActivity().windowManager.defaultDisplay.width)
        stv_select.visibility = View.VISIBLE
        allFile = ArrayList<FileUpBean>()
        docList = ArrayList<FileUpBean>()
        txtList = ArrayList<FileUpBean>()
        pdfList = ArrayList<FileUpBean>()
        xlsList = ArrayList<FileUpBean>()
        pptList = ArrayList<FileUpBean>()
        zipList = ArrayList<FileUpBean>()
        // On a tab switch the adapter's checks are cleared and false is posted on
        // bus_all_status_change. If the new tab has a saved selection, the data is loaded first
        // and the saved list is handed back to the adapter afterwards, so the restored checks
        // apply to the new data.
        stv_select.setTextChooseCallBack {
            currentIndex = it
            selectFileAdapter.cancelAll1()
            LiveDataBus.get().with("bus_all_status_change").postValue(false)
            if (fileUpBeen.containsKey(currentIndex)) {
                setListData()
                val fileUpBeen = fileUpBeen.getValue(currentIndex)
                selectFileAdapter.setSelectFileUpBeen(fileUpBeen)
            } else {
                selectFileAdapter.cancelAll()
                setListData()
            }
        }
        selectFileAdapter.setOnClickItemListener(object : SelectFileAdapter2.OnClickItemListener {
            override fun clickItems(
                tab: Int,
                mSelectFileUpBeen: ArrayList<FileUpBean>,
                checkBox: Boolean
            ) {
                // Each item handler rebuilds the saved entry for the current tab from a fresh copy
                // of the adapter's selection. For example, checking two files on tab 4 stores two
                // beans under key 4, and unchecking both removes the key.
                if (fileUpBeen.containsKey(currentIndex)) {
                    fileUpBeen.remove(currentIndex)
                }
                if (selectFileAdapter.mSelectFileUpBeen.size > 0) {
                    val fileUpBeens = ArrayList<FileUpBean>()
                    fileUpBeens.addAll(selectFileAdapter.mSelectFileUpBeen)
                    fileUpBeen[currentIndex] = fileUpBeens
                }
                setFileUpBeen(checkBox, mSelectFileUpBeen)
            }

            override fun clickItem1(tab: Int) {
                if (fileUpBeen.containsKey(currentIndex)) {
                    fileUpBeen.remove(currentIndex)
                }
                if (selectFileAdapter.mSelectFileUpBeen.size > 0) {
                    val fileUpBeens = ArrayList<FileUpBean>()
                    fileUpBeens.addAll(selectFileAdapter.mSelectFileUpBeen)
                    fileUpBeen[currentIndex] = fileUpBeens
                }
            }

            // Only removes the given beans from the view model, and only when the list is
            // non-empty; fileUpBeen is left as it is.
            override fun clickItem2(mSelectFileUpBeen: ArrayList<FileUpBean>) {
                if (mSelectFileUpBeen.size > 0) {
                    homeViewModel!!.removeSelectInfos(mSelectFileUpBeen, HomeViewModel.TYPE_FILES)
                    uplodCallback?.checkItem()
                }
            }

            // Single-item toggle: the saved entry is updated first, then the bean is added to or
            // removed from the view model according to checkBox, then the callback is told.
            override fun clickItem(tab: Int, fileUpBean: FileUpBean, checkBox: Boolean) {
                if (fileUpBeen.containsKey(currentIndex)) {
                    fileUpBeen.remove(currentIndex)
                }
                if (selectFileAdapter.mSelectFileUpBeen.size > 0) {
                    val fileUpBeens = ArrayList<FileUpBean>()
                    fileUpBeens.addAll(selectFileAdapter.mSelectFileUpBeen)
                    fileUpBeen[currentIndex] = fileUpBeens
                }
                if (checkBox) {
                    homeViewModel!!.addSelectInfo(fileUpBean, HomeViewModel.TYPE_FILES)
                } else {
                    homeViewModel!!.removeSelectInfo(fileUpBean, HomeViewModel.TYPE_FILES)
                }
                uplodCallback?.checkItem()
            }
        })
    }

    /**
     * Batch form of the add-or-remove step used by clickItems; the callback is told in both cases.
     */
    private fun setFileUpBeen(
        checkBox: Boolean,
        mSelectFileUpBeen: ArrayList<FileUpBean>
    ) {
        if (checkBox) {
            homeViewModel!!.addSelectInfos(mSelectFileUpBeen, HomeViewModel.TYPE_FILES)
        } else {
            homeViewModel!!.removeSelectInfos(mSelectFileUpBeen, HomeViewModel.TYPE_FILES)
        }
        uplodCallback?.checkItem()
    }

    /**
     * Select-all goes through the adapter; unchecking uses cancelAll1, the same call the tab
     * switch makes.
     */
    fun setAllCheck(isAll: Boolean) {
        if (isAll) {
            selectFileAdapter.selectAll()
        } else {
            selectFileAdapter.cancelAll1()
        }
    }

    override fun onResume() {
        super.onResume()
        // Rescans on every resume, so files added while the fragment was hidden show up on return.
        getDoc()
    }

    private fun getDoc() {
        // Results are gathered into local lists that shadow the fields; the fields the adapter
        // shows are changed only inside uiThread.
        doAsync {
            val allFile = ArrayList<FileUpBean>()
            val docList = ArrayList<FileUpBean>()
            val pdfList = ArrayList<FileUpBean>()
            val txtList = ArrayList<FileUpBean>()
            val xlsList = ArrayList<FileUpBean>()
            val pptList = ArrayList<FileUpBean>()
            val zipList = ArrayList<FileUpBean>()
            for (fileUpBean in LocalFile.getAllFiles(requireContext())) {
                val name = fileUpBean.displayname
                // Codes outside 1 to 6 are skipped and do not reach allFile either. A file with
                // code 4 lands in pdfList and allFile, so it shows on tabs 4 and 0.
                when (FileTypeUtil.getFileType(name)) {
                    1 -> {
                        docList.add(fileUpBean)
                        allFile.add(fileUpBean)
                    }
                    2 -> {
                        xlsList.add(fileUpBean)
                        allFile.add(fileUpBean)
                    }
                    3 -> {
                        pptList.add(fileUpBean)
                        allFile.add(fileUpBean)
                    }
                    4 -> {
                        pdfList.add(fileUpBean)
                        allFile.add(fileUpBean)
                    }
                    5 -> {
                        txtList.add(fileUpBean)
                        allFile.add(fileUpBean)
                    }
                    6 -> {
                        zipList.add(fileUpBean)
                        allFile.add(fileUpBean)
                    }
                    else -> {
                    }
                }
            }
            // All seven fields are refilled before setListData picks one for the current tab; then
            // the list view replaces the progress layout.
            uiThread {
                refill(this@SelectDocFragment.allFile, allFile)
                refill(this@SelectDocFragment.docList, docList)
                refill(this@SelectDocFragment.pdfList, pdfList)
                refill(this@SelectDocFragment.txtList, txtList)
                refill(this@SelectDocFragment.xlsList, xlsList)
                refill(this@SelectDocFragment.pptList, pptList)
                refill(this@SelectDocFragment.zipList, zipList)
                setListData()
                viewReplace.restore()
            }
        }
    }

    /**
     * An index outside 0 to 6 matches no branch and leaves the adapter's data unchanged.
     */
    fun setListData() {
        when (currentIndex) {
            0 -> {
                selectFileAdapter.setNewData(allFile)
            }
            1 -> {
                selectFileAdapter.setNewData(docList)
            }
            2 -> {
                selectFileAdapter.setNewData(xlsList)
            }
            3 -> {
                selectFileAdapter.setNewData(pptList)
            }
            4 -> {
                selectFileAdapter.setNewData(pdfList)
            }
            5 -> {
                selectFileAdapter.setNewData(txtList)
            }
            6 -> {
                selectFileAdapter.setNewData(zipList)
            }
        }
    }

    /**
     * Clears the target before copying, so the list holds only the latest scan and entries from
     * earlier scans do not build up.
     */
    private fun refill(target: ArrayList<FileUpBean>, source: List<FileUpBean>) {
        target.clear()
        target.addAll(source)
    }

    /**
     * Created in init and used by getDoc's UI callback to swap the progress layout back for the
     * list.
     */
    lateinit var viewReplace: ViewReplacer
    private lateinit var selectFileAdapter: SelectFileAdapter2
}
