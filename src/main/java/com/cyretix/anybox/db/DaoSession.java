/*
 * Builds one DAO for each of the eight entity types from a map of configs and registers each DAO
 * by its entity class. The session can then route generic calls by class and hand out each DAO
 * through its getter. Each config is cloned before its identity scope is set up, so that scope
 * belongs to this session alone and is not shared with other sessions built from the same map.
 * clear empties all eight scopes at once.
 */
package com.cyretix.anybox.db;

import com.cyretix.anybox.db.model.BackUpInfo;
import com.cyretix.anybox.db.model.DownloadInfo;
import com.cyretix.anybox.db.model.ExternalInfo;
import com.cyretix.anybox.db.model.FindPostInfo;
import com.cyretix.anybox.db.model.FindRecordInfo;
import com.cyretix.anybox.db.model.TagInfo;
import com.cyretix.anybox.db.model.UploadInfo;
import com.cyretix.anybox.db.model.UserInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-private copies of the configs; they own the identity scopes that clear empties.
     */
    private final DaoConfig backUpInfoDaoConfig;
    private final DaoConfig downloadInfoDaoConfig;
    private final DaoConfig externalInfoDaoConfig;
    private final DaoConfig findPostInfoDaoConfig;
    private final DaoConfig findRecordInfoDaoConfig;
    private final DaoConfig tagInfoDaoConfig;
    private final DaoConfig uploadInfoDaoConfig;
    private final DaoConfig userInfoDaoConfig;

    /**
     * Created once in the constructor and returned unchanged by the getters, so every caller of
     * this session shares the same DAO and its cache.
     */
    private final BackUpInfoDao backUpInfoDao;
    private final DownloadInfoDao downloadInfoDao;
    private final ExternalInfoDao externalInfoDao;
    private final FindPostInfoDao findPostInfoDao;
    private final FindRecordInfoDao findRecordInfoDao;
    private final TagInfoDao tagInfoDao;
    private final UploadInfoDao uploadInfoDao;
    private final UserInfoDao userInfoDao;

    /**
     * The map must hold a config for each of the eight DAO classes; a missing entry makes get
     * return null, and the clone call then throws a NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope attaches the new scope to this session's copy and
        // leaves the entry in daoConfigMap as it was.
        backUpInfoDaoConfig = daoConfigMap.get(BackUpInfoDao.class).clone();
        backUpInfoDaoConfig.initIdentityScope(type);

        downloadInfoDaoConfig = daoConfigMap.get(DownloadInfoDao.class).clone();
        downloadInfoDaoConfig.initIdentityScope(type);

        externalInfoDaoConfig = daoConfigMap.get(ExternalInfoDao.class).clone();
        externalInfoDaoConfig.initIdentityScope(type);

        findPostInfoDaoConfig = daoConfigMap.get(FindPostInfoDao.class).clone();
        findPostInfoDaoConfig.initIdentityScope(type);

        findRecordInfoDaoConfig = daoConfigMap.get(FindRecordInfoDao.class).clone();
        findRecordInfoDaoConfig.initIdentityScope(type);

        tagInfoDaoConfig = daoConfigMap.get(TagInfoDao.class).clone();
        tagInfoDaoConfig.initIdentityScope(type);

        uploadInfoDaoConfig = daoConfigMap.get(UploadInfoDao.class).clone();
        uploadInfoDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        // DAOs are built only after all configs, so each one receives a config whose scope is
        // already set up, and each gets this session so it can reach it.
        backUpInfoDao = new BackUpInfoDao(backUpInfoDaoConfig, this);
        downloadInfoDao = new DownloadInfoDao(downloadInfoDaoConfig, this);
        externalInfoDao = new ExternalInfoDao(externalInfoDaoConfig, this);
        findPostInfoDao = new FindPostInfoDao(findPostInfoDaoConfig, this);
        findRecordInfoDao = new FindRecordInfoDao(findRecordInfoDaoConfig, this);
        tagInfoDao = new TagInfoDao(tagInfoDaoConfig, this);
        uploadInfoDao = new UploadInfoDao(uploadInfoDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);

        // Registering by entity class is what lets the base session's generic calls pick the right
        // DAO for an object; a class that is not registered has no DAO there.
        registerDao(BackUpInfo.class, backUpInfoDao);
        registerDao(DownloadInfo.class, downloadInfoDao);
        registerDao(ExternalInfo.class, externalInfoDao);
        registerDao(FindPostInfo.class, findPostInfoDao);
        registerDao(FindRecordInfo.class, findRecordInfoDao);
        registerDao(TagInfo.class, tagInfoDao);
        registerDao(UploadInfo.class, uploadInfoDao);
        registerDao(UserInfo.class, userInfoDao);
    }
    
    /**
     * Empties every identity scope, so later loads build fresh objects from the database instead
     * of returning cached ones; objects that callers already hold are not changed.
     */
    public void clear() {
        backUpInfoDaoConfig.clearIdentityScope();
        downloadInfoDaoConfig.clearIdentityScope();
        externalInfoDaoConfig.clearIdentityScope();
        findPostInfoDaoConfig.clearIdentityScope();
        findRecordInfoDaoConfig.clearIdentityScope();
        tagInfoDaoConfig.clearIdentityScope();
        uploadInfoDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();
    }

    public BackUpInfoDao getBackUpInfoDao() {
        return backUpInfoDao;
    }

    public DownloadInfoDao getDownloadInfoDao() {
        return downloadInfoDao;
    }

    public ExternalInfoDao getExternalInfoDao() {
        return externalInfoDao;
    }

    public FindPostInfoDao getFindPostInfoDao() {
        return findPostInfoDao;
    }

    public FindRecordInfoDao getFindRecordInfoDao() {
        return findRecordInfoDao;
    }

    public TagInfoDao getTagInfoDao() {
        return tagInfoDao;
    }

    public UploadInfoDao getUploadInfoDao() {
        return uploadInfoDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

}
