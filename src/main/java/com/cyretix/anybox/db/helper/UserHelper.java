package com.cyretix.anybox.db.helper;

import android.content.Context;

import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.db.UserInfoDao;
import com.cyretix.anybox.db.model.UserInfo;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;

/**
 * 用户信息: the local settings of each user that signed in on this phone.
 */
public class UserHelper {
    private UserInfoDao mUserInfoDao;
    private static UserHelper mInstance;

    private UserHelper() {
    }

    /** Opens the app's greenDAO database (creating the table on first use) on the first call. */
    public static synchronized UserHelper getInstance() {
        if (null == mInstance) {
            Database db = new StandardDatabase(MyApplication.getContext()
                    .openOrCreateDatabase("anybox-db", Context.MODE_PRIVATE, null));
            UserInfoDao.createTable(db, true);
            mInstance = new UserHelper();
            mInstance.mUserInfoDao = new UserInfoDao(new DaoConfig(db, UserInfoDao.class));
        }
        return mInstance;
    }

    public void insertUserInfo(UserInfo user) {
        mUserInfoDao.insert(user);
    }

    public void updateUserInfo(UserInfo user) {
        mUserInfoDao.update(user);
    }

    /** The settings of this user, or null when the user has none on this phone. */
    public UserInfo queryUserInfo(int userId) {
        return mUserInfoDao.load((long) userId);
    }

    /** The settings of this user when they were saved under this phone number, else null. */
    public UserInfo queryUserInfo(String tel, int userId) {
        UserInfo user = queryUserInfo(userId);
        return user != null && tel != null && tel.equals(user.getTel()) ? user : null;
    }

    /** Every user that signed in on this phone. */
    public ArrayList<UserInfo> queryAllUserInfo() {
        return new ArrayList<>(mUserInfoDao.loadAll());
    }

    public void deleteUserInfo(UserInfo user) {
        mUserInfoDao.delete(user);
    }
}
