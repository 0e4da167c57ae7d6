/*
 * Lists a device's storage volumes and lets the user open, rename, format or unmount them.
 * initView shows a progress layout and asks DiskListPresenter for volumes; the answer comes back
 * through showCloud or showCloudFail. Selecting a row arrives as a DiskSelectPos event, which
 * stores that volume's uuid and mount name and slides in the ll_disk_op bar. The rename, format
 * and unmount dialogs send those stored values to the presenter. Each success callback closes its
 * dialog and reloads the list.
 */
package com.cyretix.anybox.ui.file

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseMvpActivity
import com.cyretix.anybox.bean.DeviceDiskInfo
import com.cyretix.anybox.bean.DeviceUsbDiskInfo
import com.cyretix.anybox.bean.DiskInfo
import com.cyretix.anybox.event.DiskSelectPos
import com.cyretix.anybox.ui.file.adapter.DiskListAdapter
import com.cyretix.anybox.ui.file.contract.FileContract
import com.cyretix.anybox.ui.file.presenter.DiskListPresenter
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.filter.ChineseLengthFilter
import com.cyretix.anybox.util.filter.EmojiFilter
import com.cyretix.anybox.view.ViewReplacer
import kotlinx.android.synthetic.main.activity_disk_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DiskListActivity : BaseMvpActivity<FileContract.IDiskListView, DiskListPresenter>(), FileContract.IDiskListView, View.OnClickListener {
    /**
     * Swaps the srl_file_list area between the list and a progress or error layout; restore() puts
     * the list back.
     */
    private lateinit var viewReplacer: ViewReplacer
    private var renameDialog: MaterialDialog? = null
    private var formatDialog: MaterialDialog? = null
    private var unstallDialog: MaterialDialog? = null
    private lateinit var bottomAnimIn: Animation
    private lateinit var bottomAnimOut: Animation
    /**
     * Set only by onEvent from the selected row; the three operation dialogs send whatever value
     * was stored last.
     */
    private var uuid: String? = null
    /**
     * Filled only in onEvent, so reading it earlier throws UninitializedPropertyAccessException;
     * the unmount button sits in ll_disk_op, which is shown only after that assignment.
     */
    private lateinit var cloudName: String
    private var fileListAdapter: DiskListAdapter = DiskListAdapter()
    override fun createPresenter(): DiskListPresenter {
        // The presenter gets this activity's class name along with the view it reports back to.
        return DiskListPresenter(this.javaClass.name, this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_disk_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (Constants.IS_PUBLIC) {
            tv_title.text = getString(R.string.FAMILY0211)
        } else {
            tv_title.text = getString(R.string.FAMILY0210)
        }
        //非管理员时限制文件路径选择
        if (AccountManager.connectStatus == 2 && AccountManager.mDevice.is_admin != 1) {
            fileListAdapter.isSelectPath = true
        }
        this.rv_disk_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The empty view is set before the adapter is bound to the RecyclerView.
        fileListAdapter.setEmptyView(R.layout.layout_empty, this.rv_disk_list)
        fileListAdapter.bindToRecyclerView(rv_disk_list)
        bottomAnimIn = AnimationUtils.loadAnimation(this, R.anim.bar_bottom_in)
        bottomAnimOut = AnimationUtils.loadAnimation(this, R.anim.bar_bottom_out)
        initListener()
        viewReplacer = ViewReplacer(srl_file_list)
        // The progress layout stays up until showCloud restores the list or showCloudFail replaces
        // it with the error layout.
        viewReplacer.replace(R.layout.layout_progress)
        mPresenter!!.getCloudVolume()
    }

    private fun initListener() {
        ll_rename.setOnClickListener(this)
        ll_formatting.setOnClickListener(this)
        ll_uninstall.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        srl_file_list.setOnRefreshListener {
            mPresenter!!.getCloudVolume()
        }
        // While the operation bar is open, a tap on any row only closes the bar and clears the
        // check mark, so the row is not opened.
        fileListAdapter.setOnItemClickListener { adapter, _, position ->
            if (ll_disk_op.visibility == View.VISIBLE) {
                ll_disk_op.visibility = View.GONE
                ll_disk_op.startAnimation(bottomAnimOut)
                fileListAdapter.cancelChecked()
            } else {
                // Only rows whose isIs_format is false open FileListActivity, starting at the root
                // path "/"; tapping any other row does nothing.
                val volumesBean = adapter.data[position] as DiskInfo.DisksBean
                if (!volumesBean.isIs_format) {
                    val intent = Intent(this, FileListActivity::class.java)
                    LUtil.i("DiskListActivity", "volumesBean==$volumesBean")
                    intent.putExtra("uuid", volumesBean.uuid)
                    intent.putExtra("name", volumesBean.name)
                    intent.putExtra("path", "/")
                    startActivity(intent)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(diskSelectNum: DiskSelectPos) {
        // A position of -1 or lower means nothing is selected. Any other value indexes
        // fileListAdapter.data directly, so it must match the list as it is now.
        if (diskSelectNum.position > -1) {
            val volumesBean = (fileListAdapter.data[diskSelectNum.position] as DiskInfo.DisksBean)
            uuid = volumesBean.uuid
            // The !! throws if the selected volume has a null mount_name.
            cloudName = volumesBean.mount_name!!
            ll_disk_op.visibility = View.VISIBLE
            ll_disk_op.startAnimation(bottomAnimIn)
        } else {
            if (ll_disk_op.visibility == View.VISIBLE) {
                ll_disk_op.visibility = View.GONE
                ll_disk_op.startAnimation(bottomAnimOut)
            }
        }
    }

    override fun onClick(v: View?) {
        // Back here works like onBackPressed: an open operation bar is closed and the selection
        // cleared before the screen is left.
        when (v?.id) {
            R.id.iv_back -> {
                if (ll_disk_op.visibility == View.VISIBLE) {
                    ll_disk_op.visibility = View.GONE
                    ll_disk_op.startAnimation(bottomAnimOut)
                    fileListAdapter.cancelChecked()
                } else {
                    finish()
                }
            }
            R.id.ll_rename -> {
                renameDialog = MaterialDialog.Builder(this).title(R.string.FAMILY0096)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .input(getString(R.string.FAMILY0097), "", MaterialDialog.InputCallback { _, input ->
                            if (TextUtils.isEmpty(input)) {
                                ToastUtils.toast(R.string.FAMILY0365)
                            } else {
                                mPresenter!!.updateCloudName(uuid, input.toString())
                            }
                        }).negativeText(R.string.FAMILY0070)
                        .show()
                // Replacing filters drops any InputFilter the dialog had already set on its
                // EditText.
                renameDialog!!.inputEditText!!.filters = arrayOf(ChineseLengthFilter(20), EmojiFilter())
                //添加输入框监听,有特殊限制情况
                renameDialog!!.inputEditText!!.addTextChangedListener(object : TextWatcher {
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Reads the whole current text, not just the changed range passed in s.
                        val content = renameDialog!!.inputEditText!!.text.toString()
                        val finalContent = StringUtil.restrictedText(content, StringUtil.getRule(2))
                        if (content != finalContent) {
                            // setText fires this watcher again. The loop stops only when
                            // restrictedText returns its input unchanged, and setSelection then
                            // puts the cursor at the end.
                            renameDialog!!.inputEditText!!.setText(finalContent)
                            renameDialog!!.inputEditText!!.setSelection(finalContent.length)
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }
                })
            }
            R.id.ll_formatting -> {
                formatDialog = MaterialDialog.Builder(this).title(R.string.FAMILY0094)
                        .positiveText(R.string.FAMILY0069)
                        .negativeText(R.string.FAMILY0070)
                        .content(R.string.FAMILY0095)
                        .onPositive { _, _ -> mPresenter!!.formatStorageCloud(uuid) }
                        .build()
                formatDialog!!.show()
            }
            R.id.ll_uninstall -> {
                unstallDialog = MaterialDialog.Builder(this).title(R.string.FAMILY0092)
                        .positiveText(R.string.FAMILY0069)
                        .negativeText(R.string.FAMILY0070)
                        .content(R.string.FAMILY0093)
                        .onPositive { _, _ -> mPresenter!!.unMountVolume(uuid, cloudName) }
                        .build()
                unstallDialog!!.show()
            }
        }
    }

    override fun showLoading() {
        showWaitingDialog()
    }

    override fun hideLoading() {
        hideWaitingDialog()
    }

    override fun onBackPressed() {
        if (ll_disk_op.visibility == View.VISIBLE) {
            ll_disk_op.visibility = View.GONE
            ll_disk_op.startAnimation(bottomAnimOut)
            fileListAdapter.cancelChecked()
        } else {
            finish()
        }
    }

    override fun showCloud(diskInfo: DiskInfo) {
        // A reload ends any selection, since the rows being replaced may no longer sit at the same
        // positions.
        if (ll_disk_op.visibility == View.VISIBLE) {
            ll_disk_op.visibility = View.GONE
            ll_disk_op.startAnimation(bottomAnimOut)
            fileListAdapter.cancelChecked()
        }
        // Restores the list layout and stops the pull-to-refresh spinner on both the first load
        // and later refreshes.
        viewReplacer.restore()
        srl_file_list.finishRefresh()
        fileListAdapter.data.clear()
        for (bean in diskInfo.disks){
            // Only disks whose type is exactly "data" or "---" are listed. For example, three
            // disks of types data, swap and --- give two rows.
            if(bean.type=="data"|| bean.type=="---"){
                fileListAdapter.data.add(bean)
            }
        }
        fileListAdapter.notifyDataSetChanged()
    }

    override fun showCloud(diskInfo: DeviceDiskInfo) {
        TODO("Not yet implemented")
    }

    override fun showCloud(diskInfo: DeviceUsbDiskInfo) {
        TODO("Not yet implemented")
    }

    override fun showCloudFail() {
        // A failed load replaces the list area with the error layout; the old rows stay in the
        // adapter until the next success.
        viewReplacer.replace(R.layout.layout_error)
        srl_file_list.finishRefresh()
    }

    override fun showUpdateCloud() {
        ToastUtils.toast(getString(R.string.FAMILY0099))
        // The !! assumes the rename dialog was created earlier on this screen before the presenter
        // reports success.
        renameDialog!!.dismiss()
        // Each success handler reloads the volume list, so the rows show the new name, format
        // state or mount state.
        mPresenter!!.getCloudVolume()
    }

    override fun showFormatStorage() {
        ToastUtils.toast(getString(R.string.FAMILY0100))
        formatDialog!!.dismiss()
        mPresenter!!.getCloudVolume()
    }

    override fun showUnMount() {
        ToastUtils.toast(getString(R.string.FAMILY0101))
        unstallDialog!!.dismiss()
        mPresenter!!.getCloudVolume()
    }
}
