package com.garririx.flawsweeper.event;

/**
 * Holds the message passed at construction and returns it unchanged.
 */
public class NoNetTtitle {
	private String mMsg;

	public NoNetTtitle(String message){
		mMsg =message;
	}

	public String getMsg(){
		return mMsg;
	}

}
