/*
 * Carries one message string, set at construction, read through getMsg.
 */
package com.garririx.flawsweeper.event;

public class NoNetTitle {
	private String mMsg;

	public NoNetTitle(String message){
		mMsg =message;
	}

	public String getMsg(){
		return mMsg;
	}

}
