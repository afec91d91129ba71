/*
 * Plain holder for the six Google block-list strings, kept as set. Nothing here splits the
 * pipe-separated values or checks them, and every getter returns null until its setter has run.
 */
package com.talnora.os.bean;

/** Google login and register block lists from the server's "google" switch. */
public class GoogleLoginBean {
	/**
	 * Login lists first, then register lists, each split into platforms, package names and
	 * versions. These match the platform, version name and package name that EfunSdkManager.isOpen
	 * hands to its Google check.
	 */
	private String googleLoginAppplatfrom, googleLoginPackageName, googleLoginVersion, googleRegisterAppplatfrom, googleRegisterPackageName, googleRegisterVersion;

	public String getGoogleLoginAppplatfrom() { return googleLoginAppplatfrom; }
	public void setGoogleLoginAppplatfrom(String googleLoginAppplatfrom) { this.googleLoginAppplatfrom = googleLoginAppplatfrom; }
	public String getGoogleLoginPackageName() { return googleLoginPackageName; }
	public void setGoogleLoginPackageName(String googleLoginPackageName) { this.googleLoginPackageName = googleLoginPackageName; }
	public String getGoogleLoginVersion() { return googleLoginVersion; }
	public void setGoogleLoginVersion(String googleLoginVersion) { this.googleLoginVersion = googleLoginVersion; }
	public String getGoogleRegisterAppplatfrom() { return googleRegisterAppplatfrom; }
	public void setGoogleRegisterAppplatfrom(String googleRegisterAppplatfrom) { this.googleRegisterAppplatfrom = googleRegisterAppplatfrom; }
	public String getGoogleRegisterPackageName() { return googleRegisterPackageName; }
	public void setGoogleRegisterPackageName(String googleRegisterPackageName) { this.googleRegisterPackageName = googleRegisterPackageName; }
	public String getGoogleRegisterVersion() { return googleRegisterVersion; }
	public void setGoogleRegisterVersion(String googleRegisterVersion) { this.googleRegisterVersion = googleRegisterVersion; }
}
