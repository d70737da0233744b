/*
 * Carries one message string, set at construction, read through getMsg.
 */
package com.garririx.flawsweeper.event;

public class WebviewExitEvent {
	
	private String mMsg;
	
	public WebviewExitEvent(String message){
		mMsg =message;
	}
	
	public String getMsg(){
		return mMsg;
	}

}
