/*
 * Holds one theme's id, URL and start and end dates, all public with plain getters and setters.
 */
package com.mellevel.cricketquiz.bean;

public class HomeTopTheme {
      public int themeId;
      public String themeUrl;
      /**
       * Both dates are plain strings; nothing here compares them or checks their order.
       */
      public String themeStartDate;
      public String themeEndDate;
	public int getThemeId() {
		return themeId;
	}
	public void setThemeId(int themeId) {
		this.themeId = themeId;
	}
	public String getThemeUrl() {
		return themeUrl;
	}
	public void setThemeUrl(String themeUrl) {
		this.themeUrl = themeUrl;
	}
	public String getThemeStartDate() {
		return themeStartDate;
	}
	public void setThemeStartDate(String themeStartDate) {
		this.themeStartDate = themeStartDate;
	}
	public String getThemeEndDate() {
		return themeEndDate;
	}
	public void setThemeEndDate(String themeEndDate) {
		this.themeEndDate = themeEndDate;
	}
}
