/*
 * Room migration from schema version 3 to 4 that rebuilds the LoginBean table and copies every row
 * across, with the old account column moving into username.
 */
package com.cyretix.enbox.data;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_3_4_Impl extends Migration {
  private final AutoMigrationSpec callback;

  public AppDatabase_AutoMigration_3_4_Impl() {
    super(3, 4);
    callback = new AppDatabase.MyAutoMigration();
  }

  @Override
  public void migrate(SupportSQLiteDatabase _db) {
    // The rebuilt table is created under a temporary name so the old table stays readable during
    // the copy.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `_new_LoginBean` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `code` INTEGER NOT NULL, `id` TEXT, `is_admin` INTEGER NOT NULL, `name` TEXT, `username` TEXT, `position` TEXT, `portrait` TEXT, `storage_name` TEXT, `random_code` TEXT, `department_name` TEXT, `access_from_outside` TEXT, `used_space` TEXT, `cookie` TEXT)");
    // Columns are matched by position: the last selected column, account, fills username; the
    // other columns keep their names.
    _db.execSQL("INSERT INTO `_new_LoginBean` (`code`,`cookie`,`department_name`,`portrait`,`access_from_outside`,`random_code`,`is_admin`,`storage_name`,`name`,`_id`,`id`,`position`,`used_space`,`username`) SELECT `code`,`cookie`,`department_name`,`portrait`,`access_from_outside`,`random_code`,`is_admin`,`storage_name`,`name`,`_id`,`id`,`position`,`used_space`,`account` FROM `LoginBean`");
    _db.execSQL("DROP TABLE `LoginBean`");
    _db.execSQL("ALTER TABLE `_new_LoginBean` RENAME TO `LoginBean`");
    // Runs the spec's hook only after the rename, so it sees the final LoginBean table.
    callback.onPostMigrate(_db);
  }
}
