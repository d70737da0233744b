/*
 * Holds the three lists side by side, with no links between the objects. A grade points to its
 * subjects only through relate_subject, so finding them means splitting that text and matching
 * each id against Subject.getId.
 */
package com.garririx.flawsweeper.entity;

import java.util.List;

/**
 * Grades, subjects and classes. A grade's relate_subject lists the ids of its subjects, separated
 * by commas.
 */
public class GradeAndSubjectData {
    private List<Grade> grade;
    private List<Subject> subject;
    /**
     * Has a getter but no setter, unlike grade and subject.
     */
    private List<MyClass> clazz;

    public List<Grade> getGrade() {
        return grade;
    }

    public void setGrade(List<Grade> grade) {
        this.grade = grade;
    }

    public List<Subject> getSubject() {
        return subject;
    }

    public void setSubject(List<Subject> subject) {
        this.subject = subject;
    }

    public List<MyClass> getClazz() {
        return clazz;
    }

    public static class Grade {
        private int id;
        private String name;
        /**
         * For example, "2,5" names the subjects whose ids are 2 and 5; the text is kept as given
         * and never parsed here.
         */
        private String relate_subject;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRelate_subject() {
            return relate_subject;
        }
    }

    public static class Subject {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class MyClass {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
