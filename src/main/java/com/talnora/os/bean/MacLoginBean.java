/*
 * Plain holder for the guest block-list strings and the order string, all kept as set. Nothing
 * here splits, parses or checks them, and each getter returns null until its setter has run.
 */
package com.talnora.os.bean;

/** Guest (device) login and register block lists from the server's "mac" switch, and its order. */
public class MacLoginBean {
	/**
	 * Six lists come in login and register halves, each giving platforms, package names and
	 * versions, then the order value. These are the kinds of values EfunSdkManager.isOpen passes
	 * for a guest login check.
	 */
	private String macLoginAppplatfrom, macLoginPackageName, macLoginVersion, macRegisterAppplatfrom, macRegisterPackageName, macRegisterVersion, macOrder;

	public String getMacLoginAppplatfrom() { return macLoginAppplatfrom; }
	public void setMacLoginAppplatfrom(String macLoginAppplatfrom) { this.macLoginAppplatfrom = macLoginAppplatfrom; }
	public String getMacLoginPackageName() { return macLoginPackageName; }
	public void setMacLoginPackageName(String macLoginPackageName) { this.macLoginPackageName = macLoginPackageName; }
	public String getMacLoginVersion() { return macLoginVersion; }
	public void setMacLoginVersion(String macLoginVersion) { this.macLoginVersion = macLoginVersion; }
	public String getMacRegisterAppplatfrom() { return macRegisterAppplatfrom; }
	public void setMacRegisterAppplatfrom(String macRegisterAppplatfrom) { this.macRegisterAppplatfrom = macRegisterAppplatfrom; }
	public String getMacRegisterPackageName() { return macRegisterPackageName; }
	public void setMacRegisterPackageName(String macRegisterPackageName) { this.macRegisterPackageName = macRegisterPackageName; }
	public String getMacRegisterVersion() { return macRegisterVersion; }
	public void setMacRegisterVersion(String macRegisterVersion) { this.macRegisterVersion = macRegisterVersion; }
	public void setMacOrder(String macOrder) { this.macOrder = macOrder; }
}
