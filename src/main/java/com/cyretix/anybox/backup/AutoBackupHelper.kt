package com.cyretix.anybox.backup

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import com.cyretix.anybox.R
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.MyApplication
import com.cyretix.anybox.bean.FileUpBean
import com.cyretix.anybox.db.helper.BackUpHelper
import com.cyretix.anybox.db.helper.UploadHelper
import com.cyretix.anybox.db.model.UploadInfo
import com.cyretix.anybox.ui.select.LocalFile
import com.cyretix.anybox.updownload.TaskStatus
import com.cyretix.anybox.updownload.UploadManager
import com.cyretix.anybox.updownload.UploadTask
import com.cyretix.anybox.util.DeviceUtil
import com.cyretix.anybox.util.FileOpUtil
import com.cyretix.anybox.util.FileTypeUtil
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.SPUtil
import org.jetbrains.anko.doAsync
import java.io.File
import java.io.FilenameFilter

object AutoBackupHelper {

    var isAutoBackupPhoto = false //是否自动备份照片

    var isAutoBackupVideo = false //是否自动备份视频

    /**
     * One observer instance is registered for both the image and the video collection, so
     * unregistering it stops both.
     */
    private var imageContentObserver: MediaContentObserver? = null

    /**
     * Assigned only in registerObserver; until then every mContext!! in this object throws.
     */
    private var mContext: Context? = null

    /**
     * Read from SPUtil once at registration and written to new records, while the folder
     * configuration is looked up with AccountManager.userId.
     */
    private var userId = 0

    fun startBackupPhoto(path: String, filename: String) {
        // Any connectStatus other than 2 makes the call a silent no-op.
        if (AccountManager.connectStatus == 2) {
            if (File(path).exists()) {
                val backUpInfo = BackUpHelper.getInstance().queryBackUpInfo(AccountManager.userId, AccountManager.mDevice?.bar_code)
                val backUpPath = backUpInfo.back_up_image_path
                // Matching is exact on the parent directory, so files in subfolders of a
                // configured folder are not backed up.
                if (isExistPath(backUpPath, path)) {
                    val uuid = SPUtil.getString(mContext!!, "uuid")
                    // Without a stored uuid no record is created or updated for photos.
                    if (!TextUtils.isEmpty(uuid)){
                        // The lookup is keyed by local path and uuid; null means this file has
                        // never been queued for this uuid.
                        var uploadInfo = UploadHelper.getInstance().queryBackUpExist(path,uuid)
                        val deviceName = DeviceUtil.getDeviceName()
                        if (uploadInfo == null) {
                            uploadInfo = UploadInfo()
                            uploadInfo.path = path
                            // The remote path comes from a format resource filled with the device
                            // name and then the file name.
                            uploadInfo.upPath = java.lang.String.format(mContext!!.resources.getString(R.string.FAMILY0436), deviceName, filename)
                            uploadInfo.filename = filename
                            uploadInfo.uuid = uuid
                            uploadInfo.size = File(path).length()
                            uploadInfo.isPublic = 0
                            uploadInfo.isBackUp = 1
                            uploadInfo.createTime = System.currentTimeMillis()
                            uploadInfo.mineType = FileTypeUtil.FILE_IMAGE
                            uploadInfo.userId = userId
                            uploadInfo.barCode = AccountManager.mDevice.bar_code
                            // The task is registered with the manager, persisted, and only then
                            // started, so the stored record exists before the upload runs.
                            val task = UploadTask(uploadInfo)
                            UploadManager.getInstance().addTask(task)
                            UploadHelper.getInstance().insertUploadInfo(uploadInfo)
                            UploadManager.getInstance().startTask(task)
                        } else {
                            // Only finished or deleted records are re-queued; a record in any
                            // other status is left alone, so an upload already pending is not
                            // queued twice.
                            if (uploadInfo.status==TaskStatus.TASK_DONE || uploadInfo.is_delete == 1){//重新上传
                                uploadInfo.status = TaskStatus.TASK_WAIT
                                uploadInfo.is_delete = 0
                                uploadInfo.isBackUp = 1
                                uploadInfo.createTime = System.currentTimeMillis()
                                val task = UploadTask(uploadInfo)
                                UploadManager.getInstance().addTask(task)
                                UploadHelper.getInstance().updateUploadInfo(uploadInfo)
                                UploadManager.getInstance().startTask(task)
                            }
                        }
                    }

                }
            }
        }
    }


