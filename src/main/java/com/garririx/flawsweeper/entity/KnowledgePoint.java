/*
 * Holds a list of JSONExample items in knowledge_point. The constructor and setter store the given
 * list itself, null included, and toString then prints knowledge_point=null.
 */
package com.garririx.flawsweeper.entity;

import java.util.List;

public class KnowledgePoint {
    private List<JSONExample> knowledge_point;

    public KnowledgePoint(List<JSONExample> knowledge_point) {
        this.knowledge_point = knowledge_point;
    }

    public List<JSONExample> getKnowledge_point() {
        return knowledge_point;
    }

    public void setKnowledge_point(List<JSONExample> knowledge_point) {
        this.knowledge_point = knowledge_point;
    }

    @Override
    public String toString() {
        return "KnowledgePoint{" +
                "knowledge_point=" + knowledge_point +
                '}';
    }
}
