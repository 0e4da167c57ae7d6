/*
 * Shows the device's local images in a four-column grid, lets the user pick up to a set number of
 * them, and returns the picks to the caller. initView loads all images and the album folders on a
 * background thread, then hands them to the adapter on the UI thread. Tapping the title opens a
 * folder popup; choosing a folder reloads the grid through getAlbum, which rebuilds the
 * per-position flags from the adapter's running selection list. The right button's text follows
 * LocalSelectNum events on the main thread.
 */
package com.cyretix.anybox.ui.select

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretix.anybox.R
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.FolderImageBean
import com.cyretix.anybox.event.LocalSelectNum
import com.cyretix.anybox.ui.select.adapter.SelectImageAdapter
import com.cyretix.anybox.view.popwindow.AlbumPopWindow

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * 选择全部图片列表
 */

class SelectAllImageActivity : BaseNoMvpActivity() {
    private var amount: Int = 0
    private lateinit var albumFolders: java.util.ArrayList<FolderImageBean>
    private lateinit var selectImageAdapter: SelectImageAdapter
    override fun getLayoutId(): Int = R.layout.activity_select_all_image

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.FAMILY0185)
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        // If the caller passes no "amount", the limit is 4; the same value caps the adapter's
        // selection and appears in the counter text.
        amount = intent.getIntExtra("amount", 4)
        val gridLayoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.rv_file_list).layoutManager = gridLayoutManager
        selectImageAdapter = SelectImageAdapter(this)
        selectImageAdapter.bindToRecyclerView(findViewById(R.id.rv_file_list))
        selectImageAdapter.setEmptyView(R.layout.layout_empty, findViewById(R.id.rv_file_list))

        //最大数量
        selectImageAdapter.maxSelect = amount

        //获取本地图片
        doAsync {
            val images = LocalFile.findImages(this@SelectAllImageActivity)
            val folders = LocalFile.findAlbumFolder(
                this@SelectAllImageActivity, ""
            )

            uiThread {
                // This is the only place albumFolders is assigned, so the title click does nothing
                // until this background load has finished.
                albumFolders = folders
                selectImageAdapter.setNewData(images)
            }
        }

    }

    override fun initListener() {
        //确认选择
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            if (selectImageAdapter.mSelectFileUpBeen.size > 0) {
                intent.putExtra("files", selectImageAdapter.mSelectFileUpBeen as Serializable)
                // The launching intent is reused to carry the chosen files back, and only when at
                // least one file is chosen.
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        //提示框
        findViewById<TextView>(R.id.tv_title).setOnClickListener {
            // The folder list arrives asynchronously, and reading a lateinit field before it is
            // assigned would throw.
            if (!::albumFolders.isInitialized) return@setOnClickListener
            var albumPopWindow = AlbumPopWindow(this, albumFolders)
            albumPopWindow.setOnSelectItemListener(object : AlbumPopWindow.OnClickItemListener {
                override fun clickItem(folderImageBean: FolderImageBean) {
                    //查询
                    getAlbum(folderImageBean.folderId)
                    // The title switches to the chosen folder's name, so it shows which folder the
                    // grid lists.
                    findViewById<TextView>(R.id.tv_title).text = folderImageBean.foldername
                }
            })
            //使用
            albumPopWindow.showWindow(this.findViewById<TextView>(R.id.tv_title))
        }
        //关闭
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

    }

    /**
     * 查找文件夹的图片
     */
    fun getAlbum(folderId: String) {
        doAsync {
            val folderPhotos = LocalFile.findAlbums(this@SelectAllImageActivity, folderId)

            uiThread {
                // The flags are keyed by position, so they are cleared and rebuilt for the new
                // list, while chosen files stay in mSelectFileUpBeen across folders. For example,
                // a file chosen earlier that sits at index 2 of this folder gets position 2 set to
                // true.
                selectImageAdapter.mSelectedPositions.clear()
                folderPhotos.forEachIndexed { index, fileBen ->
                    selectImageAdapter.mSelectedPositions.put(index, false)
                    // Each photo is compared by path against every selected file, so the work
                    // grows as photos times selections.
                    for (item in selectImageAdapter.mSelectFileUpBeen) {
                        if (fileBen.path == item.path) {
                            selectImageAdapter.mSelectedPositions.put(index, true)
                            break
                        }
                    }
                }
                selectImageAdapter.setNewData(folderPhotos)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters this activity from the default EventBus so it stops receiving LocalSelectNum
        // events once it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fileSelectNum: LocalSelectNum) {
        // With amount 4 and num 2, the format gets 4 then 2; a count of zero hides the confirm
        // button.
        if (fileSelectNum.num > 0) {
            findViewById<TextView>(R.id.tv_right).text =
                String.format(getString(R.string.FAMILY0320), amount, fileSelectNum.num)
            findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_right).visibility = View.GONE
        }
    }

}
