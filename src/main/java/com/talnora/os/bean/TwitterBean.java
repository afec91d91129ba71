/*
 * Plain holder for the six Twitter block-list strings, kept as set. Nothing here splits the
 * pipe-separated values or checks them, and every getter returns null until its setter has run.
 */
package com.talnora.os.bean;

/** Twitter login and register block lists from the server's "twitter" switch. */
public class TwitterBean {
	/**
	 * Login lists first, then register lists, each split into platforms, package names and
	 * versions. These match the platform, version name and package name that EfunSdkManager.isOpen
	 * hands to its Twitter check.
	 */
	private String twitterLoginAppplatfrom, twitterLoginPackageName, twitterLoginVersion, twitterRegisterAppplatfrom, twitterRegisterPackageName, twitterRegisterVersion;

	public String getTwitterLoginAppplatfrom() { return twitterLoginAppplatfrom; }
	public void setTwitterLoginAppplatfrom(String twitterLoginAppplatfrom) { this.twitterLoginAppplatfrom = twitterLoginAppplatfrom; }
	public String getTwitterLoginPackageName() { return twitterLoginPackageName; }
	public void setTwitterLoginPackageName(String twitterLoginPackageName) { this.twitterLoginPackageName = twitterLoginPackageName; }
	public String getTwitterLoginVersion() { return twitterLoginVersion; }
	public void setTwitterLoginVersion(String twitterLoginVersion) { this.twitterLoginVersion = twitterLoginVersion; }
	public String getTwitterRegisterAppplatfrom() { return twitterRegisterAppplatfrom; }
	public void setTwitterRegisterAppplatfrom(String twitterRegisterAppplatfrom) { this.twitterRegisterAppplatfrom = twitterRegisterAppplatfrom; }
	public String getTwitterRegisterPackageName() { return twitterRegisterPackageName; }
	public void setTwitterRegisterPackageName(String twitterRegisterPackageName) { this.twitterRegisterPackageName = twitterRegisterPackageName; }
	public String getTwitterRegisterVersion() { return twitterRegisterVersion; }
	public void setTwitterRegisterVersion(String twitterRegisterVersion) { this.twitterRegisterVersion = twitterRegisterVersion; }
}
