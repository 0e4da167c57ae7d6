/*
 * Declares the MVP contracts for four file screens: the main file list, the disk and volume list,
 * the external-storage file list, and a folder picker. Each screen has a view and a presenter
 * interface. A screen sends requests such as list, create, rename, delete, favorite, search, move
 * and copy through its presenter. Results come back through the view's show* callbacks, which
 * mostly mirror the presenter's operations by name. Every view extends BaseView. Failure callbacks
 * exist only for fetching lists, searching and, on the disk screen, loading volumes.
 */
package com.cyretix.anybox.ui.file.contract

import com.cyretix.anybox.base.BaseView
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.bean.DeviceDiskInfo
import com.cyretix.anybox.bean.DeviceUsbDiskInfo
import com.cyretix.anybox.bean.DiskInfo
import com.cyretix.anybox.bean.ExternalStorageFileListInfo
import com.cyretix.anybox.bean.FileListInfo
import com.cyretix.anybox.bean.FileSameName
import com.cyretix.anybox.event.ToFilePath

import java.util.ArrayList

/**
 * The nested interfaces are paired by prefix, so an implementation of one presenter is expected to
 * report to the view of the same prefix.
 */
interface FileContract {
    interface IFileListView : BaseView {
        /**
         * 获取到文件列表
         * @param fileListInfo FileListInfo
         */
        fun showFile(fileListInfo: FileListInfo)

        /**
         * 获取文件失败
         */
        fun showFileFail()

        /**
         *  显示创建文件夹
         */
        fun showCreateFolder()

        /**
         * 删除之后
         */
        fun showDelete()

        /**
         * 重命名之后
         */
        fun showRename()

        /**
         * 添加快捷方式之后
         */
        fun showFavoriteSet(type: String)

        /**
         * 移出快捷方式之后
         */
        fun showFavoriteRemove()

        /**
         * 搜索文件夹或文件
         */
        fun showSearchFile(fileListInfo: FileListInfo, isPublic: Boolean, type: String)

        /**
         * 搜索文件夹或文件失败
         */
        fun showSearchFail()

        /**
         * 复制
         */
        fun showCopy()

        /**
         * 移动
         */
        fun showMove()
        /**
         * Delivers a FileSameName result together with an integer type; nothing in this contract
         * fixes what the type values mean.
         */
        fun showSameFile(fileSameName: FileSameName, type: Int)
    }

    /**
     * Paths here are always paired with a uuid, so one path string alone does not identify a
     * location.
     */
    interface IFileListPresenter {
        /**
         * The offset and limit arguments page the listing, and sort_by with asc chooses the
         * ordering; isPublic is a Boolean here but an Int in the picker presenter.
         */
        fun getFileList(
            uuid: String, path: String, offset: Int, limit: Int, sort_by: String,
            asc: Boolean, isPublic: Boolean
        )

        /**
         * The share_user_id argument is carried only by this createFolder; the external-storage
         * version takes just uuid and path.
         */
        fun createFolder(uuid: String, path: String, share_user_id: Int)
        fun deleteFileOrFolder(uuid: String, path: String)
        /**
         * The batch delete takes whole ContentInfo entries instead of a uuid and path pair, so
         * each entry has to carry its own location.
         */
        fun deleteFileOrFolderInBatch(list: ArrayList<ContentInfo>)
        /**
         * The rename takes the source as a ContentInfo and only the target as a path; the
         * external-storage version takes uuid, from_path and to_path instead.
         */
        fun reFilename(contentInfo: ContentInfo, to_path: String)
        /**
         * The type argument is a String, and the view's showFavoriteSet likewise receives a String
         * type.
         */
        fun setFavoriteFile(uuid: String, path: String, type: String)
        fun removeFavorite(uuid: String, path: String)
        /**
         * The search names no uuid or path, so its scope comes only from type, query and isPublic.
         */
        fun searchFileOrFolder(
            type: String,
            query: String,
            offset: Int,
            limit: Int,
            sort_by: String,
            asc: Boolean,
            isPublic: Boolean
        )

