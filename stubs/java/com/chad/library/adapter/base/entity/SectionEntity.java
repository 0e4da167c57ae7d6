/*
 * Stand-in for the unserved 2.x list-adapter library (com.chad.library), written from this
 * project's callers: one row of a sectioned list, either a header carrying its title or an item
 * carrying its value t.
 */
package com.chad.library.adapter.base.entity;

public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.t = t;
    }
}
