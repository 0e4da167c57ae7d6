/*
 * Maps file names, MIME type strings and integer codes to category codes, icon resources, display
 * labels and extensions. The extension lookups go through parseName, which takes the text after
 * the last dot and lowercases it. The MIME lookups only match the start of the type string. Each
 * constant group is its own numbering scheme and reuses small integers, so a code only has meaning
 * together with the group it came from. No method keeps state.
 */
package com.cyretix.anybox.util

import com.cyretix.anybox.R
import java.util.Locale
import kotlin.jvm.JvmStatic

object FileTypeUtil {
    /**
     * 计算机用到的类型
     */
    const val CLOUD_OTHER = 6 // 其它
    const val CLOUD_DOC = 4 //文档
    const val CLOUD_VIDEO = 3 //视频
    const val CLOUD_MUSIC = 2 //音乐
    const val CLOUD_IMAGE = 1 //图片

    /**
     * OTB云端编辑器分类类型
     */
    const val FILE_HOME_ALL = 0 // 备份到云  快捷分享
    const val FILE_HOME_IMAGE = 1 //  图片
    const val FILE_HOME_VIDEO = 2 //   视频

    /**
     * 文件打开 文件分享 文件备份
     */
    const val FILE_ALL = 0 //  所有或不支持
    const val FILE_DOC = 1 //   文档
    const val FILE_XLS = 2 //     表格
    const val FILE_PPT = 3 //   文档
    const val FILE_PDF = 4 //   文档
    const val FILE_TXT = 5 //   文档
    const val FILE_ZIP = 6 //   文档
    const val FILE_APK = 7 //   文档
    const val FILE_VIDEO = 8 //   视频
    const val FILE_MUSIC = 9 //  音乐
    const val FILE_IMAGE = 10 //  图片
    const val FILE_OHTER = 11 //  其它

    //Home 与连线文件管理 可用
    const val FILE_HOME_LINE = 1 //   连线文件
    const val FILE_HOME_PLANET = 2 //  星球文件
    /**
     * Several codes in this group share a number (MUSIC and LINK are both 3, TEXT and COLLECTION
     * both 4, on through USB and COLLECT at 8), so the int alone cannot tell such a pair apart.
     */
    const val FILE_HOME_MUSIC = 3 //   音乐
    const val FILE_HOME_LINK = 3 //     网络
    const val FILE_HOME_TEXT = 4 //     文档
    const val FILE_HOME_COLLECTION = 4 //   收藏
    const val FILE_HOME_ZIP = 5 //    文档
    const val FILE_HOME_AUTOMATIC = 5 //  自动备份
    const val FILE_HOME_OTB = 6 //      OTB
    const val FILE_HOME_DEL = 6 //         回收站 连线文件删除
    const val FILE_HOME_RECYCLE = 7 //  回收站
    const val FILE_HOME_COPY = 7 //   复制粘贴
    const val FILE_HOME_USB = 8 //  网络编辑#U盘
    const val FILE_HOME_COLLECT = 8 //   本地文件收藏
    const val FILE_HOME_DEVICE = 9 //  其他设备

    //浏览器下载文件获取类型
    @JvmStatic
    fun getCloudFileType(mineType: String): Int {
        // The checks run in order and are case-sensitive. For example, "video/mp4" gives
        // CLOUD_VIDEO (3), while "application/pdf" or "Video/mp4" matches nothing and stays
        // CLOUD_OTHER (6).
        var fileType = CLOUD_OTHER
        if (mineType.startsWith("text")) {
            fileType = CLOUD_DOC
        } else if (mineType.startsWith("doc")) {
            fileType = CLOUD_DOC
        } else if (mineType.startsWith("video")) {
            fileType = CLOUD_VIDEO
        } else if (mineType.startsWith("audio")) {
            fileType = CLOUD_MUSIC
        } else if (mineType.startsWith("image")) {
            fileType = CLOUD_IMAGE
        }
        return fileType
    }

    /**
     * 获取文件类型
     * 根据后缀名
     */
    fun getFileType(fileName: String): Int {
        // The extension comes back lowercased, so "Report.DOCX" yields "docx" and FILE_DOC (1). A
        // name with no dot gives an empty extension, which falls through to FILE_OHTER (11).
        return when (parseName(fileName)) {
            "doc", "docx", "wps" -> FILE_DOC
            "xls", "xlsx" -> FILE_XLS
            "ppt", "pptx" -> FILE_PPT
            "pdf" -> FILE_PDF
            "txt", "log", "ini" -> FILE_TXT
            "zip", "rar", "tar", "gz" -> FILE_ZIP
            "apk" -> FILE_APK

            "asf", "avi", "f4v", "flv", "m4vg", "mkv", "wmv",
            "mp4", "mov", "mpg", "rmvb", "rm", "webm", "3gp", "ts", "qlv","qsv","navi","ifox" -> FILE_VIDEO
            "gif", "jpeg", "jpg", "png", "svg", "bmp" -> FILE_IMAGE

            "aac", "mp3", "wma", "vqf", "amr", "m4a", "wav", "flac", "ape",
            "ogg", "mid", "ra", "cd", "md", "mod", "pcm" -> FILE_MUSIC
            else -> FILE_OHTER
        }
    }
    
