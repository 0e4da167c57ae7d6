/*
 * Lists the device's image album folders and opens the image picker for the folder the user taps.
 * initView reads an optional destination path from the launching intent, binds the adapter, shows
 * a progress layout and starts getImageFolder. getImageFolder loads the folders on a background
 * thread and hands them to the adapter on the UI thread. A tap on a folder launches
 * SelectImageActivity with that folder's id, passing the destination path on when one was given.
 * An OK result for request code 1 closes this screen as well.
 */
package com.cyretix.anybox.ui.select

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretix.anybox.R
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.FolderImageBean
import com.cyretix.anybox.event.ToFilePath
import com.cyretix.anybox.ui.select.adapter.SelectImageFolderAdapter
import com.cyretix.anybox.view.ViewReplacer

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class SelectImageFolderActivity : BaseNoMvpActivity() {


    private lateinit var viewReplace: ViewReplacer
    private var mToFilePath: ToFilePath? = null
    /**
     * Set from the launching intent, and mToFilePath is only read when it is true, so mToFilePath
     * stays null otherwise.
     */
    private var isHavePath: Boolean = false
    private var selectImageFolderAdapter: SelectImageFolderAdapter = SelectImageFolderAdapter()
    override fun getLayoutId(): Int {
        return R.layout.activity_select_image_folder
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.FAMILY0177)
        // The wrapped list can have its place taken by another layout and later put back with
        // restore.
        viewReplace = ViewReplacer(findViewById<RecyclerView>(R.id.rv_file_list))
        findViewById<TextView>(R.id.tv_confirm).visibility = View.GONE

        isHavePath = intent.getBooleanExtra("isHavePath", false)

        if (isHavePath) {
            mToFilePath = intent.getParcelableExtra<ToFilePath>("mToFilePath")
        }


        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_file_list).layoutManager = linearLayoutManager

        // The adapter is bound before loading starts, so the async result can go straight to
        // setNewData.
        selectImageFolderAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv_file_list))
        // The progress layout stays in place until the UI-thread callback in getImageFolder calls
        // restore.
        viewReplace.replace(R.layout.layout_progress)
        getImageFolder()
    }

    override fun initListener() {
        selectImageFolderAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this@SelectImageFolderActivity, SelectImageActivity::class.java)
            // adapter.data is the list given to setNewData, so each entry is a FolderImageBean.
            val folderImageBean = adapter.data[position] as FolderImageBean
            intent.putExtra("folderId", folderImageBean.folderId)

            // isHavePath is sent as true only together with a non-null path, matching how initView
            // reads the two extras.
            if (mToFilePath != null) {
                intent.putExtra("mToFilePath", mToFilePath as Parcelable?)
                intent.putExtra("isHavePath", true)
            }

            // Request code 1 is the value onActivityResult checks below.
            startActivityForResult(intent, 1)
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    private fun getImageFolder() {
        doAsync {
            val folderList = LocalFile.findAlbumFolder(this@SelectImageFolderActivity, "")

            // Adapter and view changes must run on the main thread, so the result is handed over
            // here.
            uiThread {

                selectImageFolderAdapter.setNewData(folderList)
                viewReplace.restore()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This screen finishes without setting a result of its own, and any other request code or
        // result is ignored.
        if (1 == requestCode && resultCode == Activity.RESULT_OK) {

            finish()
        }
    }
}
