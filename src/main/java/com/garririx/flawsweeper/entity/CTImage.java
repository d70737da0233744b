package com.garririx.flawsweeper.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * One picture of a locally stored CT (the question, a wrong or a right answer, told by type), kept
 * in its own table under the CT's id (bd_ct_id).
 */
@Table(name = "ct_image")
public class CTImage {
    private int id;
    @Column(column = "bd_ct_id")
    private int bd_ct_id;
    @Column(column = "type")
    private int type;

    public int getType() {
        return type;
    }
}
