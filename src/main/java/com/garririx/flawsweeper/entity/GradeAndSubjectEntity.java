package com.garririx.flawsweeper.entity;

import java.util.List;

/**
 * Grades and subjects for recording a mistake. Only grades carry relate_subject, the ids of their
 * subjects separated by commas.
 */
public class GradeAndSubjectEntity {
    private List<GASData> grade;
    private List<GASData> subject;

    public List<GASData> getGrade() {
        return grade;
    }

    public List<GASData> getSubject() {
        return subject;
    }

    /**
     * Moves the grade with this id to the front, so it is the one checked first; returns this.
     */
    public GradeAndSubjectEntity replace(int gradeId) {
        for (int i = 0; i < grade.size(); i++) {
            if (grade.get(i).getId() == gradeId) {
                grade.add(0, grade.remove(i));
            }
        }
        return this;
    }

    public static class GASData {
        private int id;
        private String name;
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
}
