/*
 * Turns user actions on files into work: it queues upload rows for a destination folder, starts
 * backup uploads at once, queues download rows for cloud or external-device files, and opens the
 * matching viewer for a file. Upload and download rows are built with status 1 and user and device
 * fields from AccountManager, then written through the Room DAOs, so the transfer managers pick
 * them up from the database. Download targets are built under FilePathUtil.DIR_DOWNLOAD, and any
 * name whose canonical path falls outside that directory is skipped. getSecond converts the
 * duration text of media files for the upload rows.
 */
package com.cyretix.anybox.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.cyretix.anybox.R
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.MyApplication
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.bean.ExternalStorageFileListInfo
import com.cyretix.anybox.bean.FileUpBean
import com.cyretix.anybox.db.helper.UploadHelper
import com.cyretix.anybox.db.model.DownloadInfo
import com.cyretix.anybox.db.model.DownloadInfoDao
import com.cyretix.anybox.db.model.UploadInfo
import com.cyretix.anybox.db.model.UploadInfoDao
import com.cyretix.anybox.event.ImagePlayEvent
import com.cyretix.anybox.event.ToFilePath
import com.cyretix.anybox.ui.play.DocPlayActivity
import com.cyretix.anybox.ui.play.ImagePlayActivity
import com.cyretix.anybox.ui.play.MusicPlayerActivity
import com.cyretix.anybox.ui.play.VideoPlayActivity
import com.cyretix.anybox.ui.viewmodel.HomeViewModel
import com.cyretix.anybox.updownload.UploadManager
import com.cyretix.anybox.updownload.UploadTask
import com.cyretix.enbox.model.AppBaseModel
import org.greenrobot.eventbus.EventBus
import java.io.File

object FileOpUtil {
    /**
     * Intent extra key under which viewer screens receive the ContentInfo.
     */
    const val CONTENT = "content"
    /**
     * Extra set to true when the document viewer is opened from a cloud document type and false
     * from the local-type fallback.
     */
    const val CONTENT_TYPE = "is_can_preview"

    /**
     * Accepts "HH:MM:SS" (8 chars) or "MM:SS" (5 chars); any other length returns 0. "01:02:03"
     * gives 3600 + 120 + 3 = 3723, "02:01" gives 1 + 120 = 121. Non-digit parts throw
     * NumberFormatException from toInt.
     */
    fun getSecond(time: String?): Long {
        if (TextUtils.isEmpty(time)) {
            return 0
        }
        var second: Long = 0
        if (null != time && time.length == 8) {
            // Splits on the first two colons, so hour and minute are the text between them.
            val hourIndexOf = time.indexOf(":")
            val minuteIndexOf = time.indexOf(":", hourIndexOf + 1)
            val hour = time.substring(0, hourIndexOf)
            val minute = time.substring(hourIndexOf + 1, minuteIndexOf)
            val secondPart = time.substring(minuteIndexOf + 1)
            second = hour.toInt() * 3600L + minute.toInt() * 60 + secondPart.toInt()
        }
        if (null != time && time.length == 5) {
            val secondPart = time.substring(time.length - 2) //01
            val minute = time.substring(0, 2) //02
            second += secondPart.toInt() + minute.toInt() * 60 //3601
        }
        return second
    }

    /** The older screens' form: queues the files in the app's upload list. */
    fun uploadFile(fileUpBeen: List<FileUpBean>, toFilePath: ToFilePath) =
        uploadFile(fileUpBeen, toFilePath, AppBaseModel().mDB.uploadInfoDao())

