/*
 * Lists the external disks reported by the device and opens a partition dialog for the one the
 * user picks. Construction inflates the layout, sets up the adapter and starts getCloudVolume.
 * That method checks the token, requests the partition info and appends each returned disk to the
 * adapter with a numbered display name. A row tap hands the tapped item and the constructor values
 * to DevicePartitionUsbListDialog and closes this dialog. dismiss passes this dialog to
 * AccountManager.clearQuote, the same object earlier given to checkToken.
 */
package com.cyretix.anybox.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretix.anybox.R
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.bean.DeviceCurrentInfo
import com.cyretix.anybox.bean.DeviceUsbDiskInfo
import com.cyretix.anybox.event.DialogStatus
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.file.adapter.ExDiskListAdapter1
import com.cyretix.anybox.util.DensityUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson

import java.util.TreeMap

import org.json.JSONObject
import org.greenrobot.eventbus.EventBus

class DeviceMoveUsbListDialog constructor(
    val mActivity: Activity,
    private val isPublic: Int?,
    private val selectType: Int?,
    private val selectNum: Int?,
    private val status: Int?
) : Dialog(mActivity, R.style.myDialog) {
    /**
     * This field is shared between initDialog and the network callback in getCloudVolume. It is
     * assigned in initDialog before the request starts.
     */
    private var exDiskListAdapter1: ExDiskListAdapter1? = null

    init {
        initDialog()
    }

    private fun initDialog() {
        val contentView = View.inflate(mActivity, R.layout.dialog_device_list, null)
        val rvList = contentView.findViewById<RecyclerView>(R.id.rv_list)
        val tvClose = contentView.findViewById<TextView>(R.id.tv_close)
        val tvTitle = contentView.findViewById<TextView>(R.id.tv_title)
        if (selectType != null && selectType == 2) {
            tvTitle.text = mActivity.getText(R.string.FAMILY1098)
        } else {
            tvTitle.text = mActivity.getText(R.string.FAMILY1165)
        }

        val layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        exDiskListAdapter1 = ExDiskListAdapter1()
        rvList.layoutManager = layoutManager
        rvList.adapter = exDiskListAdapter1
        // The request is started before the click listener and empty view are attached. Its result
        // arrives later through the callback.
        getCloudVolume()
        exDiskListAdapter1!!.onItemClickListener =
            object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                    // Rows come from disk_info entries added in getCloudVolume. If an item is not
                    // a DeviceCurrentInfo, the as cast throws before the null check is reached.
                    val deviceUsbDiskInfo = adapter!!.data[position] as DeviceCurrentInfo

                    if (deviceUsbDiskInfo != null) {

                        // The arguments are passed in the order isPublic, selectType, status,
                        // selectNum, so status comes before selectNum, unlike this class's own
                        // constructor.
                        DevicePartitionUsbListDialog(
                            mActivity,
                            isPublic,
                            selectType,
                            status,
                            selectNum,
                            deviceUsbDiskInfo
                        ).show()
                        dismiss()
                    }
                }

            }
        // The empty layout shows while the adapter holds no rows, including when the request fails
        // or returns no disks.
        exDiskListAdapter1!!.setEmptyView(R.layout.layout_empty_not_search_file, rvList)

        // The back arrow only dismisses, while the close text below also posts DialogStatus(0).
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            dismiss()
        }
        tvClose.setOnClickListener {
            dismiss()
            // DialogStatus(0) is posted after dismiss, so subscribers learn that the dialog flow
            // was closed from here.
            EventBus.getDefault().post(DialogStatus(0))
        }
        val window = this.window
        if (window != null) {
            window.setWindowAnimations(R.style.share_pop_anim);
        }
        setCancelable(true)
        val size = Point()
        val display = mActivity.windowManager.defaultDisplay
        display.getSize(size)
        val wm = mActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        val screenWidth = dm.widthPixels
        val screenHeight = dm.heightPixels
        val density = dm.density
        val densityDpi = dm.densityDpi
        // The height is the screen height in dp minus 50 dp. For example, 2400 px at density 3.0
        // gives 800 dp, so the window is 750 dp tall after DensityUtil.dip2px.
        val smallestScreenWidthDp = (screenHeight / density).toInt()
        val deviceMetrics = smallestScreenWidthDp
        val myMetrics = 50
        val height = DensityUtil.dip2px(mActivity, (deviceMetrics - myMetrics).toFloat())

        setContentView(contentView)
        // 设置所需高度
        val attributes = window!!.attributes
        attributes.y = DensityUtil.dip2px(mActivity, 0f)
        attributes.height = height
        attributes.width = size.x - DensityUtil.dip2px(mActivity, 0f)
        attributes.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        window!!.attributes = attributes
    }

    private fun getCloudVolume() {
        // The dialog itself is registered with checkToken, and dismiss later passes the same
        // object to clearQuote. The request only runs in connectNormal.
        AccountManager.getInstance().checkToken(this, object : AccountManager.ITokenStatusListener {
            override fun connectNormal() {
                val map: MutableMap<String, String> = TreeMap()
                map["path"] = "mnt"
                // Inside the anonymous listener, this is the ITokenStatusListener object rather
                // than the dialog, so that object is what this get call receives.
                OkHttpUtils.getInstance().get(
                    this,
                    UrlUtil.getUrl("getExternalDiskPartitionInfo"),
                    map,
                    object : Callback() {
                        override fun onSuccess(response: JSONObject) {
                            val fileResourceResult = Gson().fromJson(
                                response.toString(),
                                DeviceUsbDiskInfo::class.java
                            )
                            if (fileResourceResult != null) {
                                if (fileResourceResult.disk_info != null) {
                                    for (i in fileResourceResult.disk_info.indices) {
                                        // Each disk is named with the FAMILY1161 string plus its
                                        // 1-based position, so the third disk gets that text
                                        // followed by 3.
                                        fileResourceResult.disk_info[i].conversionName =
                                            mActivity.getString(R.string.FAMILY1161) + (i + 1)
                                        // Results are appended to whatever the adapter already
                                        // holds and refreshed once after the loop. A null result
                                        // or null disk_info adds nothing.
                                        exDiskListAdapter1!!.data.add(fileResourceResult.disk_info[i])
                                    }
                                    exDiskListAdapter1!!.notifyDataSetChanged()
                                }
                            }

                        }

                        override fun onError(errorCode: Int, errorMsg: String) {
                            ToastUtils.toast(R.string.error_internet)
                        }
                    })
            }

            override fun connectError(errorCode: Int) {
                ToastUtils.toast(R.string.error_internet)
            }

            // This overload takes no action, so that kind of token failure shows no toast.
            override fun connectError(errorCode: Int, userId: String?) {

            }

        })

    }

    override fun dismiss() {
        super.dismiss()
        // The parent dismiss runs first, and then the dialog object handed to checkToken is passed
        // to clearQuote.
        AccountManager.getInstance().clearQuote(this)
    }
}
