/*
 * Plain holder for the six VK block-list strings, kept as set. Nothing here splits or checks the
 * values, and every getter returns null until its setter has run.
 */
package com.talnora.os.bean;

/** VK login block lists from the server's "vk" switch (the members EfunLoginUtil uses). */
public class VKLoginBean {
	/**
	 * Login lists first, then register lists, each split into platforms, package names and
	 * versions.
	 */
	private String vKLoginAppplatfrom, vKLoginPackageName, vKLoginVersion, vKRegisterAppplatfrom,
			vKRegisterPackageName, vKRegisterVersion;

	public String getVKLoginAppplatfrom() { return vKLoginAppplatfrom; }
	public void setVKLoginAppplatfrom(String value) { vKLoginAppplatfrom = value; }
	public String getVKLoginPackageName() { return vKLoginPackageName; }
	public void setVKLoginPackageName(String value) { vKLoginPackageName = value; }
	public String getVKLoginVersion() { return vKLoginVersion; }
	public void setVKLoginVersion(String value) { vKLoginVersion = value; }
	public String getVKRegisterAppplatfrom() { return vKRegisterAppplatfrom; }
	public void setVKRegisterAppplatfrom(String value) { vKRegisterAppplatfrom = value; }
	public String getVKRegisterPackageName() { return vKRegisterPackageName; }
	public void setVKRegisterPackageName(String value) { vKRegisterPackageName = value; }
	public String getVKRegisterVersion() { return vKRegisterVersion; }
	public void setVKRegisterVersion(String value) { vKRegisterVersion = value; }
}
