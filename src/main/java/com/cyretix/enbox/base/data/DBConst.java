/*
 * Database name, plus the previous and the current schema version numbers.
 */
package com.cyretix.enbox.base.data;

public interface DBConst {

    String dbName="anySafeDB";

    int oldVersion=8;
    int dbVersion=9;

}
