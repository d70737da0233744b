/*
 * Carries one message string, set at construction, read through getMsg.
 */
package com.garririx.flawsweeper.event;

public class PermissionEvent {
	private String mMsg;

	public PermissionEvent(String message){
		mMsg =message;
	}

	public String getMsg(){
		return mMsg;
	}
}
