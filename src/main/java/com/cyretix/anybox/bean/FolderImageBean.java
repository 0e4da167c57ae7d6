/*
 * Groups a folder's id, name and item count with one file's id, path, name and bitmap, plus a
 * selection flag. Equality and hashCode use only folderId and foldername, so two beans for the
 * same folder match whatever their count, bitmap or selection.
 */
package com.cyretix.anybox.bean;

import android.graphics.Bitmap;

import java.util.Objects;

public class FolderImageBean {
    public String folderId;
    public String foldername;
    public long fileId;
    public int count=0;
    public Bitmap bitmap;
    public String path;
    public String fileName;
    public boolean is_select=false;

    @Override
    public String toString() {
        return "FolderImageBean{" +
                "folderId='" + folderId + '\'' +
                ", foldername='" + foldername + '\'' +
                ", fileId=" + fileId +
                ", count=" + count +
                ", path='" + path + '\'' +
                ", fileName='" + fileName + '\'' +
                ", is_select=" + is_select +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FolderImageBean that = (FolderImageBean) o;
        // This bean's folderId and foldername must be non-null, or equals throws
        // NullPointerException. The other bean's values may be null and then simply do not match.
        return folderId.equals(that.folderId) &&
                foldername.equals(that.foldername);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, which keeps hashed collections consistent.
        // Objects.hash accepts nulls.
        return Objects.hash(folderId, foldername);
    }
}
