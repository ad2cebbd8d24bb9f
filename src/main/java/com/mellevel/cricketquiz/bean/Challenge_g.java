/*
 * Holds a challenge's initiator name, ids, topic and type. Values are set only through the
 * constructor and there are no setters, though same-package code can still write the
 * package-private fields.
 */
package com.mellevel.cricketquiz.bean;

public class Challenge_g {
	
	String initiator_name;
	int challenge_id;
	int initiator_id;
	int topic_id;
	String challenge_type;
	/**
	 * Maps the short parameter names in order: name to initiator_name, cId to challenge_id, iId to
	 * initiator_id, tId to topic_id and cType to challenge_type.
	 */
	public Challenge_g(String name, int cId, int iId, int tId, String cType) {
		super();
		this.initiator_name = name;
		this.challenge_id = cId;
		this.initiator_id = iId;
		this.topic_id = tId;
		this.challenge_type = cType;
	}
	public String getInitiator_name() {
		return initiator_name;
	}
	public int getChallenge_id() {
		return challenge_id;
	}
	public int getInitiator_id() {
		return initiator_id;
	}
	public int getTopic_id() {
		return topic_id;
	}
	public String getChallenge_type() {
		return challenge_type;
	}
		
}
