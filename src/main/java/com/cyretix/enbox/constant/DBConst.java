/*
 * Room database file name and schema version numbers.
 */
package com.cyretix.enbox.constant;

public interface DBConst {

    /**
     * 数据库版本
     */
    int dbVersion = 4;
    int oldVersion = 3;

    /**
     * 数据库名称
     */
    String dbName = "anySafeDB";
}
