/*
 * Four public String fields, all null until assigned directly; there is no constructor or
 * accessor.
 */
package com.caltalin.app.bean;

public class NotificationInfo {
	
	public String NoticeTitle;
	
	public String NoticeContent;
	
	public String Sender;
	
	public String titleImg;
}
