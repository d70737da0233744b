/*
 * Robolectric tests of start-up and the student table: the manifest's application must be the
 * instance both MyApplication classes return, and inserting a student whose uid is already stored
 * replaces that row rather than adding another.
 */
package com.garririx.flawsweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.db.DataBaseManager;
import com.garririx.flawsweeper.db.StudentEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theManifestsApplicationIsTheOneInstanceOfBothNames() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
        // Two distinct MyApplication classes, in app and base, must hand out one object.
        assertSame(MyApplication.getInstance(), com.garririx.flawsweeper.base.MyApplication.getInstance());
    }

    @Test
    public void studentsAreStoredReadBackAndReplacedByUid() {
        MyApplication app = MyApplication.getInstance();
        DataBaseManager.insertStudent(app, new ArrayList<>(Arrays.asList(
                new StudentEntity(null, "u1", "Li Lei", "L", "13800000001"),
                new StudentEntity(null, "u2", "Han Meimei", "H", "13800000002"))));
        // This batch reuses uid "u1" with a new nickname and phone.
        DataBaseManager.insertStudent(app, new ArrayList<>(Arrays.asList(
                new StudentEntity(null, "u1", "Li Lei 2", "L", "13800000009"))));

        List<StudentEntity> all = DataBaseManager.findAllStudent(app);
        // Two rows, not three: the second "u1" took the place of the first.
        assertEquals(2, all.size());
        // The order findAllStudent returns is not relied on; the u1 row is picked by uid.
        StudentEntity first = all.get(0).getUid().equals("u1") ? all.get(0) : all.get(1);
        assertEquals("Li Lei 2", first.getNickname());
        assertEquals("13800000009", first.getPhone());
    }
}
