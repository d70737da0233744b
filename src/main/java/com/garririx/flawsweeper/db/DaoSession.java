/*
 * Holds one StudentEntityDao per session. It clones the DAO config from the master's map and gives
 * the clone its own identity scope, so entity caches are not shared between sessions. clear
 * empties only that cache.
 */
package com.garririx.flawsweeper.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig studentEntityDaoConfig;

    private final StudentEntityDao studentEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same DaoMaster map.
        studentEntityDaoConfig = daoConfigMap.get(StudentEntityDao.class).clone();
        studentEntityDaoConfig.initIdentityScope(type);

        studentEntityDao = new StudentEntityDao(studentEntityDaoConfig, this);

        // Lets the session's generic entity methods find the DAO for StudentEntity.
        registerDao(StudentEntity.class, studentEntityDao);
    }
    
    /**
     * Only drops cached entity instances; rows in the database are untouched.
     */
    public void clear() {
        studentEntityDaoConfig.clearIdentityScope();
    }

    public StudentEntityDao getStudentEntityDao() {
        return studentEntityDao;
    }

}
