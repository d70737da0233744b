/*
 * Carries one message string, set at construction, read through getMsg.
 */
package com.garririx.flawsweeper.event;

public class ReviewTitleEvent {

	private String mMsg;

	public ReviewTitleEvent(String message){
		mMsg =message;
	}

	public String getMsg(){
		return mMsg;
	}
}
