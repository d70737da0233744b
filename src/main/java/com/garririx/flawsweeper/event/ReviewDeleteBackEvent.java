/*
 * Carries one message string, set at construction, read through getMsg.
 */
package com.garririx.flawsweeper.event;

public class ReviewDeleteBackEvent {
	private String mMsg;

	public ReviewDeleteBackEvent(String message){
		mMsg =message;
	}

	public String getMsg(){
		return mMsg;
	}
}
