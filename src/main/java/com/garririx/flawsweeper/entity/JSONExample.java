package com.garririx.flawsweeper.entity;

/**
 * One entry of KnowledgePoint's list; the code reads no field of it.
 */
public class JSONExample {
}
