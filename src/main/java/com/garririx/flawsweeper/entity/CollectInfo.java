/*
 * Pairs a favtime string with one ErrorListEntity.Ctinfo record; both are null until set, and the
 * getters return exactly what was stored.
 */
package com.garririx.flawsweeper.entity;

/**
 * 收藏数据实体
 **/
public class CollectInfo {

    private String favtime;
    private ErrorListEntity.Ctinfo ctinfo;

    public String getFavtime() {
        return favtime;
    }

    public void setFavtime(String favtime) {
        this.favtime = favtime;
    }

    public ErrorListEntity.Ctinfo getCtinfo() {
        return ctinfo;
    }

    public void setCtinfo(ErrorListEntity.Ctinfo ctinfo) {
        this.ctinfo = ctinfo;
    }
}
