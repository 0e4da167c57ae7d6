/*
 * Hilt module that provides the Room database named "anySafeDB" to the singleton component.
 * @Singleton makes Dagger build it once and reuse it for every DAO provider. Building it calls
 * MyApplication.getAppContext(), so that context must be available before the first injection.
 */
package com.cyretix.enbox.component;

import androidx.room.Room;

import com.cyretix.enbox.MyApplication;
import com.cyretix.enbox.data.AppDatabase;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent.class)
public abstract class DBModule {

    @Singleton
    @Provides
    public static AppDatabase provideAppDataBase() {
        return Room.databaseBuilder(
                        MyApplication.getAppContext(),
                        AppDatabase.class, "anySafeDB")
                .build();
    }
}
