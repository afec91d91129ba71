/*
 * Holds the values of one store or payment request, with field names laid out for
 * BaseAddress.buildAddress(Class). Passing StoreAddress.class emits all eighteen declared fields
 * as name=value pairs after the host set with setHost. The constructor fills every field at once,
 * and afterwards only seven of them have a getter and setter.
 */
package epd.config.bean;

public class StoreAddress extends BaseAddress {

	/**
	 * Each field name becomes the parameter name in the built URL, so renaming a field changes the
	 * request.
	 */
	private String gameCode;
	private String serverCode;
	private String efunLevel;
	private String roleId;
	private String creditId;
	private String userId;
	private String userName;
	private String fromType;
	private String payFrom;
	private String payType;
	private String time;
	private String md5Str;
	private String remark;
	private String language;
	private String simOperator;
	private String phoneNumber;
	private String phoneModel;
	private String packageVersion;
	
	
	/**
	 * Stores each argument as given, null included; buildAddress later writes a null as an empty
	 * value. All eighteen parameters are Strings, so the compiler cannot catch two arguments
	 * passed in the wrong order.
	 */
	public StoreAddress(
			String gameCode,
			String serverCode, 
			String efunLevel,
			String roleId,
			String creditId,
			String userId,
			String userName,
			String fromType, 
			String payFrom, 
			String payType, 
			String time, 
			String md5Str, 
			String remark, 
			String language, 
			String simOperator,
			String phoneNumber,
			String phoneModel,
			String packageVersion){
		this.gameCode = gameCode;
		this.serverCode = serverCode;
		this.efunLevel = efunLevel;
		this.roleId = roleId;
		this.creditId = creditId;
		this.userId = userId;
		this.userName = userName;
		this.fromType = fromType;
		this.payFrom = payFrom;
		this.payType = payType;
		this.time = time;
		this.md5Str = md5Str;
		this.remark = remark;
		this.language = language;
		this.simOperator = simOperator;
		this.phoneNumber = phoneNumber;
		this.phoneModel = phoneModel;
		this.packageVersion = packageVersion;
	}

	public String getEfunLevel() {
		return efunLevel;
	}
	public String getGameCode() {
		return gameCode;
	}
	public String getLanguage() {
		return language;
	}
	
	public String getPackageVersion() {
		return packageVersion;
	}
	public String getPayFrom() {
		return payFrom;
	}
	
	public String getRoleId() {
		return roleId;
	}
	public String getServerCode() {
		return serverCode;
	}
	public void setEfunLevel(String efunLevel) {
		this.efunLevel = efunLevel;
	}
	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public void setPackageVersion(String packageVersion) {
		this.packageVersion = packageVersion;
	}
	public void setPayFrom(String payFrom) {
		this.payFrom = payFrom;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public void setServerCode(String serverCode) {
		this.serverCode = serverCode;
	}
	
}
