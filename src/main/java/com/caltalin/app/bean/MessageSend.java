/*
 * Seven public String fields for one message. They are set directly after the empty constructor,
 * or all at once by the full constructor in the order title, content, sender, targetName, img,
 * time, type.
 */
package com.caltalin.app.bean;

public class MessageSend {
	
	public String title;
	public String content;
	public String sender;
	public String targetName;
	public String img;
	public String time;
	public String type;
	
	
	public MessageSend() {
		
	}
	
	public MessageSend(String title, String content,String sender, String targetName,
			String img, String time, String type) {
		this.title = title;
		this.content = content;
		this.sender = sender;
		this.targetName = targetName;
		this.img = img;
		this.time = time;
		this.type = type;
	}
	
}
