/*
 * Plain holder for the efun account's six block-list strings, kept exactly as set. The class never
 * splits, checks or trims them, so a value such as "A|B" stays one string, and each getter returns
 * null until its setter has run.
 */
package com.talnora.os.bean;

/** The efun account's login and register block lists (pipe-separated platforms, package names, versions) from the server's "efun" switch. */
public class EfunLoginBean {
	/**
	 * Three login lists, then three register lists, each naming platforms, package names and
	 * versions. These are the same three kinds of values that EfunSdkManager.isOpen passes to its
	 * EfunLoginUtil checks.
	 */
	private String efunLoginAppplatfrom, efunLoginPackageName, efunLoginVersion, efunRegisterAppplatfrom, efunRegisterPackageName, efunRegisterVersion;

	public String getEfunLoginAppplatfrom() { return efunLoginAppplatfrom; }
	public void setEfunLoginAppplatfrom(String efunLoginAppplatfrom) { this.efunLoginAppplatfrom = efunLoginAppplatfrom; }
	public String getEfunLoginPackageName() { return efunLoginPackageName; }
	public void setEfunLoginPackageName(String efunLoginPackageName) { this.efunLoginPackageName = efunLoginPackageName; }
	public String getEfunLoginVersion() { return efunLoginVersion; }
	public void setEfunLoginVersion(String efunLoginVersion) { this.efunLoginVersion = efunLoginVersion; }
	public String getEfunRegisterAppplatfrom() { return efunRegisterAppplatfrom; }
	public void setEfunRegisterAppplatfrom(String efunRegisterAppplatfrom) { this.efunRegisterAppplatfrom = efunRegisterAppplatfrom; }
	public String getEfunRegisterPackageName() { return efunRegisterPackageName; }
	public void setEfunRegisterPackageName(String efunRegisterPackageName) { this.efunRegisterPackageName = efunRegisterPackageName; }
	public String getEfunRegisterVersion() { return efunRegisterVersion; }
	public void setEfunRegisterVersion(String efunRegisterVersion) { this.efunRegisterVersion = efunRegisterVersion; }
}
