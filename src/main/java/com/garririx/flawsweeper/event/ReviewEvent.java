/*
 * Carries one message string, set at construction, read through getMsg.
 */
package com.garririx.flawsweeper.event;

public class ReviewEvent {

	private String mMsg;

	public ReviewEvent(String message){
		mMsg =message;
	}

	public String getMsg(){
		return mMsg;
	}
}
