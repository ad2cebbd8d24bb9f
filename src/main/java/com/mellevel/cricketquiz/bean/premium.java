/*
 * Holds one purchasable item's id, title, product id, detail text, price text and a count, all as
 * public fields with matching accessors.
 */
package com.mellevel.cricketquiz.bean;

public class premium {
	public int _id;
	public String _title = null;			
	public String _product_id = null;
	public String _detail = null;
	/**
	 * Has no explicit initializer but, like the other String fields, defaults to null; the price
	 * is text, not a number.
	 */
	public String _price;
	public int count;
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String get_title() {
		return _title;
	}
	public void set_title(String _title) {
		this._title = _title;
	}
	public String get_product_id() {
		return _product_id;
	}
	public void set_product_id(String _product_id) {
		this._product_id = _product_id;
	}
	public String get_detail() {
		return _detail;
	}
	public void set_detail(String _detail) {
		this._detail = _detail;
	}
	public String get_price() {
		return _price;
	}
	public void set_price(String _price) {
		this._price = _price;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	
		
}