    /**
     * 处理上传文件，保存上传文件
     */
    fun uploadFile(fileUpBeen: List<FileUpBean>, toFilePath: ToFilePath, uploadDao: UploadInfoDao): Boolean {
        val uploadInfoList = ArrayList<UploadInfo>()
        for (item in fileUpBeen) {
            // Avoids a double slash at the root: "/" with "a.jpg" gives "/a.jpg", "/docs" gives
            // "/docs/a.jpg".
            val filePath = if (toFilePath.path == "/") toFilePath.path + item.displayname else toFilePath.path + "/" + item.displayname
            LUtil.d("toFilePath.path >> ${toFilePath.path}")
            LUtil.d("item.path >> ${item.path}")
            // A row matching local path, remote path and share user is re-queued in place;
            // otherwise a new row is built.
            val queryUpExist = uploadDao.queryUpExist(item.path, filePath, toFilePath.share_user_id)
            if (queryUpExist == null) {
                val uploadInfo = UploadInfo()
                uploadInfo.path = item.path
                uploadInfo.upPath = filePath
                uploadInfo.filename = item.displayname
                uploadInfo.fileUri = item.uri
                uploadInfo.uuid = toFilePath.uuid
                uploadInfo.currentCallType = HomeViewModel.getCurrentTypeIndex(HomeViewModel.current_call_type)
                uploadInfo.size = File(item.path).length()
                uploadInfo.departmentId = toFilePath.departID
                uploadInfo.shareStaffId = toFilePath.staffID

                LUtil.d("toFilePath.pathType >> ${toFilePath.pathType}")
                uploadInfo.shareType = toFilePath.pathType.toString()
                // Owner id is written only when the destination has one.
                toFilePath.ownerID?.let { uploadInfo.ownerId = it.toInt() }
                // isPublic is 1 for a positive share user (whose id is also stored), 2 for a
                // negative one and 0 for zero.
                if (toFilePath.share_user_id > 0) {
                    uploadInfo.isPublic = 1
                    uploadInfo.share_user_id = toFilePath.share_user_id
                } else if (toFilePath.share_user_id < 0) {
                    uploadInfo.isPublic = 2
                } else {
                    uploadInfo.isPublic = 0
                }
                uploadInfo.createTime = System.currentTimeMillis()
                uploadInfo.mineType = FileTypeUtil.getFileType(item.path)
                uploadInfo.userId = AccountManager.getUserId()

                uploadInfo.barCode = AccountManager.random_code
                // Duration is set only when the item has duration text.
                if (item.mDurationStr != null) {
                    uploadInfo.duration = getSecond(item.mDurationStr)
                }
                uploadInfo.status = 1
                uploadInfo.deviceName = AccountManager.random_code
                uploadInfoList.add(uploadInfo)
            } else {
                // The existing row keeps its stored filename, size and type, but gets the new
                // destination, times and account fields, is_delete cleared and status back to 1.
                queryUpExist.uuid = toFilePath.uuid
                queryUpExist.path = item.path
                queryUpExist.upPath = filePath
                queryUpExist.createTime = System.currentTimeMillis()
                queryUpExist.userId = AccountManager.getUserId()
                queryUpExist.barCode = AccountManager.random_code
                queryUpExist.duration = getSecond(item.mDurationStr)
                queryUpExist.uuid = toFilePath.uuid
                queryUpExist.is_delete = 0
                queryUpExist.status = 1
                queryUpExist.departmentId = toFilePath.departID
                queryUpExist.shareStaffId = toFilePath.staffID
                LUtil.d("toFilePath.pathType >> ${toFilePath.pathType}")
                queryUpExist.shareType = toFilePath.pathType.toString()
                toFilePath.ownerID?.let { queryUpExist.ownerId = it.toInt() }
                if (toFilePath.share_user_id > 0) {
                    queryUpExist.isPublic = 1
                    queryUpExist.share_user_id = toFilePath.share_user_id
                } else if (toFilePath.share_user_id < 0) {
                    queryUpExist.isPublic = 2
                } else {
                    queryUpExist.isPublic = 0
                }
                queryUpExist.deviceName = AccountManager.random_code
                // Existing rows are updated one by one inside the loop; new rows are inserted
                // together once the loop ends.
                uploadDao.updateUploadInfo(queryUpExist)
            }
        }
        uploadDao.insertTxUploadInfo(uploadInfoList)
        // Returns true on every path that does not throw.
        return true
    }

    /** 备份上传: queues the files, photos (type 1) or videos (2), to the device's backup folders. */
    fun uploadFileBackUp(fileUpBeans: List<FileUpBean>, type: Int) {
        val context = MyApplication.mContext
        // The string resource is a format filled with the device name and the file's display name.
        val upPath = context.getString(if (type == 1) R.string.FAMILY0436 else R.string.FAMILY0437)
        for (item in fileUpBeans) {
            val info = UploadInfo()
            info.path = item.path
            info.upPath = String.format(upPath, DeviceUtil.getDeviceName(), item.displayname)
            info.filename = item.displayname
            info.fileUri = item.uri
            // The uuid comes from shared preferences under the key "uuid".
            info.uuid = SPUtil.getString(context, "uuid")
            info.size = File(item.path).length()
            info.isBackUp = 1
            info.createTime = System.currentTimeMillis()
            info.mineType = if (type == 1) FileTypeUtil.FILE_IMAGE else FileTypeUtil.FILE_VIDEO
            info.userId = AccountManager.getUserId()
            info.barCode = AccountManager.mDevice?.bar_code
            // Each row is stored and its task added and started at once, whereas uploadFile only
            // writes rows.
            UploadHelper.getInstance().insertUploadInfo(info)
            val task = UploadTask(info)
            UploadManager.getInstance().addTask(task)
            UploadManager.getInstance().startTask(task)
        }
    }

