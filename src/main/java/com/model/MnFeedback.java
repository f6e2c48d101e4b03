package com.model;

public class MnFeedback {
	public int feedbackId;//反馈表ID
	public int userId;//反馈人编号
	public String title;//标题
	public String feedbackCategory;//反馈类别
	public String content;//反馈内容
	public String contactWay;//联系方式
	public String replyContent;//回复内容
	public int status;//状态
	public MnFeedback() {
		super();
	}
	public MnFeedback(int feedbackId, int userId, String title,
			String feedbackCategory, String content, String replyContent,
			int status) {
		super();
		this.feedbackId = feedbackId;
		this.userId = userId;
		this.title = title;
		this.feedbackCategory = feedbackCategory;
		this.content = content;
		this.replyContent = replyContent;
		this.status = status;
	}
}
