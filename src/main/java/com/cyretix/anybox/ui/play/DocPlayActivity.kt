/*
 * Downloads a document into the app's download directory, then shows it either in an embedded TBS
 * reader view or behind an open button that hands the file to another app. initView reads the
 * ContentInfo extra, builds a local path, adds the reader view in preview mode and starts
 * downFile. downFile runs on a plain thread: it skips the download when an existing file's hash
 * matches, otherwise it streams the body to disk, and it posts numbered messages to the handler.
 * The handler updates progress and, on result codes 3 and 4, calls openFile, which either displays
 * the file or reports failure. onDestroy sets destroyed and clears queued messages, so late
 * messages cannot touch torn-down views.
 */
package com.cyretix.anybox.ui.play

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cyretix.anybox.R
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.main.dialog.UpdateDialog
import com.cyretix.anybox.util.FastHashUtil
import com.cyretix.anybox.util.FileOpenUtil
import com.cyretix.anybox.util.FilePathUtil
import com.cyretix.anybox.util.FileTypeUtil
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.cyretix.anybox.view.popwindow.FileTopPopWindow
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsReaderView
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.HashMap
import java.util.Locale

/**
 * Implements TbsReaderView.ReaderCallback so the activity itself can be passed to the reader view
 * it creates.
 */
class DocPlayActivity : BaseNoMvpActivity() ,TbsReaderView.ReaderCallback{
    private lateinit var mUrl: String
    /**
     * Target file for the download and for every open action, set once by resolveLocalPath.
     */
    private lateinit var mLocalPath: String
    /**
     * Chooses between showing the document in the embedded reader and only offering the open
     * button.
     */
    private var isPreview:Boolean =false

    private lateinit var updateDialog: UpdateDialog

    private  lateinit var contentInfo: ContentInfo




    private lateinit var taskPopWindow: FileTopPopWindow
    private var mTbsReaderView:TbsReaderView? =null

    /**
     * Assigned on the download thread and read there only.
     */
    private var file: File? = null
    private var readerCanOpen:Boolean=true
    /**
     * Set in onDestroy; openFile checks it so a message that is already being handled after
     * teardown leaves the views alone.
     */
    private var destroyed=false

    override fun getLayoutId(): Int {
        return R.layout.activity_doc_play
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Both X5 init callbacks only log, and nothing here waits for them before the reader view
        // is created.
        QbSdk.initX5Environment(applicationContext, object : QbSdk.PreInitCallback {
            override fun onViewInitFinished(arg0: Boolean) {
                LUtil.d("onViewInitFinished >> $arg0")
            }
            override fun onCoreInitFinished() {
                LUtil.d("onCoreInitFinished >>")
            }
        })

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = getString(R.string.FAMILY0154)
        isPreview=intent.getBooleanExtra("is_can_preview",false)

        // The non-null assertion makes a missing "content" extra crash at startup.
        contentInfo=intent.getParcelableExtra<ContentInfo>("content")!!
        var fileName=contentInfo.fileName
        mUrl=UrlUtil.getDownUrl(contentInfo)
        mLocalPath = resolveLocalPath(fileName)
        val ivType = findViewById<ImageView>(R.id.iv_type)
        ivType.setImageResource(FileTypeUtil.getFileTypeSrc(fileName))
        val tvName = findViewById<TextView>(R.id.tv_name)
        tvName.text = fileName

        if(isPreview){
            // The reader view exists only in preview mode, which is why displayFile's non-null
            // assertions hold: openFile calls displayFile only when isPreview is true.
            mTbsReaderView = TbsReaderView(this@DocPlayActivity, this)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            findViewById<FrameLayout>(R.id.rl_root).addView(mTbsReaderView,layoutParams)


        }
        updateDialog = UpdateDialog(this)
        // Starts the download as soon as the views are bound, before taskPopWindow is created.
        downFile()

        taskPopWindow = FileTopPopWindow(this, resources.getStringArray(R.array.open_method), null)
    }

    override fun initListener() {
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener { finish() }
        val ivRightMore = findViewById<ImageView>(R.id.iv_right_more)
        ivRightMore.setOnClickListener { view: View ->
            taskPopWindow.showWindow(
                view
            )
        }
        val btOpen = findViewById<Button>(R.id.bt_open)
        btOpen.setOnClickListener {
            // Opens whatever is at mLocalPath at the time of the click; the button is made visible
            // only after a successful download in non-preview mode.
            FileOpenUtil.openFileByLocal(this,mLocalPath)
        }
        // The selected type is only logged; every menu item opens the file the same way as the
        // button.
        taskPopWindow.setOnSelectItemListener { type ->
            taskPopWindow.dismiss()
            LUtil.i("taskPopWindow", "type==$type")
            FileOpenUtil.openFileByLocal(this,mLocalPath)
        }
    }

