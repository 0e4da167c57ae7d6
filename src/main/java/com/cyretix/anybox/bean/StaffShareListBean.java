/*
 * Models a list of staff shares as a top-level count and code plus a list of entries. Each entry
 * records the sharing staff member, one file, a description, a share time and the staff it was
 * shared to. Nested static classes form the tree StaffShareListBean to StaffSharesDTO, which holds
 * FileDTO and ShareToStaffsDTO. Every member is a private field with a getter and setter that
 * store and return the given reference as is. Lists handed in are therefore not copied, and later
 * changes to them show through the getters.
 */
package com.cyretix.anybox.bean;

import java.util.List;

/**
 * Unlike LinkBean, it does not extend BaseResponse, so it declares its own code field.
 */
public class StaffShareListBean {

    /**
     * Held apart from staff_shares, and nothing here ties it to that list's size.
     */
    private int count;
    private int code;
    /**
     * Null until setStaff_shares is called, since it has no initialiser, so iterating it before
     * then throws NullPointerException.
     */
    private List<StaffSharesDTO> staff_shares;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<StaffSharesDTO> getStaff_shares() {
        return staff_shares;
    }

    /**
     * Keeps the caller's list itself, not a copy, so edits to that list after this call change
     * what getStaff_shares returns.
     */
    public void setStaff_shares(List<StaffSharesDTO> staff_shares) {
        this.staff_shares = staff_shares;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Static nested, so instances need no enclosing StaffShareListBean. Its own nested classes are
     * named through it, as StaffShareListBean.StaffSharesDTO.FileDTO.
     */
    public static class StaffSharesDTO {

        private int share_staff_id;
        private String share_staff_name;
        /**
         * One file per share entry, null if never set.
         */
        private FileDTO file;
        private String description;
        /**
         * An int, so values are bounded by the int range, unlike the long times in LinkBean.Link.
         */
        private int share_time;
        /**
         * One element per staff member the share lists, null until set.
         */
        private List<ShareToStaffsDTO> share_to_staffs;

        public FileDTO getFile() {
            return file;
        }

        public void setFile(FileDTO file) {
            this.file = file;
        }

        public List<ShareToStaffsDTO> getShare_to_staffs() {
            return share_to_staffs;
        }

        public void setShare_to_staffs(List<ShareToStaffsDTO> share_to_staffs) {
            this.share_to_staffs = share_to_staffs;
        }

        public int getShare_staff_id() {
            return share_staff_id;
        }

        public void setShare_staff_id(int share_staff_id) {
            this.share_staff_id = share_staff_id;
        }

        public String getShare_staff_name() {
            return share_staff_name;
        }

        public void setShare_staff_name(String share_staff_name) {
            this.share_staff_name = share_staff_name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getShare_time() {
            return share_time;
        }

        public void setShare_time(int share_time) {
            this.share_time = share_time;
        }

        /**
         * Nested inside StaffSharesDTO, so it is referenced as
         * StaffShareListBean.StaffSharesDTO.ShareToStaffsDTO.
         */
        public static class ShareToStaffsDTO {

            private int staff_id;
            private String staff_name;
            /**
             * Kept as a free-form String, and no set of allowed values is checked here.
             */
            private String staff_auth;

            public int getStaff_id() {
                return staff_id;
            }

            public void setStaff_id(int staff_id) {
                this.staff_id = staff_id;
            }

            public String getStaff_name() {
                return staff_name;
            }

            public void setStaff_name(String staff_name) {
                this.staff_name = staff_name;
            }

            public String getStaff_auth() {
                return staff_auth;
            }

            public void setStaff_auth(String staff_auth) {
                this.staff_auth = staff_auth;
            }
        }

        /**
         * Nested inside StaffSharesDTO, it holds the file's id, size, timestamps, hashes and
         * status flags.
         */
        public static class FileDTO {

            private int file_id;
            private String file_description;
            /**
             * bytes is a long count and size is a separate String. The two are set independently,
             * and nothing here derives one from the other.
             */
            private long bytes;
            private String size;
            /**
             * create_time, update_time and modified are ints, so each is bounded by the int range.
             */
            private int create_time;
            private int update_time;
            private int modified;
            private String hash;
            private String simpleHash;
            /**
             * The boolean fields stay false until their setters run. Their getters use the isIs_
             * naming, as in isIs_dir.
             */
            private boolean is_dir;
            private String path;
            private String mime_type;
            private String share_key;
            private boolean is_shared;
            private boolean is_link;
            private boolean thumb_exists;
            private boolean thumb_upload;
            /**
             * A String like staff_auth, and any value is accepted.
             */
            private String status;
            private boolean is_deleted;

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
            /**
             * Separate from StaffSharesDTO.description, which sits on the share entry rather than
             * on the file.
             */
            public void setFile_description(String file_description) {
                this.file_description = file_description;
            }

            public boolean isIs_deleted() {
                return is_deleted;
            }
            public void setIs_deleted(boolean is_deleted) {
                this.is_deleted = is_deleted;
            }
        }
    }
}
