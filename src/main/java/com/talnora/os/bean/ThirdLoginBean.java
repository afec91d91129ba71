package com.talnora.os.bean;

/** A third-party login button ("facebook", "google", "twitter", "vk") and its place; lower orders come first. */
public class ThirdLoginBean implements Comparable<ThirdLoginBean> {
	private String loginType;
	private Integer order;

	public String getLoginType() { return loginType; }
	public void setLoginType(String loginType) { this.loginType = loginType; }
	public Integer getOrder() { return order; }
	public void setOrder(Integer order) { this.order = order; }

	@Override
	public int compareTo(ThirdLoginBean other) {
		return Integer.compare(order, other.order);
	}
}
