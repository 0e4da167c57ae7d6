/*
 * Holds one file or directory entry as plain data: id, byte count and display size, times, hashes,
 * path, MIME type, sharing, link, thumbnail and deletion flags, a status string and a numeric
 * code. Every accessor reads or writes one field with no checks, so unset strings stay null and
 * numbers and flags stay 0 and false.
 */
package com.cyretix.anybox.bean;

public class UploadHashBean {

    private int file_id;
    /**
     * bytes and size both describe length, one as a long and one as a String; no code here keeps
     * them in agreement.
     */
    private long bytes;
    private String size;
    /**
     * Times are ints, so they only hold values up to 2147483647; a larger value cannot pass
     * through these setters without a cast.
     */
    private int create_time;
    private int update_time;
    private int modified;
    private String hash;
    /**
     * The only field named in camel case while the rest use snake_case, so its key differs in
     * style from the others.
     */
    private String simpleHash;
    /**
     * These booleans already start with is_, so their getters come out as isIs_dir and the like,
     * following the JavaBean pattern of "is" plus the capitalised field name.
     */
    private boolean is_dir;
    private String path;
    private String mime_type;
    private String share_key;
    private boolean is_shared;
    private  boolean is_link;
    private  boolean thumb_exists;
    private  boolean thumb_upload;
    private String status;
    private String file_description;
    private  boolean is_deleted;
    /**
     * Numeric code with no meaning defined here, kept apart from the string status above.
     */
    private int code;
    public int getFile_id() {
        return file_id;
    }

    public void setFile_id(int file_id) {
        this.file_id = file_id;
    }

    public long getBytes() {
        return bytes;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public int getModified() {
        return modified;
    }

    public void setModified(int modified) {
        this.modified = modified;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getSimpleHash() {
        return simpleHash;
    }

    public void setSimpleHash(String simpleHash) {
        this.simpleHash = simpleHash;
    }

    public boolean isIs_dir() {
        return is_dir;
    }

    public void setIs_dir(boolean is_dir) {
        this.is_dir = is_dir;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMime_type() {
        return mime_type;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }

    public String getShare_key() {
        return share_key;
    }

    public void setShare_key(String share_key) {
        this.share_key = share_key;
    }

    public boolean isIs_shared() {
        return is_shared;
    }

    public void setIs_shared(boolean is_shared) {
        this.is_shared = is_shared;
    }

    public boolean isIs_link() {
        return is_link;
    }

    public void setIs_link(boolean is_link) {
        this.is_link = is_link;
    }

    public boolean isThumb_exists() {
        return thumb_exists;
    }

    public void setThumb_exists(boolean thumb_exists) {
        this.thumb_exists = thumb_exists;
    }

    public boolean isThumb_upload() {
        return thumb_upload;
    }

    public void setThumb_upload(boolean thumb_upload) {
        this.thumb_upload = thumb_upload;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFile_description() {
        return file_description;
    }

    public void setFile_description(String file_description) {
        this.file_description = file_description;
    }

    public boolean isIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
