/*
 * Holds one ranking row as plain String fields with getters and setters. user_id has only a
 * getter.
 */
package com.mellevel.cricketquiz.bean;

/**
 * One row of a ranking board; every field is a String so it can go straight into a TextView.
 */
public class Ranking {

	private String name;
	private String rank;
	private String score;
	private String user_id;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getUser_id() {
		return user_id;
	}
}
