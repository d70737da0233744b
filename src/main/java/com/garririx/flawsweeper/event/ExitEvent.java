/*
 * Carries one message string, set at construction, read through getMsg.
 */
package com.garririx.flawsweeper.event;

public class ExitEvent {

	private String mMsg;

	public ExitEvent(String message){
		mMsg =message;
	}

	public String getMsg(){
		return mMsg;
	}
}
