/*
 * Empty class with no members.
 */
package com.garririx.flawsweeper.util;

public class Constant {
}
