package com.talnora.os.bean;

/** VK login block lists from the server's "vk" switch (the members EfunLoginUtil uses). */
public class VKLoginBean {
	private String vKLoginAppplatfrom, vKLoginPackageName, vKLoginVersion, vKRegisterAppplatfrom;

	public String getVKLoginAppplatfrom() { return vKLoginAppplatfrom; }
	public void setVKLoginAppplatfrom(String value) { vKLoginAppplatfrom = value; }
	public void setVKLoginPackageName(String value) { vKLoginPackageName = value; }
	public String getVKLoginVersion() { return vKLoginVersion; }
	public void setVKLoginVersion(String value) { vKLoginVersion = value; }
	public void setVKRegisterAppplatfrom(String value) { vKRegisterAppplatfrom = value; }
}
