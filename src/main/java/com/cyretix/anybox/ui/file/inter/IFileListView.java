/*
 * View contract for a file list screen: callbacks for listings and search results, failures,
 * same-name conflicts with an operation type, and completion of copy, favorite, move, delete,
 * create-folder and rename.
 */
package com.cyretix.anybox.ui.file.inter;

import com.cyretix.anybox.bean.FileListInfo;
import com.cyretix.anybox.bean.FileSameName;

public interface IFileListView {


    void showFile(FileListInfo fileListInfo);

    void showSearchFile(FileListInfo fileListInfo, boolean isSearch);

    void showFileFail();

    void showSameFile(FileSameName sameName, int operType);

    void showSearchFail();

    void showCopy();

    void showFavoriteSet();

    void showFavoriteRemove();

    void showMove();

    void showDelete();

    void showCreateFolder();

    void showRename();

}
