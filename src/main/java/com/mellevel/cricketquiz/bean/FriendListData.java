/*
 * Holds an immutable name and id pair, set once in the constructor.
 */
package com.mellevel.cricketquiz.bean;

/**
 * A friend shown in the friend list: a name and an id (or a picture address).
 */
public class FriendListData {

	private String name;
	private String id;

	public FriendListData(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}
	public String getId() {
		return id;
	}
}
