/*
 * Builds one DAO per entity for a single session from the master's shared configs. Each config is
 * cloned before its identity scope is set, so entity caches belong to this session and not to
 * other sessions from the same master. The DAOs are then registered by entity class so the base
 * session's generic calls can find them.
 */
package de.greenrobot.daoexample;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Session of the "db" database: one DAO per entity, sharing the session's identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig collectDaoConfig;
    private final DaoConfig fileDaoConfig;
    private final DaoConfig fileUploadDaoConfig;
    private final DaoConfig updateDaoConfig;

    private final CollectDao collectDao;
    private final FileDao fileDao;
    private final FileUploadDao fileUploadDao;
    private final UpdateDao updateDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for a DAO class the master never registered, and the clone call would
        // then throw. DaoMaster's constructor registers all four.
        collectDaoConfig = daoConfigMap.get(CollectDao.class).clone();
        collectDaoConfig.initIdentityScope(type);

        fileDaoConfig = daoConfigMap.get(FileDao.class).clone();
        fileDaoConfig.initIdentityScope(type);

        fileUploadDaoConfig = daoConfigMap.get(FileUploadDao.class).clone();
        fileUploadDaoConfig.initIdentityScope(type);

        updateDaoConfig = daoConfigMap.get(UpdateDao.class).clone();
        updateDaoConfig.initIdentityScope(type);

        collectDao = new CollectDao(collectDaoConfig, this);
        fileDao = new FileDao(fileDaoConfig, this);
        fileUploadDao = new FileUploadDao(fileUploadDaoConfig, this);
        updateDao = new UpdateDao(updateDaoConfig, this);

        registerDao(Collect.class, collectDao);
        // File here is this package's entity, not java.io.File, because a class in the same
        // package wins over one that is not imported.
        registerDao(File.class, fileDao);
        registerDao(FileUpload.class, fileUploadDao);
        registerDao(Update.class, updateDao);
    }

    public CollectDao getCollectDao() {
        return collectDao;
    }

    public FileDao getFileDao() {
        return fileDao;
    }

    public FileUploadDao getFileUploadDao() {
        return fileUploadDao;
    }

    public UpdateDao getUpdateDao() {
        return updateDao;
    }

}
