/*
 * Data holder for a listing of shared files: a count and a code, a list of share entries, and a
 * list of staff with their permission strings. Each share entry holds one nested file record.
 * Fields keep snake_case names, and the plain getters and setters do no checks, so any value, null
 * lists included, passes through unchanged.
 */
package com.cyretix.anybox.bean;

import java.util.List;

public class BusinnessContentBean {
    /**
     * count is a String while code is an int, so a numeric count has to be parsed by the reader;
     * nothing ties it to the size of contents.
     */
    private String count;
    private List<ContentsDTO> contents;
    /**
     * Kept apart from contents; nothing in this class connects a staff entry to a share entry.
     */
    private List<ShareStaffsDTO> share_staffs;
    /**
     * code is an int and reads 0 when never set.
     */
    private int code;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public List<ContentsDTO> getContents() {
        return contents;
    }

    public void setContents(List<ContentsDTO> contents) {
        this.contents = contents;
    }

    public List<ShareStaffsDTO> getShare_staffs() {
        return share_staffs;
    }

    public void setShare_staffs(List<ShareStaffsDTO> share_staffs) {
        this.share_staffs = share_staffs;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * One share entry: when and by whom a file was shared, a description, a permission flag and
     * the shared file itself.
     */
    public static class ContentsDTO {
        /**
         * share_time is an int, so it holds at most 2147483647.
         */
        private int share_time;
        private String description;
        private int share_staff_id;
        private String share_staff_name;
        /**
         * Defaults to false when never set.
         */
        private boolean is_son_auth;
        /**
         * Null until set.
         */
        private FileDTO file;

        /**
         * The accessor prefixes "is" to a field that already starts with is_, giving
         * isIs_son_auth; under JavaBeans naming that getter maps to the property is_son_auth.
         */
        public boolean isIs_son_auth() {
            return is_son_auth;
        }

        public void setIs_son_auth(boolean is_son_auth) {
            this.is_son_auth = is_son_auth;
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

        public FileDTO getFile() {
            return file;
        }

        public void setFile(FileDTO file) {
            this.file = file;
        }

        /**
         * Metadata of the shared file: sizes, timestamps, hashes, type, share identifiers and
         * state flags.
         */
        public static class FileDTO {
            /**
             * bytes is an int, which caps it at 2147483647 bytes, about 2 GiB; size is a separate
             * String, and nothing here keeps the two consistent.
             */
            private int bytes;
            private String size;
            /**
             * The three timestamps are ints, with the same 2147483647 ceiling as share_time.
             */
            private int create_time;
            private int update_time;
            private int modified;
            /**
             * hash and simpleHash are independent strings; neither is computed here.
             */
            private String hash;
            private String simpleHash;
            /**
             * is_dir marks a folder, so files and folders share this one type.
             */
            private boolean is_dir;
            private String path;
            private String mime_type;
            /**
             * share_key, share_id and share_staff_id carry share identifiers on the file record
             * itself.
             */
            private String share_key;
            private int share_id;
            /**
             * Repeats the share_staff_id of the enclosing entry; the two values are stored
             * separately and can differ.
             */
            private int share_staff_id;
            /**
             * The four flags default to false when never set.
             */
            private boolean is_deleted;
            private boolean is_link;
            private boolean thumb_exists;
            private boolean thumb_upload;
            /**
             * status is free text; no set of allowed values is checked.
             */
            private String status;

            public int getShare_id() {
                return share_id;
            }

            public void setShare_id(int share_id) {
                this.share_id = share_id;
            }

            public int getShare_staff_id() {
                return share_staff_id;
            }

            public void setShare_staff_id(int share_staff_id) {
                this.share_staff_id = share_staff_id;
            }

            public int getBytes() {
                return bytes;
            }

            public void setBytes(int bytes) {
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

            public boolean isIs_deleted() {
                return is_deleted;
            }

            public void setIs_deleted(boolean is_deleted) {
                this.is_deleted = is_deleted;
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
        }
    }

    /**
     * One staff member with a name and two permission strings, share_auth and staff_auth, stored
     * as given.
     */
    public static class ShareStaffsDTO {
        /**
         * staff_id is an int, the same type as share_staff_id in share entries.
         */
        private int staff_id;
        private String staff_name;
        private String share_auth;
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

        public String getShare_auth() {
            return share_auth;
        }

        public void setShare_auth(String share_auth) {
            this.share_auth = share_auth;
        }

        public String getStaff_auth() {
            return staff_auth;
        }

        public void setStaff_auth(String staff_auth) {
            this.staff_auth = staff_auth;
        }
    }
}
