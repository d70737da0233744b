package com.garririx.flawsweeper.entity;

import com.lidroid.xutils.db.annotation.Table;

/**
 * One row of the bundled area_school database: a province ("p"), city ("c"), district ("a") or
 * school ("s"), under the row whose code is pcode. The fields carry the column names.
 */
@Table(name = "areaschool")
public class Area {
    private int code;
    private String name;
    private String type;
    private int pcode;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPcode(int pcode) {
        this.pcode = pcode;
    }
}
