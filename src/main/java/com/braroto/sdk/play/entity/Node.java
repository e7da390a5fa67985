package com.braroto.sdk.play.entity;

/**
 * One node of a schedule answer: {"location":"..."}, the play URL that node serves.
 */
public class Node {
	private String location;

	public String getLocation() {
		return location;
	}

	@Override
	public String toString() {
		return "Node [location=" + location + "]";
	}
}
