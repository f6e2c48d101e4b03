/*
 * Public fields for one feedback entry. The seven-argument constructor fills everything except
 * contactWay, which stays null until assigned directly. The empty constructor leaves the ints at 0
 * and the Strings null.
 */
package com.caltalin.app.bean;

public class MnFeedback {
	
	public int feedbackId;
	public int userId;
    public String title;
    public String feedbackCategory;
	public String content;
    public String replyContent;
    public int status;
    public String contactWay;
    
    
    public MnFeedback() {
		
	}
    
    public MnFeedback(int feedbackId,
			int userId,String title,String feedbackCategory,
			String content,String replyContent,
			int status) {
		this.feedbackId = feedbackId;
		this.userId = userId;
		this.title = title;
		this.feedbackCategory = feedbackCategory;
		this.content = content;
		this.replyContent = replyContent;
		this.status = status;
	}
}