    @JvmStatic
    fun getFileTypeSrc(fileName: String): Int {

        // Returns a drawable or mipmap resource id, not a category code. The extension lists match
        // getFileType except that "wps" is absent here, so it gets the unknown-document icon.
        return when (parseName(fileName)) {
            "doc", "docx" -> return R.drawable.vector_file_word
            "xls", "xlsx" -> return R.drawable.vector_file_xlsl
            "ppt", "pptx" -> return R.drawable.vector_file_ppt
            "pdf" -> return R.drawable.vector_file_pdf
            "txt", "log", "ini" -> return R.drawable.vector_file_txt
            "zip", "rar", "tar", "gz" -> return R.drawable.vector_file_zip
            "apk" -> return R.mipmap.ic_zip

            "asf", "avi", "f4v", "flv", "m4vg", "mkv", "wmv",
            "mp4", "mov", "mpg", "rmvb", "rm", "webm", "3gp", "ts", "qlv","qsv","navi","ifox" -> return R.mipmap.icon_type_video
            "gif", "jpeg", "jpg", "png", "svg", "bmp" -> return R.mipmap.icon_type_image

            "aac", "mp3", "wma", "vqf", "amr", "m4a", "wav", "flac", "ape",
            "ogg", "mid", "ra", "cd", "md", "mod", "pcm" -> return R.mipmap.icon_file_music
            else -> return R.drawable.ic_doc_unknow
        }
    }


    /**
     * 根据文件扩展名 解析视频内核
     */
    fun selectKernel(path: String): Int {
        // The first dot only tests whether the path has any dot. The extension is taken after the
        // last dot and compared case-sensitively, so "clip.rmvb" gives 0, while "clip.RM",
        // "clip.mp4" or a path without a dot give 1.
        var place = path.indexOf(".")
        return if (place != -1) {
            var videoType = path.substring(path.lastIndexOf(".") + 1, path.length)
            if (videoType == "rm" || videoType == "rmvb") { //判断视频的内核
                0
            } else {
                1
            }
        } else {
            1
        }
    }

    /**
     * 根据文件扩展名 解析扩展名
     */
    private fun parseName(fileName: String): String {
        var fileType = ""
        // Only the last dot counts, so "archive.tar.gz" yields "gz" and "name." yields an empty
        // string. Locale.ROOT keeps the lowercasing independent of the device locale.
        val index = fileName.lastIndexOf('.')
        if (index > -1) {
            fileType = fileName.substring(index + 1).lowercase(Locale.ROOT)
        }
        return fileType
    }


    /**
     * 解析文件名后缀格式
     */
    fun parseFormat(filename: String): String {
        var suffix = ""
        if (filename.isNotEmpty()) {
            val lastIndexOf = filename.lastIndexOf('.')
            // Unlike parseName, this keeps the original case, so "Photo.JPG" gives "JPG". A
            // missing dot or a trailing dot gives an empty string.
            if (lastIndexOf > -1 && lastIndexOf < filename.length - 1) { //有点且点不在末尾
                suffix = filename.substring(lastIndexOf + 1)
            }
        }
        return suffix
    }

    /**
     * 浏览器下载文件获取类型
     */
    fun getFileSaleType1(mineType: String): String {
        // Returns a Chinese display label instead of a code. It uses the same ordered prefix
        // checks as getCloudFileType plus a "zip" prefix.
        var type = "其它"
        if (mineType.startsWith("text")) {
            type = "文档"
        } else if (mineType.startsWith("doc")) {
            type = "文档"
        } else if (mineType.startsWith("video")) {
            type = "视频"
        } else if (mineType.startsWith("audio")) {
            type = "音乐"
        } else if (mineType.startsWith("image")) {
            type = "图片"
        } else if (mineType.startsWith("zip")) {
            type = "压缩包"
        }
        return type
    }

    /**
     * 获取文件名
     */
    fun getFileName(pathandname: String): String {
        // With no slash, lastIndexOf returns -1, so the whole string is returned. "/a/b/c.txt"
        // gives "c.txt".
        var start = pathandname.lastIndexOf("/")
        return pathandname.substring(start + 1, pathandname.length)
    }

    /**
     * 下载文件获取类型
     */
    fun setCloudFileType(mineType: Int): String {
        // Maps a FILE_* code back to a MIME top-level type. Only video, music and image get their
        // own value; any other code, such as FILE_XLS (2), keeps "text".
        var type = "text"
        when (mineType) {
            FILE_VIDEO -> {
                type = "video"
            }
            FILE_MUSIC -> {
                type = "audio"
            }
            FILE_IMAGE -> {
                type = "image"
            }
            FILE_DOC -> {
                type = "text"
            }
        }
        return type
    }


}
