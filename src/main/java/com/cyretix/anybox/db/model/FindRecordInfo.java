/*
 * Holds one saved planet search text and its row id, both null until set.
 */
package com.cyretix.anybox.db.model;

/**
 * 星球搜索记录 (greenDAO entity, table FIND_RECORD_INFO): one searched text.
 */
public class FindRecordInfo {
    /**
     * Long rather than long, so a new object has no id.
     */
    private Long id;
    private String findContent;

    public FindRecordInfo() {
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