    /**
     * Same flow as startBackupPhoto, but it checks the video folder list, uses the video path
     * template and FILE_VIDEO, and also stores fileUri.
     */
    fun startBackupVideo(path: String, filename: String,fileUri:String) {
        if (AccountManager.connectStatus == 2) {
            if (File(path).exists()) {
                val backUpInfo = BackUpHelper.getInstance().queryBackUpInfo(AccountManager.userId, AccountManager.mDevice.bar_code)
                val backUpPath = backUpInfo.back_up_video_path
                if (isExistPath(backUpPath, path)) {
                    val uuid = SPUtil.getString(mContext!!, "uuid")
                    var uploadInfo = UploadHelper.getInstance().queryBackUpExist(path,uuid)
                    val deviceName = DeviceUtil.getDeviceName()
                    if (uploadInfo == null) {
                        uploadInfo = UploadInfo()
                        uploadInfo.path = path
                        uploadInfo.upPath = java.lang.String.format(mContext!!.resources.getString(R.string.FAMILY0437), deviceName, filename)
                        uploadInfo.filename = filename
                        uploadInfo.uuid = uuid
                        uploadInfo.size = File(path).length()
                        uploadInfo.isPublic = 0
                        uploadInfo.createTime = System.currentTimeMillis()
                        uploadInfo.mineType = FileTypeUtil.FILE_VIDEO
                        uploadInfo.userId = userId
                        uploadInfo.fileUri=fileUri
                        uploadInfo.isBackUp = 1
                        uploadInfo.barCode = AccountManager.mDevice.bar_code
                        val task = UploadTask(uploadInfo)
                        UploadManager.getInstance().addTask(task)
                        UploadHelper.getInstance().insertUploadInfo(uploadInfo)
                        UploadManager.getInstance().startTask(task)
                    } else {
                        if (uploadInfo.status==TaskStatus.TASK_DONE || uploadInfo.is_delete == 1){//重新上传
                            uploadInfo.status = TaskStatus.TASK_WAIT
                            uploadInfo.is_delete = 0
                            uploadInfo.isBackUp = 1
                            uploadInfo.createTime = System.currentTimeMillis()
                            val task = UploadTask(uploadInfo)
                            UploadManager.getInstance().addTask(task)
                            UploadHelper.getInstance().updateUploadInfo(uploadInfo)
                            UploadManager.getInstance().startTask(task)
                        }
                    }
                }
            }
        }
    }

    /**
     * Call this before any other method here, because it initialises mContext and userId, which
     * the rest depend on.
     */
    fun registerObserver() {
        mContext = MyApplication.mContext
        userId = SPUtil.getUserId(mContext!!)
        val imageUri = Uri.parse("content://media/external/images/media")
        val contentResolver = MyApplication.mContext!!.contentResolver
        imageContentObserver = MediaContentObserver(Handler(mContext!!.mainLooper))
        // notifyForDescendants is true, so changes to individual item URIs under the collection
        // also reach the observer.
        contentResolver!!.registerContentObserver(imageUri, true, imageContentObserver!!)
        val videoUri = Uri.parse("content://media/external/video/media")
        contentResolver.registerContentObserver(videoUri, true, imageContentObserver!!)
    }

    /**
     * ContentResolver.unregisterContentObserver drops every registration of the observer, so this
     * one call covers both the image and the video URI.
     */
    fun unregisterObserver() {
        val contentResolver = MyApplication.mContext!!.contentResolver
        if (imageContentObserver != null) {
            contentResolver.unregisterContentObserver(imageContentObserver!!)
        }
    }


