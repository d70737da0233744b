package com.garririx.flawsweeper.entity;

import java.util.Date;

/**
 * One day cell of the calendar: its date, the day number shown, and whether it is today or chosen.
 */
public class MyCalendarEntity {
    private boolean today;
    private boolean select;
    private String dateValue;
    private Date date;

    public MyCalendarEntity(boolean isToday, boolean isSelect, String dateValue, Date date) {
        this.today = isToday;
        this.select = isSelect;
        this.dateValue = dateValue;
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public String getDateValue() {
        return dateValue;
    }

    public boolean isToday() {
        return today;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