        /**
         * The destination for move and copy is given as a ToFilePath, and the items to move or
         * copy are given as a ContentInfo list.
         */
        fun moveFileOrFolderInBatch(selectFilePath: ToFilePath, list: ArrayList<ContentInfo>)
        fun copyFileOrFolderInBatch(selectFilePath: ToFilePath, list: ArrayList<ContentInfo>)
        /**
         * The two swip variants fold move and copy into one call through isCopy; the second one
         * also takes isPublic as an Int.
         */
        fun swipExFolderInBatch(selectFilePath: ToFilePath, list: ArrayList<ContentInfo>,isCopy:Boolean)
        fun swipNewExFolderInBatch(selectFilePath: ToFilePath, list: ArrayList<ContentInfo>,isCopy:Boolean,isPublic:Int)
    }

    /**
     * The three showCloud overloads accept different info beans, so the presenter decides which
     * kind of volume data it reports.
     */
    interface IDiskListView : BaseView {
        fun showCloud(diskInfo: DiskInfo)
        fun showCloud(diskInfo: DeviceDiskInfo)
        fun showCloud(diskInfo: DeviceUsbDiskInfo)
        fun showCloudFail()
        fun showUpdateCloud()
        fun showFormatStorage()
        fun showUnMount()
    }

    /**
     * The uuid arguments are nullable here, unlike every uuid in the file presenters.
     */
    interface IDiskListPresenter {
        fun getCloudVolume()
        fun getCloudVolume(path: String)
        fun getMoveSpace(path: String)
        fun updateCloudName(uuid: String?, name: String)
        fun formatStorageCloud(uuid: String?)
        fun unMountVolume(uuid: String?, mount_name: String)
    }

    /**
     * Unlike the main view, this view's showFavoriteSet receives no type, and its showSearchFile
     * receives no type either.
     */
    interface IExFileListView : BaseView {
        fun showFile(fileListInfo: FileListInfo)
        fun showFile(info: ExternalStorageFileListInfo, isPublic: Boolean)
        fun showFileFail()
        fun showSearchFile(fileListInfo: FileListInfo, isPublic: Boolean)
        fun showSearchFail()
        fun showCreateFolder()
        fun showRename()
        fun showDelete()
        fun showMove()
        fun showCopy()
        fun showFavoriteSet()
        fun showFavoriteRemove()
        fun showSameFile(fileSameName: FileSameName, type: Int)
    }

    interface IExFileListPresenter {
        fun getFileList(uuid: String, path: String, offset: Int, limit: Int, sort_by: String, asc: Boolean)
        /**
         * This overload lists a path without a uuid or sort options, and its results fit the
         * ExternalStorageFileListInfo form of showFile.
         */
        fun getFileList(path: String, offset: Int, limit: Int)
        fun createFolder(uuid: String, path: String)
        fun reFilename(uuid: String, from_path: String, to_path: String)
        fun deleteFileOrFolderInBatch(uuid: String, list: ArrayList<ContentInfo>)
        fun searchFileOrFolder(type: String, query: String, offset: Int, limit: Int, sort_by: String, asc: Boolean)
        fun moveFileOrFolderInBatch(selectFilePath: ToFilePath, list: ArrayList<ContentInfo>)
        /**
         * These two batch calls take ExternalStorageFileListInfo.CurrentInfo items instead of
         * ContentInfo, with isPublic and type passed as Ints.
         */
        fun moveFileExStorageInternalInBatch(selectFilePath: ToFilePath, list: ArrayList<ExternalStorageFileListInfo.CurrentInfo>, isPublic: Int, type: Int)
        fun moveOrCopyFolderInBatch(selectFilePath: ToFilePath, list: ArrayList<ExternalStorageFileListInfo.CurrentInfo>, isPublic: Int, type: Int)
        fun copyFileOrFolderInBatch(selectFilePath: ToFilePath, list: ArrayList<ContentInfo>)
        /**
         * Unlike the main presenter's version, this swip call also takes a uuid.
         */
        fun swipExFolderInBatch(selectFilePath: ToFilePath, list: ArrayList<ContentInfo>, isCopy: Boolean, uuid: String)
    }

    interface IFileListSelectView : BaseView {
        fun showFile(fileListInfo: FileListInfo)
        fun showFileFail()
        fun showCreateFolder()
    }

    /**
     * The picker passes isPublic as an Int in both calls and needs only listing and folder
     * creation.
     */
    interface IFileListSelectPresenter {
        fun getFileList(uuid: String, path: String, isPublic: Int, offset: Int, limit: Int)
        fun createFolder(uuid: String, path: String, isPublic: Int, share_user_id: Int)
    }
}
