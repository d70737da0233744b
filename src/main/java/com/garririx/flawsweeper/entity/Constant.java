/*
 * Fixed values: status code 408, a 15000 ms timeout, 3 retries, backoff multiplier 1.
 */
package com.garririx.flawsweeper.entity;

public class Constant {

	public static final int NO_INTERNET_OR_TIMEOUT = 408;

	public static final int TIMEOUT_MS = 15000;
	public static final int MAX_RETRIES = 3;
	public static final float BACKOFF_MULTIPLIER = 1f;
}