    /**
     * 处理下载文件，保存下载文件
     */
    /** The older screens' form: queues the files at the top of the download list. */
    fun downLoadFile(contentInfos: List<ContentInfo>) =
        downLoadFile(contentInfos, AppBaseModel().mDB.downloadInfoDao(), DownloadInfo())

    /** Files of an external device: rows keyed by the device's uuid and the file's path there. */
    fun downLoadExFile(contentInfos: List<ContentInfo>, uuid: String) =
        queueExFiles(contentInfos.filter { !it.isIs_dir }.map { Triple(it.file_path ?: it.path, it.fileName, it.bytes) }, uuid)

    fun downLoadExFile1(list: List<ExternalStorageFileListInfo.CurrentInfo>, name: String, uuid: String) =
        queueExFiles(list.filter { it.is_dir != 1 }.map { Triple(it.file_path, it.name ?: name, it.file_size) }, uuid)

    /**
     * Each triple is (remote path, file name, size); names resolving outside the download
     * directory are dropped, and the rest are inserted in one call with barCode "usb" and the
     * given uuid.
     */
    private fun queueExFiles(files: List<Triple<String, String, Long>>, uuid: String) {
        FilePathUtil.isExistDir()
        AppBaseModel().mDB.downloadInfoDao().insertDownload(files.filter { isInsideDir(FilePathUtil.DIR_DOWNLOAD, FilePathUtil.DIR_DOWNLOAD + it.second) }.map { (path, fileName, size) ->
            DownloadInfo().apply {
                localPath = FilePathUtil.DIR_DOWNLOAD + fileName
                downloadUrl = path
                this.fileName = fileName
                this.size = size
                this.uuid = uuid
                barCode = "usb"
                userId = AccountManager.getUserId()
                createTime = System.currentTimeMillis()
                downloadStatus = 1
                deviceName = AccountManager.random_code
            }
        })
    }

    /**
     * New rows get parent.id as parentID and parent.superID as superID; the short form passes a
     * fresh DownloadInfo, so both are its defaults.
     */
    fun downLoadFile(contentInfos: List<ContentInfo>, downloadDao: DownloadInfoDao, parent: DownloadInfo) {
        FilePathUtil.isExistDir()
        val downLoadInfoList = ArrayList<DownloadInfo>()
        val parentID = parent.superID
        val superID = parent.id
        for (contentInfo in contentInfos) {
            val path = FilePathUtil.DIR_DOWNLOAD + contentInfo.fileName
            if (!isInsideDir(FilePathUtil.DIR_DOWNLOAD, path)) {
                LUtil.d("skip download path >> $path")
                continue
            }
            LUtil.d("contentInfo.department_id >> ${contentInfo.department_id}")
            val downLoadInfo = DownloadInfo()
            downLoadInfo.localPath = path
            downLoadInfo.downloadUrl = contentInfo.path
            downLoadInfo.size = contentInfo.bytes
            // Items without a mime type are stored with type 0.
            downLoadInfo.mineType = if (contentInfo.mime_type.isNullOrEmpty()) 0 else FileTypeUtil.getCloudFileType(contentInfo.mime_type)
            downLoadInfo.fileName = contentInfo.fileName

            downLoadInfo.userId = AccountManager.getUserId()
            // barCode holds the current call type index and uuid the department id, both as text.
            downLoadInfo.barCode = HomeViewModel.getCurrentTypeIndex(HomeViewModel.current_call_type).toString()
            downLoadInfo.uuid = HomeViewModel.getDepartment_id().toString()

            downLoadInfo.fileId = contentInfo.file_id
            downLoadInfo.shareKey = contentInfo.share_key
            downLoadInfo.share_user_id = contentInfo.share_staff_id
            downLoadInfo.isPublic = 0
            downLoadInfo.hash = contentInfo.hash
            downLoadInfo.createTime = System.currentTimeMillis()
            downLoadInfo.isDir = contentInfo.isIs_dir
            downLoadInfo.parentID = superID
            downLoadInfo.superID = parentID
            downLoadInfo.downloadStatus = 1

            downLoadInfo.deviceName = AccountManager.random_code

            downLoadInfoList.add(downLoadInfo)
        }
        downloadDao.insertDownload(downLoadInfoList)
    }

