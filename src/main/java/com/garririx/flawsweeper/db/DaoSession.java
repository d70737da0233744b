package com.garririx.flawsweeper.db;

import java.util.Map;

import org.a.a.c.d_2;
import org.a.a.c_2;
import org.a.a.d.a_2;

public class DaoSession extends c_2 {

    private final a_2 studentEntityDaoConfig;

    private final StudentEntityDao studentEntityDao;

    public DaoSession(org.a.a.b.a_2 db, d_2 type, Map<Class<? extends org.a.a.a_2<?, ?>>,
            a_2> daoConfigMap) {
        super(db);

        // Throws NullPointerException if DaoMaster did not register StudentEntityDao.class in the
        // map.
        studentEntityDaoConfig = daoConfigMap.get(StudentEntityDao.class).a();
        // The session type given to the constructor is applied to this config before the DAO is
        // built from it.
        studentEntityDaoConfig.a(type);

        studentEntityDao = new StudentEntityDao(studentEntityDaoConfig, this);

        registerDao(StudentEntity.class, studentEntityDao);
    }
    
    public void clear() {
        studentEntityDaoConfig.c();
    }

    public StudentEntityDao getStudentEntityDao() {
        return studentEntityDao;
    }

}
