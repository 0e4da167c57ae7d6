/*
 * Shows a bottom-anchored dialog for browsing folders page by page and picking one as a
 * destination, then reports the choice over EventBus. The constructor calls initDialog, which
 * wires the views and asks FileListSelectPresenter for the root listing. The presenter answers
 * through the FileContract callbacks showFile, showFileFail and showCreateFolder. Opening a
 * folder, tapping a breadcrumb, pulling to refresh and creating a folder all reset offset and
 * request the first page of path, while load-more advances offset by limit. The requests read
 * path, offset and limit, and the confirm button reads path and shareId.
 */
package com.cyretix.anybox.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretix.anybox.R
import com.cyretix.anybox.adapter.DeviceDirItemListAdapter
import com.cyretix.anybox.adapter.PathAdapter
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.bean.DisplayPath
import com.cyretix.anybox.bean.FileListInfo
import com.cyretix.anybox.event.MineImgToFilePath
import com.cyretix.anybox.event.ToFilePath
import com.cyretix.anybox.ui.file.adapter.FileListAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cyretix.anybox.ui.file.contract.FileContract
import com.cyretix.anybox.ui.file.presenter.FileListSelectPresenter
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener
import com.cyretix.anybox.util.DensityUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.view.ViewReplacer

import org.greenrobot.eventbus.EventBus

class DeviceSpaceListDialog : Dialog, FileContract.IFileListSelectView {


    private var mPresenter: FileListSelectPresenter? = null
    private val mActivity: Activity?
    private var tvTitle: TextView? = null
    /**
     * Folder currently listed; it starts at "/" and is replaced when a folder row or a breadcrumb
     * is tapped.
     */
    private lateinit var path: String
    private val selectType: Int
    /**
     * Chooses which event the confirm button posts: 1 gives MineImgToFilePath, and every other
     * value, including null, gives ToFilePath.
     */
    private val form: Int?
    private val title: String?
    private var public_ = false
    private var addFileDialog: FileAddDialog? = null
    private var name: String? = null
    private var rvPath: RecyclerView? = null
    private var srlFileList: SmartRefreshLayout? = null
    private lateinit var uuid: String
    /**
     * Share owner of the folder currently shown; confirm falls back to SPUtil.getUserId when it is
     * still 0.
     */
    private var shareId = 0
    private var fileListAdapter: FileListAdapter? = null
    private var pathAdapter: PathAdapter? = null
    private lateinit var viewReplacer: ViewReplacer
    private val isPublic: Int
    private val selectNum: Int
    private var userId: Int = 0
    private var limit = 0
    /**
     * Start of the page being requested; showFile and showFileFail read it to tell a first page
     * (0) from a load-more page.
     */
    private var offset = 0
    /**
     * Breadcrumb trail shared with pathAdapter, root first; index i holds the folder reached after
     * i steps down.
     */
    private var filePaths: ArrayList<DisplayPath>? = null

    /**
     * The activity is force-unwrapped for the Dialog super call, so passing null throws before
     * initDialog runs.
     */
    constructor(form: Int?, mActivity: Activity?, title: String?, selectType: Int = 0, isPublic: Int = 0, selectNum: Int = 0) : super(mActivity!!, R.style.myDialog) {
        this.form = form
        this.mActivity = mActivity
        this.title = title
        this.selectType = selectType
        this.isPublic = isPublic
        this.selectNum = selectNum
        limit = 100
        initDialog()
    }

