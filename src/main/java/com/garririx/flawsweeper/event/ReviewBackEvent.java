/*
 * Message carrier; DisplayFragment posts one with an empty message after deleting.
 */
package com.garririx.flawsweeper.event;

public class ReviewBackEvent {

	private String mMsg;

	public ReviewBackEvent(String message){
		mMsg =message;
	}

	public String getMsg(){
		return mMsg;
	}
}
