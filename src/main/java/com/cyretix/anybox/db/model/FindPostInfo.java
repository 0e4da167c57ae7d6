/*
 * Holds one saved post search text and its row id, both null until set.
 */
package com.cyretix.anybox.db.model;

/**
 * post 搜索记录 (greenDAO entity, table FIND_POST_INFO): one searched text.
 */
public class FindPostInfo {
    /**
     * Long rather than long, so it can be null before a value is given.
     */
    private Long id;
    private String findContent;

    public FindPostInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFindContent() {
        return findContent;
    }

    public void setFindContent(String findContent) {
        this.findContent = findContent;
    }
}
