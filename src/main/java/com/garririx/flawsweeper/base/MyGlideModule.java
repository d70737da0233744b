/*
 * Declares an empty class with no fields, methods or configuration.
 */
package com.garririx.flawsweeper.base;

public class MyGlideModule {
}