    private fun initDialog() {
        val view = View.inflate(mActivity, R.layout.dialog_file_list_select, null)
        pathAdapter = PathAdapter()
        fileListAdapter = FileListAdapter()
        filePaths = ArrayList()
        uuid = "ahcloud"
        mPresenter = FileListSelectPresenter(context, this)
        rvPath = view.findViewById(R.id.rv_path)
        rvPath!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        pathAdapter!!.bindToRecyclerView(rvPath)
        var rvFileList = view.findViewById<RecyclerView>(R.id.rv_file_list)
        var back = view.findViewById<ImageView>(R.id.iv_back)
        srlFileList = view.findViewById(R.id.srl_file_list)
        var addDir = view.findViewById<TextView>(R.id.tv_add_dirs)
        var button = view.findViewById<Button>(R.id.bt_confirm)
        // selectType 2 picks a different label string; both are formatted with selectNum.
        if(selectType == 2){
            button.text = String.format(context.getString(R.string.FAMILY1162),selectNum)
        }else {
            button.text =  String.format(context.getString(R.string.FAMILY1163),selectNum)
        }
        tvTitle = view.findViewById(R.id.tv_title)
        path = "/"
        // "/" counts as the root, so setTitle shows the root label here.
        setTitle(path)
        var tvRight = view.findViewById<TextView>(R.id.tv_right)
        tvRight.visibility = View.VISIBLE
        tvRight.text = context.getString(R.string.FAMILY0070)
        tvRight.setTextColor(ContextCompat.getColor(context,R.color.color_blue17))
        tvRight.setOnClickListener {
            dismiss()
        }
        var adapter = DeviceDirItemListAdapter()
        rvFileList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        fileListAdapter!!.bindToRecyclerView(rvFileList)
        fileListAdapter!!.setEmptyView(R.layout.layout_empty, rvFileList)
        fileListAdapter!!.isSelectPath = true
        // Root breadcrumb, which goBackFile can never remove because it only drops entries above
        // the tapped position.
        filePaths!!.add(DisplayPath(path, "全部"))
        pathAdapter!!.setNewData(filePaths)
        mPresenter!!.getFileList(uuid, path, isPublic,offset, limit)
        srlFileList!!.autoLoadMore(0)
        // Covers the list with a progress layout until showFile restores it or showFileFail swaps
        // in the error layout.
        viewReplacer = ViewReplacer(rvFileList)
        viewReplacer.replace(R.layout.layout_progress)

        srlFileList!!.setOnRefreshListener { refreshLayout ->
            offset = 0
            mPresenter!!.getFileList(uuid, path, isPublic, offset, limit)
        }
        fileListAdapter!!.setOnLoadMoreListener({
            // With limit 100, the pages start at 0, 100, 200 and so on; showFileFail subtracts
            // limit again if the page fails.
            offset = offset + limit
            mPresenter!!.getFileList(uuid, path, isPublic, offset, limit)
        }, rvFileList)
        fileListAdapter!!.setOnItemClickListener { adapter, view, position ->
            var data = adapter.data[position] as ContentInfo
            // Taps on plain files are ignored; only folders are navigated into.
            if (data.isIs_dir) {
                path = data.path
                // The title is the last path segment, for example "/a/b" gives "b".
                var strTitle = path.substring(path.lastIndexOf("/") + 1)
                setTitle(strTitle)
                shareId = data.share_user_id
                offset = 0
                mPresenter!!.getFileList(uuid, path, isPublic, offset, limit)
                // In public mode the crumb keeps the share owner, so goBackFile can restore
                // shareId when the user returns to it.
                if(isPublic == 1){
                    filePaths!!.add(DisplayPath(data.path, data.fileName,data.share_user_id))
                }else{
                    filePaths!!.add(DisplayPath(data.path, data.fileName))
                }
                pathAdapter!!.notifyDataSetChanged()
                // Keeps the newest crumb in view in the horizontal path bar.
                rvPath!!.scrollToPosition(pathAdapter!!.data.size - 1)
            }
        }
        // the adapter's rows report taps through its own listener: hand them to the one above
        fileListAdapter!!.setOnClickItemListener(object : FileListAdapter.OnClickItemListener {
            // The view argument is null here, which the item listener above accepts because it
            // uses only position.
            override fun clickItem(contentInfo: ContentInfo, position: Int) = fileListAdapter!!.onItemClickListener.onItemClick(fileListAdapter, null, position)
            override fun selectNum(num: Int) {}
        })
        pathAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (position < filePaths!!.size - 1) {
                goBackFile(position)
            }
        }
        addDir.setOnClickListener {
            addFileDialog = FileAddDialog(mActivity, object : PublicCallbackListener {
                override fun callBackCid(cid: String?) {
                    if (TextUtils.isEmpty(cid)) {
                        ToastUtils.toast(context.getString(R.string.FAMILY0365))
                    } else {
                        var fileName = cid.toString()
                        // Avoids a double slash: at the root a folder named x becomes "/x", while
                        // under "/a" it becomes "/a/x".
                        if (path == "/") {
                            mPresenter!!.createFolder(uuid, "/$fileName", isPublic,userId)
                        } else {
                            mPresenter!!.createFolder(uuid, "$path/$fileName", isPublic, userId)
                        }
                    }
                }
            }, "", null);
            addFileDialog!!.show()
        }
        button.setOnClickListener {
            when {
                // Only form 1 reaches the MineImgToFilePath branch; null and other non-zero values
                // post ToFilePath, as form 0 does below.
                form == null || form != 0 -> {
                    if (form == null || form != 1) {
                        if (isPublic == 1) {
                            if(shareId == 0){
                                // No folder has given a share owner, so the current user id is
                                // used instead.
                                shareId = SPUtil.getUserId(mActivity)
                            }
                            EventBus.getDefault().post(ToFilePath(uuid,path,selectType,shareId, true))
                        } else {
                            EventBus.getDefault().post(ToFilePath(uuid,path,selectType, true))
                        }
                    } else {
                        if (isPublic == 1) {
                            if(shareId == 0){
                                shareId = SPUtil.getUserId(mActivity)
                            }
                            EventBus.getDefault().post(MineImgToFilePath(uuid,path,
                                selectType,shareId, true))
                        } else {
                            EventBus.getDefault().post(MineImgToFilePath(uuid,path,selectType, true))
                        }
                    }
                }
                isPublic == 1 -> {
                    if(shareId == 0){
                        shareId = SPUtil.getUserId(mActivity)
                    }
                    EventBus.getDefault().post(ToFilePath(uuid,path,selectType,shareId, true))
                }
                else -> EventBus.getDefault().post(ToFilePath(uuid,path,selectType, true))
            }
            // The dialog closes after posting, whichever event was sent.
            dismiss()
        }
        adapter.setOnItemClickListener(DeviceItemClickListener)
        back.setOnClickListener {
            dismiss()
        }
        this.window?.setWindowAnimations(R.style.share_pop_anim)
        this.setCancelable(true)
        val point = Point()
        mActivity!!.windowManager.defaultDisplay.getSize(point)

