/*
 * When executed, this command fetches one url with HttpRequest.get and stores the response text,
 * which its callback then reads through getResponse.
 */
package com.talnora.invite.facebook;

import com.talnora.core.http.HttpRequest;
import com.talnora.core.task.command.abstracts.EfunCommand;

/**
 * 获取好友
 * 
 */
public class EfunFetchFacebookFriendsCmd  extends EfunCommand{
	private String url;
    private String response;
	public EfunFetchFacebookFriendsCmd(String url) {
		this.url=url;
	}

	@Override
	public void execute() throws Exception {
		response=HttpRequest.get(url, null, false);
	}
	@Override
	public String getResponse() {
		return response;
	}
}
