/*
 * Declares the recycle bin screen's view/presenter contract: presenter calls list, restore, delete
 * or empty trash, each scoped by isPublic, and the view receives the matching result callbacks.
 */
package com.cyretix.anybox.ui.file.contract

import com.cyretix.anybox.base.BaseView
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.bean.FileListInfo

interface RecylebinContract {

    interface IRecylebinView : BaseView {
        fun showFile(fileListInfo: FileListInfo)
        /**
         * Only the file-list fetch has a failure callback here; the other operations report
         * success alone.
         */
        fun showFileFail()
        fun showRevert() // 还原文件成功
        fun showDelete() // 删除文件成功
        fun showCleanup() // 清空回收站
    }


    interface IRecylebinPresenter {
        // 获取文件列表
        fun getFileList(offset: Int, limit: Int, isPublic: Boolean)
        // 还原批量文件
        fun revertFromTrashInBatch(list: ArrayList<ContentInfo>, isPublic: Boolean)
        // 删除批量文件
        fun deleteFileInTrashInBatch(list: ArrayList<ContentInfo>, isPublic: Boolean)
        // 清空回收箱
        fun cleanupTrash(isPublic: Boolean)
    }
}
