package com.cyretix.anybox.db.model;

/**
 * 标签 (greenDAO entity, table TAG_INFO): a planet tag as the server lists it (code, name, icon url);
 * isCheck is the selection state of a picker and is not stored.
 */
public class TagInfo {
    private Long id;
    private String code;
    private String name;
    private String url;
    private transient boolean isCheck;

    public TagInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
