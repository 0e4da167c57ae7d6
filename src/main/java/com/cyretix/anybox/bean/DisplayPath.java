/*
 * Pairs a path with its display name and, optionally, a share user id, as a simple mutable value.
 */
package com.cyretix.anybox.bean;

public class DisplayPath {
    private String path;
    private String name;
    private int share_user_id;
    /**
     * share_user_id is left at 0 here, so 0 means "no share user" for entries built this way.
     */
    public DisplayPath(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public DisplayPath(String path, String name, int share_user_id) {
        this.path = path;
        this.name = name;
        this.share_user_id = share_user_id;
    }

    public int getShare_user_id() {
        return share_user_id;
    }

    public void setShare_user_id(int share_user_id) {
        this.share_user_id = share_user_id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Prints all three fields and is meant only for logging.
     */
    @Override
    public String toString() {
        return "DisplayPath{" +
                "path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", share_user_id=" + share_user_id +
                '}';
    }
}
