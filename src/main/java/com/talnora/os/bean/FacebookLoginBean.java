/*
 * Plain holder for the six Facebook block-list strings, kept exactly as set. The class never
 * splits, checks or trims them, so a value such as "A|B" stays one string, and each getter returns
 * null until its setter has run.
 */
package com.talnora.os.bean;

/** Facebook login and register block lists from the server's "fb" switch. */
public class FacebookLoginBean {
	/**
	 * Login lists first, then register lists, each split into platforms, package names and
	 * versions. These match the platform, version name and package name that EfunSdkManager.isOpen
	 * hands to its Facebook check.
	 */
	private String facebookLoginAppplatfrom, facebookLoginPackageName, facebookLoginVersion, facebookRegisterAppplatfrom, facebookRegisterPackageName, facebookRegisterVersion;

	public String getFacebookLoginAppplatfrom() { return facebookLoginAppplatfrom; }
	public void setFacebookLoginAppplatfrom(String facebookLoginAppplatfrom) { this.facebookLoginAppplatfrom = facebookLoginAppplatfrom; }
	public String getFacebookLoginPackageName() { return facebookLoginPackageName; }
	public void setFacebookLoginPackageName(String facebookLoginPackageName) { this.facebookLoginPackageName = facebookLoginPackageName; }
	public String getFacebookLoginVersion() { return facebookLoginVersion; }
	public void setFacebookLoginVersion(String facebookLoginVersion) { this.facebookLoginVersion = facebookLoginVersion; }
	public String getFacebookRegisterAppplatfrom() { return facebookRegisterAppplatfrom; }
	public void setFacebookRegisterAppplatfrom(String facebookRegisterAppplatfrom) { this.facebookRegisterAppplatfrom = facebookRegisterAppplatfrom; }
	public String getFacebookRegisterPackageName() { return facebookRegisterPackageName; }
	public void setFacebookRegisterPackageName(String facebookRegisterPackageName) { this.facebookRegisterPackageName = facebookRegisterPackageName; }
	public String getFacebookRegisterVersion() { return facebookRegisterVersion; }
	public void setFacebookRegisterVersion(String facebookRegisterVersion) { this.facebookRegisterVersion = facebookRegisterVersion; }
}