    /**
     * Runs on an Anko background thread, so the database queries and directory listings do not
     * block the caller.
     */
    fun backUpImage() {
        doAsync {
            val backUpInfo = BackUpHelper.getInstance().queryBackUpInfo(AccountManager.userId, AccountManager.mDevice.bar_code)
            val backUpPath = backUpInfo.back_up_image_path
            val regex = Regex("/\\*/")
            val strings = regex.split(backUpPath)
            val fileArray = strings.takeUpToLastNonEmpty()

            // A name is kept only if its last dot is past the first character, so ".png" alone is
            // rejected. The extension is lower-cased, so "IMG.JPG" passes. Extensions other than
            // .jpg and .png, such as .jpeg, are not listed.
            val filter = FilenameFilter { file, name ->
                if (name.lastIndexOf('.') > 0) {
                    val ext = name.substring(name.lastIndexOf('.'))
                    val suffix = ext.toLowerCase()
                    suffix == ".jpg" || suffix == ".png"
                } else {
                    false
                }
            }

            val localFiles = ArrayList<FileUpBean>()
            for (folder in fileArray) {
                // listFiles returns null for a missing or non-directory path, which orEmpty turns
                // into no files. Only direct children are scanned, not subfolders.
                for (upFile in File(folder).listFiles(filter).orEmpty()) {
                    localFiles.add(FileUpBean(upFile.absolutePath, upFile.name))
                }
            }
            val uploadImages = UploadHelper.getInstance().queryUpImage()
            // Both the stored image upload records and the scanned files go to
            // LocalFile.findAlbums1. Its result is passed to uploadFileBackUp with type 1, where
            // backUpVideo passes 2.
            val fileUpBeans = LocalFile.findAlbums1(uploadImages as ArrayList<UploadInfo>, localFiles)
            FileOpUtil.uploadFileBackUp(fileUpBeans,1)
        }
    }

    /**
     * Video counterpart of backUpImage: it reads the video folder list and keeps only .mp4 and
     * .avi files.
     */
    fun backUpVideo() {
        doAsync {
            val backUpInfo = BackUpHelper.getInstance().queryBackUpInfo(AccountManager.userId, AccountManager.mDevice.bar_code)
            val backUpPath = backUpInfo.back_up_video_path
            val regex = Regex("/\\*/")
            val strings = regex.split(backUpPath)
            val fileArray = strings.takeUpToLastNonEmpty()
            val filter = FilenameFilter { file, name ->
                if (name.lastIndexOf('.') > 0) {
                    val ext = name.substring(name.lastIndexOf('.'))
                    val suffix = ext.toLowerCase()
                    suffix == ".mp4" || suffix == ".avi"
                } else {
                    false
                }

            }
            val localFiles = ArrayList<FileUpBean>()
            for (folder in fileArray) {
                for (upFile in File(folder).listFiles(filter).orEmpty()) {
                    localFiles.add(FileUpBean(upFile.absolutePath, upFile.name))
                }
            }
            val uploadVideo = UploadHelper.getInstance().queryUpVideo()
            val fileUpBeans = LocalFile.findAlbums1(uploadVideo as ArrayList<UploadInfo>, localFiles)
            LUtil.i("fileUpBeanss${fileUpBeans.size}")
            FileOpUtil.uploadFileBackUp(fileUpBeans,2)
        }
    }

    private fun List<String>.takeUpToLastNonEmpty(): List<String> = takeUpToLastIndex { it.isNotEmpty() }

    //获取非空最后一个下标
    private inline fun <T> List<T>.takeUpToLastIndex(predicate: (T) -> Boolean): List<T> {
        // Everything is copied while lastIndex tracks the count up to the last match. For example,
        // ["a","","b","",""] gives lastIndex 3 and ["a","","b"], so empty entries in the middle
        // are kept, and with no match the result is empty.
        val list = ArrayList<T>()
        var lastIndex = 0
        for (item in this) {
            list.add(item)
            if (predicate(item)) {
                lastIndex = list.size
            }
        }
        return list.take(lastIndex)
    }


    /**
     * Uses the same split and trim as the folder scans, so a file matches exactly when its parent
     * directory equals one of the listed folders.
     */
    private fun isExistPath(backUpPath: String, filePath: String): Boolean {
        val strings = Regex("/\\*/").split(backUpPath).takeUpToLastNonEmpty()
        var result = false
        val fileDir = getFileDir(filePath)
        for (string in strings){
            if (fileDir == string){
                result = true
                break
            }
        }
        return result
    }

    /**
     * Returns everything before the last slash; "/a/b/c.jpg" gives "/a/b", and "/c.jpg" gives "".
     */
    private fun getFileDir(filePath: String): String {
        if (TextUtils.isEmpty(filePath)) {
            return ""
        }

        val lastSlash = filePath.lastIndexOf('/')

        return filePath.substring(0, lastSlash)
    }


}