    /**
     * Final step of a download, reached from handler messages 3 (success) and 4 or any unknown
     * code (failure).
     */
    private fun openFile(isSuccess:Boolean) {
        if(destroyed){
            return
        }
        if(isSuccess){
            findViewById<ProgressBar>(R.id.loading).visibility=View.GONE
            if(isPreview){
                findViewById<LinearLayout>(R.id.ll_down).visibility=View.INVISIBLE
                findViewById<FrameLayout>(R.id.rl_root).visibility=View.VISIBLE
                displayFile()
            }else{
                findViewById<LinearLayout>(R.id.ll_down).visibility=View.VISIBLE
                findViewById<Button>(R.id.bt_open).visibility=View.VISIBLE
                findViewById<ProgressBar>(R.id.progressBar).progress=100
            }
        }else{
            ToastUtils.toast(getString(R.string.FAMILY0224))
        }
    }

    /**
     * The dialog is shown here and dismissed only by handler messages 3, 4 and other unknown
     * codes, so every path through the thread must end in one of them.
     */
    private fun downFile() {
        if (!updateDialog.isShowing) updateDialog.showTitle(
            resources.getString(R.string.FAMILY0348)
        )
        Thread {
            file = File(mLocalPath)
            var blockSize: Long
            if (!file!!.exists()) {
                FilePathUtil.isExistDir()
                try {
                    file!!.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else if (!contentInfo.fileName.isNullOrEmpty()) {
                try {
                    // The hash is lowercased before the comparison, so a lowercase
                    // contentInfo.hash matches whatever case the util returns.
                    var fileHash: String = FastHashUtil.getFileSHA(mLocalPath)!!
                    fileHash = fileHash.toLowerCase(Locale.getDefault())
                    if (fileHash == contentInfo.hash) {
                        val message = Message.obtain()
                        message.what = 3
                        handler.sendMessage(message)
                        return@Thread
                    } else {
                        //                      修改文件名字组成  时间+原文件名
                        val name: String = file!!.name
                        // The existing file is moved aside with a millisecond prefix, for example
                        // report.pdf becomes 1234report.pdf. mLocalPath then no longer exists, so
                        // blockSize below is 0 and the download restarts.
                        val newFileName: String = mLocalPath.replace(
                            name, (System.currentTimeMillis()).toString() + file!!.name, false
                        )
                        FilePathUtil.renameFile(mLocalPath, newFileName)
                    }
                } catch (e: java.io.IOException) {
                    e.printStackTrace()
                }
            } else {
                // With an empty fileName, an existing file is cleared, so blockSize is 0 and
                // the download starts from byte zero.
                file!!.delete()
                try {
                    file!!.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // Message 2 hides the spinner and shows the progress panel before the network request
            // begins.
            val message = Message.obtain()
            message.what = 2
            handler.sendMessage(message)
            // A file that survived the branches above keeps its length, and that length is passed
            // to synDownLoad as the offset to continue from.
            blockSize = file!!.length()
            var response: Response? = null
            response = OkHttpUtils.getInstance().synDownLoad(mUrl, blockSize)
            if (response != null && response.isSuccessful) {
                var start = 0L
                var randomFile: RandomAccessFile? = null
                try {
                    randomFile = RandomAccessFile(file, "rw")
                    val responseBody = response.body()!!
                    val responseSize: Long = responseBody.contentLength()
                    // Writing starts at blockSize, so new bytes are appended after the existing
                    // content.
                    randomFile.seek(blockSize)
                    val buff = ByteArray(2048)
                    val inputStream = response.body()!!.byteStream()
                    var byteCount = 0
                    while (byteCount != -1) {
                        byteCount = inputStream.read(buff, 0, 2048)
                        if (byteCount != -1) {
                            randomFile.write(buff, 0, byteCount)
                            start = start + byteCount
                            // The percentage counts only bytes from this response. With
                            // responseSize 4096, the first 2048-byte read gives 50. A responseSize
                            // of 0 makes the Long division throw, and the catch then reports
                            // failure.
                            val total = (100 * start / responseSize).toInt()
                            val message = Message.obtain()
                            message.what = 1
                            message.arg1 = total
                            handler.sendMessage(message)
                        }
                    }
                    randomFile.close()
                    inputStream.close()
                    val msg = Message.obtain()
                    msg.what = 3
                    handler.sendMessage(msg)
                } catch (e: Exception) {
                    e.printStackTrace()
                    val msg = Message.obtain()
                    msg.what = 4
                    handler.sendMessage(msg)

                } finally {
                    try {
                        randomFile?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // The response is closed on both success and failure so the connection is
                    // released.
                    response.close()
                }
            } else {
                // A null or unsuccessful response is reported as failure without touching the
                // file.
                response?.close()
                val msg = Message.obtain()
                msg.what = 4
                handler.sendMessage(msg)
            }
        }.start()
    }

    private fun displayFile() {
        // The app cache directory serves as the reader's temporary working path.
        val tempPath: String = cacheDir.absolutePath

        val tempPathFile = File(tempPath)
        if (!tempPathFile.exists()) {
            tempPathFile.mkdir()
        }
        // 加载文件
        val bundle = Bundle()
        bundle.putString("filePath", mLocalPath)
        bundle.putString("tempPath", tempPath)
        LUtil.d("displayFile >> " + FileTypeUtil.parseFormat(mLocalPath))

         // When the in-page reader cannot take this format, the file goes to the external QbSdk
         // reader instead. readerCanOpen then stays false for onResume.
         readerCanOpen = mTbsReaderView!!.preOpen(FileTypeUtil.parseFormat(mLocalPath), false)
        if (readerCanOpen) {
            mTbsReaderView!!.openFile(bundle)
        }else{
            openOtherFile()
        }

    }

    override fun onResume() {
        super.onResume()
        // readerCanOpen starts true so the first resume does nothing. After a failed preOpen, returning to
        // this screen from the external reader closes it.
        if (!readerCanOpen){
           finish()
        }
    }

    /**
     * Hands the file to QbSdk's own reader. The callback finishes this activity when the reader
     * reports "fileReaderClosed", and other values are only logged.
     */
    private fun openOtherFile() {
        findViewById<LinearLayout>(R.id.ll_down).visibility=View.VISIBLE
        val readerParams = HashMap<String, String>()
        // The map keys and values are strings passed straight to QbSdk.openFileReader.
        readerParams.put("style", "1") //设置标题样式
        readerParams.put("local", "true")// 指定打开本地文件
        readerParams.put("topBarBgColor", "#468CFE")//设置标题颜色
        QbSdk.openFileReader(this, mLocalPath, readerParams
        ) { s ->
            if (s == "fileReaderClosed") { //阅读器关闭时结束页面
            finish()
            }
            LUtil.i("onReceiveValue=2=$s")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyed=true
        // Removes queued progress and result messages so none arrive after the activity is gone.
        handler.removeCallbacksAndMessages(null)
        // The reader view is stopped here because it was created only in preview mode.
        mTbsReaderView?.onStop();
    }
    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch views. Codes: 1 carries a percent in arg1, 2 means the download has started, 3 means
     * success and 4 means failure.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                    progressBar.progress = msg.arg1
                }
                2 -> {
                    findViewById<ProgressBar>(R.id.loading).visibility=View.GONE
                    findViewById<LinearLayout>(R.id.ll_down).visibility=View.VISIBLE
                }
                3 -> {
                    updateDialog.dismiss()
                    openFile(true)
                }
                4 -> {
                    updateDialog.dismiss()
                    openFile(false)
                }
                else -> {
                    // Unknown codes are treated like failure so the dialog is never left open.
                    updateDialog.dismiss()
                    openFile(false)
                }
            }
        }
    }

    /**
     * Reader events are only logged and do not affect state.
     */
    override fun onCallBackAction(p0: Int?, p1: Any?, p2: Any?) {

        LUtil.i("onCallBackAction", "p0==" + p0 + "         p1" + p1 + "       p2" + p2);
    }


    private fun openPdfView() {

    }

    /**
     * Keeps the file inside DIR_DOWNLOAD. If "../x.pdf" resolves outside the base, only the last
     * path element is used, giving DIR_DOWNLOAD + "x.pdf". A canonicalization error takes the same
     * fallback.
     */
    private fun resolveLocalPath(fileName: String?): String {
        val path = FilePathUtil.DIR_DOWNLOAD + fileName
        val inside = try {
            val base = File(FilePathUtil.DIR_DOWNLOAD).canonicalPath
            File(path).canonicalPath.startsWith(base + File.separator)
        } catch (e: IOException) {
            false
        }
        return if (inside) path else FilePathUtil.DIR_DOWNLOAD + File(path).name
    }


}
