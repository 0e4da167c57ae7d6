package com.cyretix.anybox.ui.select

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.cyretix.anybox.R
import com.cyretix.anybox.bean.FileUpBean
import com.cyretix.anybox.bean.FolderImageBean
import com.cyretix.anybox.db.model.UploadInfo
import com.cyretix.anybox.util.FilePathUtil
import com.cyretix.anybox.util.FileTypeUtil
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.StringUtil
import java.io.File
import java.util.Collections
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * Stateless holder for the query helpers; every function takes a Context for its ContentResolver
 * or works on plain paths and lists.
 */
object LocalFile {

    // 按文件数量从多到少排序
    private class AlbumFolderComparator : Comparator<FolderImageBean> {
        /**
         * Orders folders by descending count: a smaller first count returns 1, so it sorts after
         * the second. Counts 3, 10, 5 end up as 10, 5, 3, and equal counts return 0, so
         * Collections.sort, which is stable, keeps their cursor order.
         */
        override fun compare(fileBean1: FolderImageBean, fileBean2: FolderImageBean): Int {
            if (fileBean1.count < fileBean2.count) {
                return 1
            } else if (fileBean1.count > fileBean2.count) {
                return -1
            } else {
                return 0
            }
        }
    }

    // 查询备份文件夹
    fun findAlbumFolderPath(context: Context): String {

        val folderBeanList = java.util.ArrayList<String>()
        val cursor: Cursor?
        if (android.os.Build.VERSION.SDK_INT >= 29){
            // From API 29 no grouping selection is passed, so every image row is read and a folder
            // appears once per image, both in the list and in the joined string.
            cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media.DATA,MediaStore.Images.Media._ID),
                null,
                null,
                null
            )
        }else{
            // Below API 29 the selection text closes the provider's WHERE parenthesis, appends
            // GROUP BY bucket_id and turns the rest of the generated SQL into a comment, so
            // roughly one row per bucket comes back.
            cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media.DATA),
                " 0==0) group by bucket_id --(",
                null,
                null
            )
        }
        // The !! makes a null cursor from the provider throw here rather than return an empty
        // string.
        while (cursor!!.moveToNext()) {
            val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            // Cuts DATA at its last "/" to keep only the parent directory; a DATA value with no
            // "/" would give substring(0, -1) and throw.
            val _path = path.substring(0, path.lastIndexOf("/"))
            if (_path.contains(FilePathUtil.DIR_DCIM)) {
                folderBeanList.add(_path)
            }
        }
        if (!cursor.isClosed) {
            cursor.close()
        }

        var backUpPath = ""

        for (item in folderBeanList) {
            backUpPath = backUpPath + item + "/*/"
        }

        if (backUpPath.length > 3) {
            backUpPath = backUpPath.substring(0, backUpPath.length - 3)
        }
        return backUpPath
    }

    /**
     * Same path-string build as findAlbumFolderPath, but over the video table. It reads DATA
     * through the Images constant, which names the same MediaColumns field.
     */
    fun findVideoFolderPath(context: Context): String {
        val folderBeanList = java.util.ArrayList<String>()
        val cursor: Cursor?
        if (android.os.Build.VERSION.SDK_INT >= 29){
            cursor = context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media.DATA,MediaStore.Images.Media._ID),
                null,
                null,
                null
            )
        }else{
            cursor = context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media.DATA),
                " 0==0) group by bucket_id --(",
                null,
                null
            )
        }
        while (cursor!!.moveToNext()) {

            val path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))
            val _path = path.substring(0, path.lastIndexOf("/"))
            if (_path.contains(FilePathUtil.DIR_DCIM)) {
                folderBeanList.add(_path)
            }
        }

        if (!cursor.isClosed) {
            cursor.close()
        }

        var backUpPath = ""

        for (item in folderBeanList) {
            backUpPath = backUpPath + item + "/*/"
        }

        if (backUpPath.length > 3) {
            backUpPath = backUpPath.substring(0, backUpPath.length - 3)
        }
        return backUpPath
    }

    @JvmStatic
    fun findAlbumFolder(context: Context,backUpPath: String): ArrayList<FolderImageBean> {

        val folderBeanList = java.util.ArrayList<FolderImageBean>()

        val check_folders = backUpPath.split("/*/")

        val contentResolver: ContentResolver = context.contentResolver
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cursor = contentResolver.query(uri, arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA), null, null, null)
        // The use block closes the cursor on every exit, including the early return when the image
        // table has no rows.
        cursor?.use {
            if (!it.moveToFirst()) return folderBeanList
            // Logs the number of image rows before the per-row loop.
            LUtil.i("findAlbumFolder", "folderBeanList =0= ${it.count}" )
            // Each image row yields a candidate bean; because the cursor is not grouped, later
            // rows from an already seen bucket are discarded by the contains check below.
            do{
                val folderImageBean = FolderImageBean()
                folderImageBean.folderId = it.getString(it.getColumnIndex(MediaStore.Images.Media.BUCKET_ID))
                folderImageBean.foldername = it.getString(it.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                folderImageBean.fileId = it.getLong(it.getColumnIndex(MediaStore.Images.Media._ID))
                folderImageBean.fileName = it.getString(it.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME))
                val mediaPath = it.getString(it.getColumnIndex(MediaStore.Images.Media.DATA))
                 // The folder path is DATA up to its last "/", which is what the selection checks
                 // compare against.
                 val path_prefix = mediaPath.substring(0,mediaPath.lastIndexOf("/"))
                folderImageBean.path= path_prefix
                // An empty backUpPath leaves every folder unselected.
                if (backUpPath.isEmpty()) { // 默认 未设置备份文件
                    folderImageBean.is_select = false
                } else {
                    // The literal "default" selects every folder whose path contains
                    // FilePathUtil.DIR_DCIM, the same test findAlbumFolderPath uses.
                    if (backUpPath == "default"){ // 默认 未设置备份文件
                        if (folderImageBean.path.contains(FilePathUtil.DIR_DCIM)) {
                            folderImageBean.is_select = true
                        }
                    } else {
                        // Otherwise a folder is selected only when its path equals one of the
                        // split entries exactly; a subfolder of a listed folder does not match.
                        for (check_folder in check_folders) {
                            if (folderImageBean.path == check_folder) {
                                folderImageBean.is_select = true
                                break
                            }
                        }
                    }
                }

                // Duplicate buckets are skipped through FolderImageBean equality before the costly
                // count query and thumbnail load. A skipped row does not change the selection of
                // the bean already in the list.
                if (folderBeanList.contains(folderImageBean)) continue

                // Rows whose bucket has no display name are left out entirely.
                if (folderImageBean.foldername == null) continue

                // A second query per bucket counts its rows: count is cursor.count when
                // moveToFirst succeeds, and 0 when the cursor is null or empty.
                val folderCursor = contentResolver.query(uri,null, MediaStore.Images.Media.BUCKET_ID + "=?",arrayOf(folderImageBean.folderId),null)
                folderImageBean.count = if ((folderCursor != null && folderCursor.moveToFirst())) folderCursor.count else 0
                if (folderCursor != null && !folderCursor.isClosed) {
                    folderCursor.close()
                }
                val bitmapOptions = BitmapFactory.Options()
                try {
                    // Loads a micro thumbnail for the first image seen in the bucket; a failure is
                    // printed and logged, and the bean is added with whatever bitmap it already
                    // had.
                    folderImageBean.bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.contentResolver,folderImageBean.fileId, MediaStore.Images.Thumbnails.MICRO_KIND,bitmapOptions)
                } catch (ex: java.lang.Exception){
                    ex.printStackTrace()
                    LUtil.i("findAlbumFolder", ex.toString() )
                }
                LUtil.i("findAlbumFolder", "folderBeanList =1= ${folderImageBean}" )
                folderBeanList.add(folderImageBean)
            } while (it.moveToNext())
            // Sorts folders from most to fewest images with AlbumFolderComparator.
            Collections.sort<FolderImageBean>(folderBeanList, AlbumFolderComparator())
            if (!it.isClosed) it.close()
        }

        return folderBeanList
    }

    /**
     * Video version of findAlbumFolder with the same selection rules, de-duplication, per-bucket
     * count and descending sort, run against the video table.
     */
    fun findVideoFolder(context: Context,backUpPath: String): ArrayList<FolderImageBean> {

        val folderBeanList = java.util.ArrayList<FolderImageBean>()

        val check_folders = backUpPath.split("/*/")

        val contentResolver: ContentResolver = context.contentResolver
        val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val cursor = contentResolver.query(uri,arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA), null, null, null)

        cursor?.use {
            if (!it.moveToFirst()) return folderBeanList

            do{
                val folderImageBean = FolderImageBean()
                folderImageBean.folderId = it.getString(it.getColumnIndex(MediaStore.Video.Media.BUCKET_ID))
                folderImageBean.foldername = it.getString(it.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME))
                folderImageBean.fileId = it.getLong(it.getColumnIndex(MediaStore.Video.Media._ID))
                // The Images DISPLAY_NAME and DATA constants name the same MediaColumns fields as
                // their Video counterparts, so they read the video row correctly.
                folderImageBean.fileName = it.getString(it.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME))
                val mediaPath = it.getString(it.getColumnIndex(MediaStore.Images.Media.DATA))
                 val path_prefix = mediaPath.substring(0,mediaPath.lastIndexOf("/"))
                folderImageBean.path= path_prefix
                if (backUpPath.isEmpty()) { // 默认 未设置备份文件
                    folderImageBean.is_select = false
                } else {
                    if (backUpPath == "default"){ // 默认 未设置备份文件
                        if (folderImageBean.path.contains(FilePathUtil.DIR_DCIM)) {
                            folderImageBean.is_select = true
                        }
                    } else {
                        for (check_folder in check_folders) {
                            if (folderImageBean.path == check_folder) {
                                folderImageBean.is_select = true
                                break
                            }
                        }
                    }
                }

                if (folderBeanList.contains(folderImageBean)) continue
                if (folderImageBean.foldername == null) continue
                // The count query filters the video table by BUCKET_ID, so the count is videos per
                // bucket.
                val folderCursor = contentResolver.query(uri,null,MediaStore.Video.Media.BUCKET_ID + "=?",arrayOf(folderImageBean.folderId),null)

                folderImageBean.count = if ((folderCursor != null && folderCursor.moveToFirst())) folderCursor.count else 0
                if (folderCursor != null && !folderCursor.isClosed){
                     folderCursor.close()
                }

                val bitmapOptions = BitmapFactory.Options()
                try {
                    // The thumbnail comes from the video thumbnail API, using the MICRO_KIND
                    // constant from the Images class.
                    folderImageBean.bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver,folderImageBean.fileId, MediaStore.Images.Thumbnails.MICRO_KIND,bitmapOptions)
                } catch (e: java.lang.Exception){
                    e.printStackTrace()
                    LUtil.i( "findVideoFolder==$e")
                }
                folderBeanList.add(folderImageBean)
            } while (it.moveToNext())

            // Same descending count sort as the image folders.
            Collections.sort<FolderImageBean>(folderBeanList, AlbumFolderComparator())
            if (!it.isClosed)
            it.close()

        }

        return folderBeanList
    }

    /**
     * 获取相册里的图片视频
     */
    fun findAlbums(context: Context, folderId:String): ArrayList<FileUpBean> {
        // Lists the images of one bucket as FileUpBeans, skipping entries whose file is missing or
        // empty.
        val fileBeanList = java.util.ArrayList<FileUpBean>()
        val cursor =
            context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media.DATA,MediaStore.Images.Media._ID),
                MediaStore.Images.Media.BUCKET_ID + "=?",
                arrayOf(folderId),
                null
            )
        // A null or empty cursor returns an empty list; the cursor is closed only inside this
        // branch.
        if (cursor != null && cursor.getCount() > 0) {
            // Walks from the last row back to the first, so the list is the reverse of the
            // provider's default row order, with no sort order passed.
            cursor.moveToLast()
            do {
                val data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                val id =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                // A null DATA value makes the !! throw.
                val file = File(data!!)
                // Only files that exist and have a non-zero length are listed.
                if (file.exists() && file.length() > 0) {
                    val bean = FileUpBean()
                    bean.path = data
                    bean.displayname = FileTypeUtil.getFileName(data)
                    // The content URI is the images collection URI with the row _ID appended.
                    bean.uri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        id
                    ).toString()
                    fileBeanList.add(bean)
                }
            } while (cursor.moveToPrevious())
            cursor.close()

        }
        return fileBeanList

    }

    /**
     * 获取相册里的图片视频
     */
    fun findImages(context: Context): ArrayList<FileUpBean> {

        val cursor: Cursor?
        val fileBeanList = java.util.ArrayList<FileUpBean>()
        // Same reverse-order walk as findAlbums but over every image, with no bucket filter.
        cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.DATA,MediaStore.Images.Media._ID),
            null,
            null,
            null
        )
        //把游标移动到末尾
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToLast()
            do {
                val data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                val id =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                val file = File(data!!)
                if (file.exists() && file.length() > 0) {
                    val bean = FileUpBean()
                    bean.path = data
                    bean.displayname = FileTypeUtil.getFileName(data)
                    bean.uri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        id
                    ).toString()
                    fileBeanList.add(bean)
                }
            } while (cursor.moveToPrevious())
            cursor.close()
        }
        return fileBeanList
    }

    /**
     * 过滤掉文件名与上传记录相同的图片
     */
    fun findAlbums1(
        uploadInfos: ArrayList<UploadInfo>,
        images: ArrayList<FileUpBean>
    ): ArrayList<FileUpBean> {
        // Works on a copy so that removals do not disturb the iteration over images.
        val fileBeans = java.util.ArrayList<FileUpBean>()
        fileBeans.addAll(images)

        // Each image is compared by displayname with every upload record's filename. For images
        // a.jpg and b.jpg and one record b.jpg, the result is [a.jpg]. remove uses FileUpBean
        // equality, and repeated matches for an already removed bean have no further effect.
        for (info in images) {
            for (uploadInfo in uploadInfos) {
                if (info.displayname == uploadInfo.filename) {
                    fileBeans.remove(info)
                }
            }
        }

        return fileBeans
    }

    /**
     * 获取所有的音乐文件
     */
    fun findMusic(context: Context): ArrayList<FileUpBean> {
        val fileBeans = java.util.ArrayList<FileUpBean>()
        // Reads all audio rows sorted by album name; only DATA is used, and display names come
        // from the path.
        val cursor = context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf(
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID
            ), null, null, MediaStore.Audio.Media.ALBUM
        )
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val fileBean = FileUpBean()
                fileBean.path =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))
                var type_name: String
                // The display name is the text after the last "/". An empty path, a path ending in
                // "/", or a name that StringUtil.isMessyCode flags all fall back to the
                // R.string.FAMILY0562 string.
                if (TextUtils.isEmpty(fileBean.path)) {
                    type_name = context.getString(R.string.FAMILY0562)
                }else {
                    type_name = fileBean.path.substring(fileBean.path.lastIndexOf('/') + 1,fileBean.path.length)

                    if (TextUtils.isEmpty(type_name))
                        type_name = context.getString(R.string.FAMILY0562)

                }

                if (StringUtil.isMessyCode(type_name))
                    type_name = context.getString(R.string.FAMILY0562)
                fileBean.displayname  =  type_name
                // Audio whose path contains "gamefree" is left out of the list.
                if (!fileBean.path.toString().contains("gamefree")) {
                    fileBeans.add(fileBean)
                }
                LUtil.d("findMusic","FileUpBean==$fileBean")

            }
            cursor.close()
        }
        // Below Android R the top-level files of FilePathUtil.DIR_WX2 and DIR_QQ are also scanned.
        // Subfolders are not entered, and a file found both here and in MediaStore is listed
        // twice.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
            val wxDir = File(FilePathUtil.DIR_WX2)
            if (wxDir.exists()) {
                // listFiles returns null for an unreadable directory; the empty array then yields
                // no entries.
                val wxFiles = wxDir.listFiles() ?: emptyArray()
                for (wxFile in wxFiles) {
                    // These entries get only a name and path, with no content URI, and pass
                    // through no name fallback or "gamefree" filter.
                    if (isMusicFile(wxFile.path)) {
                        val fileBean = FileUpBean()
                        fileBean.displayname = wxFile.name
                        fileBean.path = wxFile.getPath()
                        fileBeans.add(fileBean)
                    }
                }
            }
            val dir_qq = File(FilePathUtil.DIR_QQ)
            if (dir_qq.exists()) {
                val qqFiles = dir_qq.listFiles() ?: emptyArray()
                for (qqFile in qqFiles) {
                    if (isMusicFile(qqFile.path)) {
                        val fileBeanQq = FileUpBean()
                        fileBeanQq.displayname = qqFile.name
                        fileBeanQq.path = qqFile.getPath()
                        fileBeans.add(fileBeanQq)
                    }
                }
            }
        }
        return fileBeans
    }

    /**
     * 获取所有的视频文件
     */
    fun findVideos(context: Context): ArrayList<FileUpBean> {
        val fileBeans =
            java.util.ArrayList<FileUpBean>()
        // The Audio DATA and _ID constants name the same MediaColumns fields as the Video ones, so
        // the video rows read correctly.
        val cursor = context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Audio.Media.DATA,MediaStore.Audio.Media._ID), null, null, null
        )
        // A null cursor makes the !! throw, and an empty one skips the loop and falls through to
        // the directory scan.
        if (cursor!!.moveToFirst()) {
            do {
                val fileBean =
                    FileUpBean()
                fileBean.path =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))
                val id =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID))
                fileBean.uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
                    .toString()
                val file = File(fileBean.path)
                if (file.exists() && file.length() > 0) {
                    // Modify time comes from the file on disk and is only set for files that exist
                    // with a non-zero length.
                    fileBean.setmModifyTime(file.lastModified())
                    // Display name rules match findMusic: the text after the last "/", or the
                    // R.string.FAMILY0562 fallback for empty or flagged names.
                    var type_name: String
                    if (TextUtils.isEmpty(fileBean.path)) {
                        type_name = context.getString(R.string.FAMILY0562)
                    }else {
                        type_name = fileBean.path.substring(fileBean.path.lastIndexOf('/') + 1,fileBean.path.length)

                        if (TextUtils.isEmpty(type_name))
                            type_name = context.getString(R.string.FAMILY0562)

                    }

                    if (StringUtil.isMessyCode(type_name))
                        type_name = context.getString(R.string.FAMILY0562)
                    fileBean.displayname = type_name
                    fileBeans.add(fileBean)
                }
            } while (cursor.moveToNext())
        }
        if (!cursor.isClosed) {
            cursor.close()
        }
        // Below Android R the top-level files of FilePathUtil.DIR_WX2 with a video extension are
        // added as well, without a content URI.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
            val wxDir = File(FilePathUtil.DIR_WX2)
            if (wxDir.exists()) {
                val wxFiles = wxDir.listFiles()
                // An unreadable directory returns the MediaStore results gathered so far, which is
                // the same list the end of the method would return.
                if (wxFiles == null) {
                    return fileBeans
                }
                for (wxFile in wxFiles) {
                    if (isVideo(wxFile.path)) {
                        val fileBeanWx = FileUpBean()
                        fileBeanWx.displayname = wxFile.name
                        fileBeanWx.path = wxFile.getPath()
                        fileBeans.add(fileBeanWx)
                    }
                }
            }
        }
        return fileBeans
    }

    /**
     * 获取所有的文件文件
     */
    fun getAllFiles(context: Context): List<FileUpBean> {
        val fileBeans =
            java.util.ArrayList<FileUpBean>()
        // Document-like files (see isDocFile) come first from the top levels of
        // FilePathUtil.DIR_WX and DIR_QQ, then from the MediaStore files table.
        val wxDir = File(FilePathUtil.DIR_WX)
        if (wxDir.exists()) {
            val wxFiles = wxDir.listFiles()
            if (wxFiles != null) {
                for (f in wxFiles) {
                    if (isDocFile(f.path)) {
                        val fileBean =
                            FileUpBean()
                        fileBean.displayname = f.name
                        fileBean.path = f.getPath()
                        fileBean.setmModifyTime(f.lastModified())
                        fileBeans.add(fileBean)
                    }
                }
            }
        }
        val dir_qq = File(FilePathUtil.DIR_QQ)
        if (dir_qq.exists()) {
            val qqFiles = dir_qq.listFiles()
            if (qqFiles != null) {
                for (f in qqFiles) {
                    if (isDocFile(f.path)) {
                        val fileBean =
                            FileUpBean()
                        fileBean.displayname = f.name
                        fileBean.path = f.getPath()
                        fileBean.setmModifyTime(f.lastModified())
                        fileBeans.add(fileBean)
                    }
                }
            }
        }
        // Any exception from the files-table query, including a null cursor hitting the !!, is
        // printed and the directory results gathered so far are still returned.
        try {
            val cursor = context.contentResolver.query(
                MediaStore.Files.getContentUri("external"),
                arrayOf(MediaStore.Files.FileColumns.DATA), null, null, null
            )
            cursor!!.use {
                val columnName = it.getColumnIndex(MediaStore.Files.FileColumns.DATA)
                while (it.moveToNext()) {
                    val name = it.getString(columnName)
                    // Rows are kept only with a document-like extension, an existing non-empty
                    // file that is not a directory, and a path outside FilePathUtil.DIR_TENCENT.
                    if (!isDocFile(name)) {
                        continue
                    }
                    if (!isExists(name) || File(name).isDirectory) {
                        continue
                    }
                    val tencentDir = FilePathUtil.DIR_TENCENT
                    if (name.startsWith(tencentDir)) {
                        continue
                    }
                    val filepath = it.getString(columnName)
                    val fileBean = FileUpBean()
                    val file = File(filepath)
                    fileBean.displayname = file.name
                    fileBean.path = filepath
                    fileBean.setmModifyTime(file.lastModified())
                    // Only these MediaStore entries get fileSize; the directory-scan entries above
                    // set only name, path and modify time.
                    fileBean.fileSize = file.length()
                    fileBeans.add(fileBean)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return fileBeans
    }

    /**
     * 判断文件是否是视频文件
     */
    private fun isVideo(name: String): Boolean {
        // Matches by lower-cased extension, so "CLIP.MP4" counts as video; the whole path is
        // checked, so a directory name does not matter.
        val lowerName= name.lowercase(Locale.ROOT)
        return (lowerName.endsWith(".mp4") || lowerName.endsWith(".mov") || lowerName.endsWith(".avi")
                || lowerName.endsWith(".asf") || lowerName.endsWith(".mpeg")
                || lowerName.endsWith(".mpg") || lowerName.endsWith(".mpg4"))
    }

    /**
     * 判断文件是否是音频文件
     */
    private fun isMusicFile(name: String): Boolean {
        // Audio is recognised only by the four listed extensions, lower-cased before the check.
        val lowerName = name.lowercase(Locale.ROOT)
        return (lowerName.endsWith(".mp3") || lowerName.endsWith(".midi")
                || lowerName.endsWith(".vqf") || lowerName.endsWith(".awb")
                )
    }

    /**
     * 判断文件是否是文档文件
     */
    private fun isDocFile(name: String): Boolean {
        val lowerName = name.lowercase(Locale.ROOT)
        // Besides office and text files this also accepts .ini, .log, .apk and the archive
        // extensions .zip, .rar, .tar and .gz.
        return  lowerName.endsWith(".doc") || lowerName.endsWith(".docx")
                || lowerName.endsWith(".xls") || lowerName.endsWith(".xlsx")
                || lowerName.endsWith(".ppt") || lowerName.endsWith(".pptx")
                || lowerName.endsWith(".pdf") || lowerName.endsWith(".txt")
                || lowerName.endsWith(".ini") || lowerName.endsWith(".log")
                || lowerName.endsWith(".apk") ||
                lowerName.endsWith(".zip") || lowerName.endsWith(".rar")  ||
                lowerName.endsWith(".tar") || lowerName.endsWith(".gz")

    }

    /**
     * Returns 1 for office, pdf, txt and apk names, 2 for archives, and -1 otherwise. "Report.PDF"
     * gives 1 and "a.tar.gz" gives 2, while "x.log" gives -1 even though isDocFile accepts it.
     */
    fun getFileType(name:String):Int{
        val lowerName = name.lowercase(Locale.ROOT)
        if (lowerName.endsWith(".doc") || lowerName.endsWith(".docx")
            || lowerName.endsWith(".xls") || lowerName.endsWith(".xlsx")
            || lowerName.endsWith(".ppt") || lowerName.endsWith(".pptx")
            || lowerName.endsWith(".pdf") || lowerName.endsWith(".txt")
            || lowerName.endsWith(".apk"))
            return 1
        if (lowerName.endsWith(".zip") || lowerName.endsWith(".rar")  ||
            lowerName.endsWith(".tar") || lowerName.endsWith(".gz"))
            return 2

        return -1


    }

    /**
     * 文件判断是否存在
     */
    private fun isExists(path: String): Boolean {

        val files = File(path)
        // A path counts as existing only when File.exists is true and its length is non-zero, so
        // empty files are treated as absent.
        return files.exists() && files.length() != 0L
    }


    /**
     * 获取所有相册或文件夹
     */
    fun get(context: Context):ArrayList<FolderImageBean> {
        // Builds the image folder list like findAlbumFolder, but without selection flags, without
        // skipping folders that have no name, and without sorting, so folders stay in first-seen
        // cursor order.
        val folderBeanList: ArrayList<FolderImageBean> = ArrayList()
        val contentResolver: ContentResolver = context.getContentResolver()
        var folderBean: FolderImageBean
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cursor: Cursor? =  contentResolver.query(uri, arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA), null, null, null)

        cursor?.use{
            // An empty image table returns the empty list; use closes the cursor on that return
            // too.
            if (!it.moveToFirst()) return folderBeanList
            do{
                folderBean = FolderImageBean()
                folderBean.folderId= it.getString(it.getColumnIndex(MediaStore.Images.Media.BUCKET_ID))
                folderBean.foldername= it.getString(it.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                folderBean.fileId= it.getLong(it.getColumnIndex(MediaStore.Images.Media._ID))
                folderBean.fileName= it.getString(it.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME))
                val tempPath= it.getString(it.getColumnIndex(MediaStore.Images.Media.DATA))
                val path = tempPath.substring(0,tempPath.lastIndexOf("/"))
                folderBean.path= path
                // Repeated rows from an already listed bucket are skipped through FolderImageBean
                // equality before the count and thumbnail work.
                if (folderBeanList.contains(folderBean)) continue
                val folderId = folderBean.folderId
                // The per-bucket count comes from a separate provider query in getCount.
                folderBean.count= getCount(context,uri,folderId)
                val opts = BitmapFactory.Options()
                try {
                    folderBean.bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.contentResolver,folderBean.fileId,MediaStore.Images.Thumbnails.MICRO_KIND,opts)
                } catch (ex: java.lang.Exception){
                    ex.printStackTrace()
                    LUtil.i(ex.toString() )
                }
                folderBeanList.add(folderBean)
            } while (it.moveToNext())
        }

        return  folderBeanList
    }

    /**
     * Counts the rows of contentUri whose BUCKET_ID equals folderId, with the Images column name
     * for the filter. Kotlin's use accepts the nullable cursor, so a null cursor yields 0 and a
     * non-null one is closed after counting.
     */
    private fun getCount(context: Context, contentUri: Uri, folderId: String):Int{
        val contentResolver = context.contentResolver
        return contentResolver.query(contentUri,null,MediaStore.Images.Media.BUCKET_ID + "=?",arrayOf(folderId),null).use { cursor ->
            if ((cursor != null && cursor.moveToFirst())) cursor.count else 0
        }

    }
}
