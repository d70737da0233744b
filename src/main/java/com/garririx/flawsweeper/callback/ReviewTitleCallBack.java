/*
 * Callback interface that passes a title, subject and grade as three strings.
 */
package com.garririx.flawsweeper.callback;

public interface ReviewTitleCallBack {
    public void setName(String title,String subject,String grade);
}