        val dm = DisplayMetrics()
        (mActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(dm)
        val screenWidth = dm.widthPixels
        val screenHeight = dm.heightPixels
        val density = dm.density  // 屏幕密度比例因子
        val densityDPI = dm.densityDpi  // 屏幕密度像素数
        // Takes the screen height in dp, subtracts 50, and passes the result to
        // DensityUtil.dip2px. For example, 1920 px at density 3 gives 640, and 640 - 50 = 590.
        val dialogHeight = DensityUtil.dip2px(mActivity, ((screenHeight / density).toInt() - 50).toFloat())
        setContentView(view)
        val dialogWindow = this.window //获取window对象
        val lp = dialogWindow!!.attributes //获取对话框当前的参数值
        lp.y = DensityUtil.dip2px(mActivity, 0f)
        lp.height = dialogHeight
        // Spans the full display width reported by the activity's default display.
        lp.width = point.x - DensityUtil.dip2px(mActivity, 0f)
        lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

        dialogWindow.attributes = lp
    }


    /**
     * An empty string or "/" shows the root label. Callers pass the last path segment, so the root
     * "/" arrives here as an empty string.
     */
    private fun setTitle(path:String){
        if(selectType == 2){
            if (path == "/" || TextUtils.isEmpty(path)) {
                tvTitle!!.text = String.format(context.getString(R.string.FAMILY1167),"全部")
            }else {
                tvTitle!!.text = String.format(context.getString(R.string.FAMILY1167),path)
            }
        }else{
            if (path == "/" || TextUtils.isEmpty(path)) {
                tvTitle!!.text = String.format(context.getString(R.string.FAMILY1166),"全部")
            }else {
                tvTitle!!.text = String.format(context.getString(R.string.FAMILY1166),path)
            }
        }
    }

    /**
     * Navigates back to the crumb at position: it reloads that folder's first page and restores
     * the shareId stored with the crumb.
     */
    private fun goBackFile(position: Int) {
        path = filePaths!![position].path
        var strTitle = path.substring( path.lastIndexOf("/") + 1)
        setTitle(strTitle)
        shareId = filePaths!![position].share_user_id
        offset = 0
        mPresenter!!.getFileList(uuid, path, isPublic, offset, limit)

        //根据点击的位置返回到相应的文件夹
        if (filePaths!!.size - 1 >= position + 1) {
            var i = filePaths!!.size - 1
            while (i >= position + 1)
                // The index is decremented after it is read, so the removal runs from the end of
                // the list and the indices still to be removed do not shift.
                filePaths!!.remove(filePaths!![i--])
        }
        pathAdapter!!.notifyDataSetChanged()
        rvPath!!.scrollToPosition(pathAdapter!!.data.size - 1)
    }


    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    override fun showFile(fileListInfo: FileListInfo) {
        // A first page replaces the list contents; later pages are appended.
        if(offset == 0){
            srlFileList!!.finishRefresh()
            viewReplacer.restore()
            fileListAdapter!!.setNewData(fileListInfo.contents)
            // A page shorter than limit means the folder has no more entries, so load-more is
            // switched off.
            if(fileListInfo.contents.size < limit){
                fileListAdapter!!.loadMoreEnd()
            }
        }else{
            fileListAdapter!!.addData(fileListInfo.contents)
            if(fileListInfo.contents.size < limit){
                fileListAdapter!!.loadMoreEnd()
            }else{
                fileListAdapter!!.loadMoreComplete()
            }
        }
    }

    /**
     * A failed first page shows the error layout over the list. A failed later page rolls offset
     * back by limit so a retry asks for the same page, for example 200 back to 100.
     */
    override fun showFileFail() {
        if(offset == 0) {
            srlFileList!!.finishRefresh()
            viewReplacer.replace(R.layout.layout_error)
        }else{
            offset = offset - limit
            fileListAdapter!!.loadMoreFail()
        }
    }

    /**
     * After a folder is created, the input dialog closes and the current folder is reloaded from
     * its first page so the new entry appears.
     */
    override fun showCreateFolder() {
        ToastUtils.toast(mActivity!!.getString(R.string.FAMILY0144))
        addFileDialog!!.dismiss()
        offset = 0
        mPresenter!!.getFileList(uuid, path,isPublic,offset, limit)
    }

}