    /**
     * canonicalFile resolves ".." and links, so a name such as "../x" under base "/a/dl" becomes
     * "/a/x" and fails. The separator in the prefix test stops "/a/dl2/x" from passing as inside
     * "/a/dl". Canonicalising can throw IOException.
     */
    private fun isInsideDir(baseDir: String, path: String): Boolean {
        val base = File(baseDir).canonicalFile
        val target = File(path).canonicalFile
        return target == base || target.path.startsWith(base.path + File.separator)
    }

    fun externalFile(data: ArrayList<ContentInfo>, selectFilePath: ToFilePath, swapType: Int, tab: Int, uuid: String): Boolean {
        return true
    }

    /**
     * 播放文件（视频，音乐，图片，文档等）
     */
    fun playFile(context: Context, contentInfo: ContentInfo, contentInfos: List<ContentInfo>, isFavorites: Boolean, vararg boolean: Boolean) {
        LUtil.d("contentInfo.mime_type >> ${contentInfo.mime_type}")
        when (FileTypeUtil.getCloudFileType(contentInfo.mime_type)) {
            /*文件类型 1.图片 2.音频 3.视频 4.文档*/
            FileTypeUtil.CLOUD_IMAGE -> {
                var position = 0
                val list = ArrayList<ContentInfo>()
                val activity = context as Activity
                val intent = Intent(context, ImagePlayActivity::class.java)
                intent.putExtra("isFavorites", isFavorites)
                // The optional vararg's first value becomes the "isFavorite" extra, separate from
                // "isFavorites".
                if (boolean.isNotEmpty()) {
                    intent.putExtra("isFavorite", boolean[0])
                }
                context.startActivity(intent)
                activity.overridePendingTransition(R.anim.zoom_enter, 0)
                // Position is the clicked item's index among image items only: for [doc, A, B]
                // with B clicked, the list is [A, B] and position 1. Items without a mime type are
                // skipped, and the match uses ContentInfo equality.
                for (info in contentInfos) {
                    if (info.mime_type.isNullOrEmpty()) {
                        continue
                    }
                    val type = FileTypeUtil.getCloudFileType(info.mime_type)
                    if (type == 1) {
                        if (info == contentInfo) {
                            position = list.size
                        }
                        list.add(info)
                    }
                }
                LUtil.i("clickItem=13=${list.size}")
                // Posted sticky, so the image screen receives the list even though it was started
                // before the post.
                EventBus.getDefault().postSticky(ImagePlayEvent(list, contentInfo.uuid, position))
            }
            FileTypeUtil.CLOUD_MUSIC -> {
                ActivityUtils.nextCP(context, MusicPlayerActivity::class.java, CONTENT, contentInfo)
            }
            FileTypeUtil.CLOUD_VIDEO -> {
                ActivityUtils.nextCP(context, VideoPlayActivity::class.java, CONTENT, contentInfo)
            }
            FileTypeUtil.CLOUD_DOC -> {
                val intent = Intent(context, DocPlayActivity::class.java)
                intent.putExtra(CONTENT, contentInfo)
                intent.putExtra(CONTENT_TYPE, true)
                context.startActivity(intent)
            }
            else -> {
                // Local type comes from path, or from file_path when path is empty.
                val fileTypeIn: Int = if (TextUtils.isEmpty(contentInfo.path)) {
                    FileTypeUtil.getFileType(contentInfo.file_path)
                } else {
                    FileTypeUtil.getFileType(contentInfo.path)
                }
                when (fileTypeIn) {
                    FileTypeUtil.FILE_VIDEO -> {
                        ActivityUtils.nextCP(context, VideoPlayActivity::class.java, CONTENT, contentInfo)
                    }
                    FileTypeUtil.FILE_OHTER -> {
                        ToastUtils.toast("暂不支持查看该格式文件。")
                    }
                    else -> {
                        // Every remaining local type, other than video and unsupported ones, opens
                        // the document viewer with CONTENT_TYPE false.
                        val intent = Intent(context, DocPlayActivity::class.java)
                        intent.putExtra(CONTENT, contentInfo)
                        intent.putExtra(CONTENT_TYPE, false)
                        context.startActivity(intent)
                    }
                }
            }
        }
    }
}
