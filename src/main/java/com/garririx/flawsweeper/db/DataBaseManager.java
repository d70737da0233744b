/*
 * Static helpers over the StudentEntityDao taken from the application's session. insertStudent
 * upserts a list keyed by UID. For each entity it looks up an existing row with the same UID and
 * copies that row's id onto the entity. insertOrReplaceInTx then replaces the matching rows and
 * inserts the rest in one transaction. findAllStudent returns every stored row.
 */
package com.garririx.flawsweeper.db;

import android.content.Context;

import com.garririx.flawsweeper.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class DataBaseManager {
    /**
     * 保存学生信息进数据库
     */
    public static void insertStudent(Context context,List<StudentEntity> studentEntityList){
        // A null list is ignored; an empty list still reaches the DAO.
        if(null == studentEntityList){
            return;
        }

        StudentEntityDao studentEntityDao = MyApplication.getInstance().getDaoSession(context).getStudentEntityDao();
        // Each entity costs one query. For example, if stored row 7 has uid "a", an incoming uid
        // "a" entity gets id 7 and replaces that row instead of adding a new one.
        for(int i = 0; i < studentEntityList.size(); i++){
            //查询数据库中是否已经存在对应UID
            StudentEntity entity = findEntityByUid(studentEntityDao, studentEntityList.get(i).getUid());
            //如果对应的Uid存在则将存在的id作为当前记录的id
            if(null != entity){
                studentEntityList.get(i).setId(entity.getId());
            }
        }
        //有id的记录存入数据库后会把id作为主键，相同则自动覆盖掉原来的记录。
        studentEntityDao.insertOrReplaceInTx(studentEntityList);
    }

    private static StudentEntity findEntityByUid(StudentEntityDao studentEntityDao,String uid){
        // T is the table alias greenDAO uses in raw queries; the uid is bound as a parameter, not
        // concatenated.
        List<StudentEntity> studentEntities = studentEntityDao.queryRaw("WHERE T.\"UID\"=?", uid);
        //假设了数据库不会存在重复的Uid
        if(null != studentEntities && !studentEntities.isEmpty()){
            return studentEntities.get(0);
        }else {
            return null;
        }
    }

    /**
     * 查询出所有学生
     */
    public static List<StudentEntity> findAllStudent(Context context){
        // Stays an empty list if no DAO is returned.
        List<StudentEntity> studentEntityList = new ArrayList<>();
        StudentEntityDao studentEntityDao = MyApplication.getInstance().getDaoSession(context).getStudentEntityDao();
        if(null != studentEntityDao){
            // A query builder with no conditions lists every row.
            studentEntityList = studentEntityDao.queryBuilder().list();
        }
        return studentEntityList;
    }
}
