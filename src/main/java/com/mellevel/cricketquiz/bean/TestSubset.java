/*
 * Describes one question entry within a subset: its question id, a type code and several string
 * references, exposed through getters and setters.
 */
package com.mellevel.cricketquiz.bean;

public class TestSubset {

	/**
	 * Fields are package-private, so other classes in this package can read or change them without
	 * the accessors.
	 */
	int ques_id;
    String image_url;
    String m_ref;
    String resource_ref;
    String url;
    int type;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getResource_ref() {
		return resource_ref;
	}
	public void setResource_ref(String resource_ref) {
		this.resource_ref = resource_ref;
	}

	public String getM_ref() {
		return m_ref;
	}
	public void setM_ref(String m_ref) {
		this.m_ref = m_ref;
	}
	public int getQues_id() {
		return ques_id;
	}
	public void setQues_id(int ques_id) {
		this.ques_id = ques_id;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
    
}
