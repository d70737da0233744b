/*
 * Plain holder of one student's values, with a getter and setter for each of its five fields;
 * nothing is checked or derived, so whatever a caller stores is returned unchanged.
 */
package com.garririx.flawsweeper.db;

/**
 * A teacher's student, stored by greenDAO in STUDENT_ENTITY and read from the server's list.
 */
public class StudentEntity {
    /**
     * Boxed Long rather than long, so an entity made with the no-arg constructor has a null id
     * rather than zero.
     */
    private Long id;
    private String uid;
    private String nickname;
    private String sortLetters;
    private String phone;

    public StudentEntity() {
    }

    /**
     * Takes the values in the same order as the fields are declared.
     */
    public StudentEntity(Long id, String uid, String nickname, String sortLetters, String phone) {
        this.id = id;
        this.uid = uid;
        this.nickname = nickname;
        this.sortLetters = sortLetters;
        this.phone = phone;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
