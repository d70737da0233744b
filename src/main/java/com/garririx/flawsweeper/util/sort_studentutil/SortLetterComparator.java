package com.garririx.flawsweeper.util.sort_studentutil;

import com.garririx.flawsweeper.db.StudentEntity;

import java.util.Comparator;

/**
 * Orders students by their sort letter, A to Z, with the "#" group last.
 */
public class SortLetterComparator implements Comparator<StudentEntity> {
    @Override
    public int compare(StudentEntity o1, StudentEntity o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        }
        if (o1.getSortLetters().equals("#")) {
            return 1;
        }
        if (o2.getSortLetters().equals("#")) {
            return -1;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
