/*
 * Moves the schema from version 8 to 9 by adding a nullable deviceName text column to the upload
 * and download tables, then runs the spec's post-migrate hook.
 */
package com.cyretix.enbox.data;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_8_9_Impl extends Migration {
    private final AutoMigrationSpec callback = new AppDatabase.MyAutoMigration();

    public AppDatabase_AutoMigration_8_9_Impl() {
      super(8, 9);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
      // Existing rows get NULL in the new column; both statements must succeed before the hook
      // runs.
      database.execSQL("ALTER TABLE `UploadInfo` ADD COLUMN `deviceName` TEXT DEFAULT NULL");
      database.execSQL("ALTER TABLE `DownloadInfo` ADD COLUMN `deviceName` TEXT DEFAULT NULL");
      callback.onPostMigrate(database);
    }
}
