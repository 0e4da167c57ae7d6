/*
 * Carries one share listing: a code, the owner's id, the shared entries and the staff the folder
 * is shared with. Each entry pairs the staff member who shared, with their id, name and
 * department, and the shared file. The staff type reuses BusinnessContentBean's through an empty
 * subclass, so both listings read staff the same way. The top-level fields and ContentsDTO have
 * getters and setters; FileDTO has getters only, so nothing in these classes changes a file record
 * after it is filled.
 */
package com.cyretix.anybox.bean;

import java.util.List;

/**
 * A share listing (getDepartmentShareFiles, getStaffShareFiles): the owner, one entry per shared
 * file with who shared it and the file itself, and the staff the folder is shared with.
 */
public class BusinessTwoBean {
    private int code;
    private int owner_id;
    /**
     * Not initialised, so contents is null when the answer leaves it out, unlike an empty list.
     */
    private List<ContentsDTO> contents;
    /**
     * Also null when absent; callers iterating it need their own check.
     */
    private List<ShareStaffsDTO> share_staffs;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(int owner_id) {
        this.owner_id = owner_id;
    }

    public List<ContentsDTO> getContents() {
        return contents;
    }

    public void setContents(List<ContentsDTO> contents) {
        this.contents = contents;
    }

    /**
     * The staff the folder is shared with and their rights ("r" read only).
     */
    public List<ShareStaffsDTO> getShare_staffs() {
        return share_staffs;
    }

    public void setShare_staffs(List<ShareStaffsDTO> share_staffs) {
        this.share_staffs = share_staffs;
    }

    /**
     * Adds no members; it gives this listing its own staff type name while keeping every field and
     * accessor of BusinnessContentBean.ShareStaffsDTO.
     */
    public static class ShareStaffsDTO extends BusinnessContentBean.ShareStaffsDTO {
    }

    public static class ContentsDTO {
        /**
         * Held as a long here, while FileDTO keeps its own share_staff_id as an int, so the two
         * values are read separately.
         */
        private long share_staff_id;
        private String share_staff_name;
        private int department_id;
        /**
         * The shared file itself; null when the entry carries no file object.
         */
        private FileDTO file;

        public long getShare_staff_id() {
            return share_staff_id;
        }

        public void setShare_staff_id(long share_staff_id) {
            this.share_staff_id = share_staff_id;
        }

        public String getShare_staff_name() {
            return share_staff_name;
        }

        public void setShare_staff_name(String share_staff_name) {
            this.share_staff_name = share_staff_name;
        }

        public int getDepartment_id() {
            return department_id;
        }

        public void setDepartment_id(int department_id) {
            this.department_id = department_id;
        }

        public FileDTO getFile() {
            return file;
        }

        public void setFile(FileDTO file) {
            this.file = file;
        }
    }

    /**
     * One shared file or folder as the server describes it: ids, path, sizes, times, hashes, MIME
     * type, thumbnail and state flags.
     */
    public static class FileDTO {
        private int file_id;
        private int share_id;
        private int share_staff_id;
        private String path;
        /**
         * bytes is a number and size is a separate string; neither is derived from the other in
         * this class.
         */
        private long bytes;
        private String size;
        /**
         * The boolean getters keep the field names, so is_dir is read through isIs_dir and the
         * other flags likewise.
         */
        private boolean is_dir;
        private long create_time;
        private long update_time;
        private long modified;
        private String hash;
        private String simpleHash;
        private String mime_type;
        private boolean thumb_exists;
        private boolean thumb_upload;
        private boolean is_deleted;
        private boolean is_link;
        private String status;

        public int getFile_id() {
            return file_id;
        }

        public int getShare_id() {
            return share_id;
        }

        public int getShare_staff_id() {
            return share_staff_id;
        }

        public String getPath() {
            return path;
        }

        public long getBytes() {
            return bytes;
        }

        public String getSize() {
            return size;
        }

        public boolean isIs_dir() {
            return is_dir;
        }

        public long getCreate_time() {
            return create_time;
        }

        public long getUpdate_time() {
            return update_time;
        }

        public long getModified() {
            return modified;
        }

        public String getHash() {
            return hash;
        }

        public String getSimpleHash() {
            return simpleHash;
        }

        public String getMime_type() {
            return mime_type;
        }

        public boolean isThumb_exists() {
            return thumb_exists;
        }

        public boolean isThumb_upload() {
            return thumb_upload;
        }

        public boolean isIs_deleted() {
            return is_deleted;
        }

        public boolean isIs_link() {
            return is_link;
        }

        public String getStatus() {
            return status;
        }
    }
}
