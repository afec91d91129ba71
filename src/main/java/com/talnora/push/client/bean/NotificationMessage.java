package com.talnora.push.client.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * One message shown in the notification: its title and text, and for a message that opened the
 * game, its data and the URL a click opens.
 */
public class NotificationMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private boolean showMessageContent;
	private Map<String, String> data;
	private String clickOpenUrl;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setShowMessageContent(boolean showMessageContent) {
		this.showMessageContent = showMessageContent;
	}

	public void setData(Map<String, String> data) {
		this.data = data;
	}

	public String getClickOpenUrl() {
		return clickOpenUrl;
	}

	public void setClickOpenUrl(String clickOpenUrl) {
		this.clickOpenUrl = clickOpenUrl;
	}
}
