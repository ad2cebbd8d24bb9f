/*
 * Holds one home-screen card as plain fields with no logic, filled through setters while the
 * server's JSON is read and read back through getters when the card is shown. Some fields have
 * only a setter, so nothing outside can read them back through this class.
 */
package com.mellevel.cricketquiz.bean;

/**
 * A card of the home screen read from the server's JSON: text or image, its target and its
 * position (0 top, 1 bottom).
 */
public class AdCards {

	private int card_id;
	private int card_quizid;
	private String carddesc;
	private String image_name;
	private String image_url;
	private String target;
	private String type;
	/**
	 * 0 places the card at the top and 1 at the bottom.
	 */
	private int position;

	public int getCard_id() {
		return card_id;
	}
	public void setCard_id(int card_id) {
		this.card_id = card_id;
	}
	public void setCard_quizid(int card_quizid) {
		this.card_quizid = card_quizid;
	}
	public String getCarddesc() {
		return carddesc;
	}
	public void setCarddesc(String carddesc) {
		this.carddesc = carddesc;
	}
	public void setImage_name(String image_name) {
		this.image_name = image_name;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
}
