package com.garririx.flawsweeper.entity;

/**
 * The reply to joining a campus; nothing in it is read.
 */
public class JoinCampusData {
}
