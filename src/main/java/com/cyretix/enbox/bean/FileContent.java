/*
 * Describes one file or directory entry: size both as a byte count and as text, timestamps,
 * hashes, path, MIME type, sharing, link, thumbnail, transfer status and deletion flags. Fields
 * are package-private with getters only, and nothing in this class assigns them, so an instance
 * keeps Java defaults (0, false, null) until code elsewhere fills it. toString prints all nineteen
 * fields for logging.
 */
package com.cyretix.enbox.bean;

public class FileContent {
    /**
     * bytes holds the numeric size and size a separate text form; nothing in this class keeps the
     * two consistent.
     */
    long    bytes;//文件的大小
    int     create_time; //文件创建时间【时间戳】
    String  file_description; //文件描述
    int     file_id;
    String  hash;
    /**
     * The boolean flags default to false when absent, so a missing is_dir reads as a regular file.
     */
    boolean is_dir;
    boolean is_link;
    boolean is_shared;
    boolean is_deleted;
    String  mime_type;
    int    modified;
    String path; //文件路径
    String  share_key;
    String  simpleHash;
    String  size;//文件大小
    String  status; //Transfer状态
    boolean thumb_exists;
    boolean thumb_upload;
    int update_time;

    public int getFile_id() {
        return file_id;
    }

    public long getBytes() {
        return bytes;
    }

    public String getSize() {
        return size;
    }

    public int getCreate_time() {
        return create_time;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public int getModified() {
        return modified;
    }

    public String getHash() {
        return hash;
    }

    public String getSimpleHash() {
        return simpleHash;
    }

    public boolean isIs_dir() {
        return is_dir;
    }

    public String getPath() {
        return path;
    }

    public String getMime_type() {
        return mime_type;
    }

    public String getShare_key() {
        return share_key;
    }

    public boolean isIs_shared() {
        return is_shared;
    }

    public boolean isIs_link() {
        return is_link;
    }

    public boolean isThumb_exists() {
        return thumb_exists;
    }

    public boolean isThumb_upload() {
        return thumb_upload;
    }

    public String getStatus() {
        return status;
    }

    public String getFile_description() {
        return file_description;
    }

    public boolean isIs_deleted() {
        return is_deleted;
    }

    /**
     * String fields are wrapped in single quotes and a null prints as the word null, so a missing
     * path shows as path='null'; numbers and booleans print bare, such as bytes=0 and
     * is_dir=false.
     */
    @Override
    public String toString() {
        return "FileContent{" +
                "file_id=" + file_id +
                ", bytes=" + bytes +
                ", size='" + size + '\'' +
                ", create_time=" + create_time +
                ", update_time=" + update_time +
                ", modified=" + modified +
                ", hash='" + hash + '\'' +
                ", simpleHash='" + simpleHash + '\'' +
                ", is_dir=" + is_dir +
                ", path='" + path + '\'' +
                ", mime_type='" + mime_type + '\'' +
                ", share_key='" + share_key + '\'' +
                ", is_shared=" + is_shared +
                ", is_link=" + is_link +
                ", thumb_exists=" + thumb_exists +
                ", thumb_upload=" + thumb_upload +
                ", status='" + status + '\'' +
                ", file_description='" + file_description + '\'' +
                ", is_deleted=" + is_deleted +
                '}';
    }
}
