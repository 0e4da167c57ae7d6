package com.cyretix.anybox.bean;

/**
 * A folder to create, asked for from the folder picker: its full path, a code, the kind of space
 * (pathType) and the department it belongs to.
 */
public class BusNewFolder {
    private String path;
    private int code;
    private int pathType;
    private int departID;

    public BusNewFolder(String path, int code, int pathType, int departID) {
        this.path = path;
        this.code = code;
        this.pathType = pathType;
        this.departID = departID;
    }

    public String getPath() {
        return path;
    }

    public int getCode() {
        return code;
    }

    public int getPathType() {
        return pathType;
    }

    public int getDepartID() {
        return departID;
    }
}
