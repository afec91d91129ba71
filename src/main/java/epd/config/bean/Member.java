/*
 * Carries one player's account, profile, level, gold, VIP and daily sign-in data as a mutable bean
 * on top of BaseBean. Almost every field has its own getter and setter that read or write it
 * directly, so callers fill it field by field and read back exactly what they stored. Only
 * memberIsAuthPhone and memberIsBindEmail derive anything: each turns a string flag into a boolean
 * and counts only the exact string "1" as true. Fields never set keep Java defaults: null for
 * strings, 0 for numbers and false for booleans.
 */
package epd.config.bean;

import epd.base.BaseBean;

/**
 * 
* <p>玩家信息对象</p> 
* 
 */
public class Member extends BaseBean {
	/** 本次玩家登录进来的类型 */
	private  String loginType;
	
	/**
	 * Kept apart from id further down; no method links the two, so setting one leaves the other
	 * unchanged.
	 */
	private String uid;

	private String username;

	private String from;

	private String apps;

	/**
	 * Held as an opaque string; nothing in this bean computes or checks it against the other
	 * fields.
	 */
	private String sign;

	/**
	 * A string, unlike createdTime and modifiedTime, which are longs; no conversion exists between
	 * the two forms.
	 */
	private String timestamp;

	private String areaCode;

	private String language;

	/**
	 * The accessors keep the underscore in their names: getAuth_code and setAuth_code.
	 */
	private String auth_code;

	private String accountName;
	/** 是否绑定efun账号  true 绑定 false 没有*/
	private boolean bindEfunAccount;
	/**
	 * 是否已设置密保问题和答案 true 已设置 false 未设置
	 */
	private boolean settedSecurityAnswers;
	/**
	 * 是否开启会员
	 */
	private String isVip;
	/**
	 * 是否进入二阶段记录
	 */
	private int isVipShow;
	
	/**
	 * 是否进入二阶段vip记录
	 */
	private boolean vipShow;
	/**
	 * 幸运值VIP 储量
	 */
	private int vipLikes;

	/**
	 * 地址
	 */
	private String address;
	/**
	 * 生日
	 */
	private long birthday;
	/**
	 * Stored independently of the long birthday; neither setter updates the other, so a caller
	 * that changes one must set both to keep them in step.
	 */
	private String birthdayStr;
	/**
	 * 市
	 */
	private String city;
	/**
	 * 国家编码
	 */
	private String code;
	/**
	 * 创建时间
	 */
	private long createdTime;
	/**
	 * 邮箱
	 */
	private String email;
	/**
	 * 省ID
	 */
	private String area;
	
	/**
	 * This and rangoLevel are plain strings with separate accessors; nothing here relates or
	 * validates them.
	 */
	private String rango;
	
	private String rangoLevel;
	/**
	 * 是否接收信息
	 */
	private String isAccept;
	/**
	 * 身份证
	 */
	private String idCard;
	/**
	 * 修改时间
	 */
	private long modifiedTime;
	/**
	 * 玩家当前等级
	 */
	private int memberLevel;
	/**
	 * 信息
	 */
	private String message;
	/**
	 * 手机
	 */
	private String phone;
	/**
	 * 权限
	 */
	private String privilege;
	/**
	 * 职业
	 */
	private String profession;
	/**
	 * 账号真实姓名
	 */
	private String realName;
	/**
	 * 性别
	 */
	private String sex;
	/**
	 * 运营商代码
	 */
	private String telecomOperator;
	/**
	 * 玩家id
	 */
	private String id;
	/**
	 * 当前经验值
	 */
	private int currentExp;
	/**
	 * 是否删除
	 */
	private String deleted;
	/**
	 * 经验百分比
	 */
	private int expPercentage;
	/**
	 * 头像
	 */
	private String icon;
	/**
	 * 喜爱的游戏
	 */
	private String favoriteGames;
	/**
	 * Efun支付金币数
	 */
	private int goldValue;
	/**
	 * 获取的经验
	 */
	private int gotExp;
	/**
	 * 获得的金币
	 */
	private int gotGold;
	/**
	 * 连续签到返回的金币数
	 */
	private int nextGotGold;
	/**
	 * IP
	 */
	private String ip;
	/**
	 * 是否向金库内发放了金币
	 */
	private String isSendGold;
	/**
	 * 升级经验
	 */
	private int levelupExp;
	/**
	 * 当前线路
	 */
	private String line;
	/**
	 * 手机号md5
	 */
	private String md5Phone;
	/**
	 * 经验值
	 */
	private int experienceValue;
	/**
	 * 玩家md5邮箱
	 */
	private String encryptEmail;
	/**
	 * url拼接的参数
	 */
	private String urlParamString;
	/**
	 * 账号是否已绑定手机
	 */
	private String isAuthPhone;

	/**
	 * 访问令牌
	 */
	private String accessToken;
	/**
	 * 是否已签到
	 */
	private boolean isSignin;
	/**
	 * 连续签到天数
	 */
	private int signinDays;
	/**
	 * 今日签到是否有礼物
	 */
	private boolean isTodayHasSigninGift;
	/**
	 * 持续签到达到一定天数礼物
	 */
	private boolean siginDaysGetGameGift;
	/**
	 * 本次签到是否已领取礼物
	 */
	private boolean isGetAward;
	/**
	 * Read through isGetSigninGift and written through setGetSigninGift. It is a separate flag
	 * from isGetAward and isTodayHasSigninGift, and no method here sets them together.
	 */
	private boolean getSigninGift;
	/**
	 * Because the field name starts with "is", its getter carries a doubled prefix:
	 * isIsGetBindPhoneGift.
	 */
	private boolean isGetBindPhoneGift;
	/**
	 * 连续签到频道触发
	 */
	private boolean isFinished;
	/**
	 * 谷歌/ fb id
	 */
	private String thirdId;
	private String packageVersion;
	private String unionId;
	/**
	 * A string rather than a boolean, and no helper converts it the way memberIsAuthPhone converts
	 * isAuthPhone.
	 */
	private String authed;
	/**
	 * Shares its name with a field in StoreAddress, but the two objects are not connected here;
	 * copying between them is up to the caller.
	 */
	private String gameCode;
	
	
	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}
	
	public String getThirdId() {
		return thirdId;
	}

	public void setThirdId(String thirdId) {
		this.thirdId = thirdId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Returns 0 when never set, so callers cannot tell an unset birthday from a stored 0.
	 */
	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public String getBirthdayStr() {
		return birthdayStr;
	}

	public void setBirthdayStr(String birthdayStr) {
		this.birthdayStr = birthdayStr;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getRango() {
		return rango;
	}

	public void setRango(String rango) {
		this.rango = rango;
	}

	public String getRangoLevel() {
		return rangoLevel;
	}

	public void setRangoLevel(String rangoLevel) {
		this.rangoLevel = rangoLevel;
	}

	public String getIsAccept() {
		return isAccept;
	}

	public void setIsAccept(String isAccept) {
		this.isAccept = isAccept;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public int getMemberLevel() {
		return memberLevel;
	}

	public void setMemberLevel(int memberLevel) {
		this.memberLevel = memberLevel;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTelecomOperator() {
		return telecomOperator;
	}

	public void setTelecomOperator(String telecomOperator) {
		this.telecomOperator = telecomOperator;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCurrentExp() {
		return currentExp;
	}

	public void setCurrentExp(int currentExp) {
		this.currentExp = currentExp;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	/**
	 * Stored as given; nothing here keeps it within 0 to 100 or recomputes it from currentExp and
	 * levelupExp.
	 */
	public int getExpPercentage() {
		return expPercentage;
	}

	public void setExpPercentage(int expPercentage) {
		this.expPercentage = expPercentage;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getFavoriteGames() {
		return favoriteGames;
	}

	public void setFavoriteGames(String favoriteGames) {
		this.favoriteGames = favoriteGames;
	}

	/**
	 * An int with no lower bound check, so a negative value passed to the setter is kept as is.
	 */
	public int getGoldValue() {
		return goldValue;
	}

	public void setGoldValue(int goldValue) {
		this.goldValue = goldValue;
	}

	public int getGotExp() {
		return gotExp;
	}

	public void setGotExp(int gotExp) {
		this.gotExp = gotExp;
	}

	public int getGotGold() {
		return gotGold;
	}

	public void setGotGold(int gotGold) {
		this.gotGold = gotGold;
	}

	public int getNextGotGold() {
		return nextGotGold;
	}

	public void setNextGotGold(int nextGotGold) {
		this.nextGotGold = nextGotGold;
	}


	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}


	public String getIsSendGold() {
		return isSendGold;
	}

	public void setIsSendGold(String isSendGold) {
		this.isSendGold = isSendGold;
	}

	public int getLevelupExp() {
		return levelupExp;
	}

	public void setLevelupExp(int levelupExp) {
		this.levelupExp = levelupExp;
	}


	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}


	public String getMd5Phone() {
		return md5Phone;
	}

	public void setMd5Phone(String md5Phone) {
		this.md5Phone = md5Phone;
	}


	public int getExperienceValue() {
		return experienceValue;
	}

	public void setExperienceValue(int experienceValue) {
		this.experienceValue = experienceValue;
	}


	public String getEncryptEmail() {
		return encryptEmail;
	}

	public void setEncryptEmail(String encryptEmail) {
		this.encryptEmail = encryptEmail;
	}

	/**
	 * Only stores what the caller supplies; this bean never builds the string from its other
	 * fields.
	 */
	public String getUrlParamString() {
		return urlParamString;
	}

	public void setUrlParamString(String urlParamString) {
		this.urlParamString = urlParamString;
	}

	public String getIsAuthPhone() {
		return isAuthPhone;
	}

	public void setIsAuthPhone(String isAuthPhone) {
		this.isAuthPhone = isAuthPhone;
	}


	/**
	 * Not tied to isSignin or the gift flags; a caller that records a sign-in must update each
	 * value itself.
	 */
	public int getSigninDays() {
		return signinDays;
	}

	public void setSigninDays(int signinDays) {
		this.signinDays = signinDays;
	}

	
	
	
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * The doubled "isIs" prefix comes from the field name already starting with "is"; callers must
	 * use this exact name.
	 */
	public boolean isIsTodayHasSigninGift() {
		return isTodayHasSigninGift;
	}

	public void setIsTodayHasSigninGift(boolean isTodayHasSigninGift) {
		this.isTodayHasSigninGift = isTodayHasSigninGift;
	}

	public boolean isSiginDaysGetGameGift() {
		return siginDaysGetGameGift;
	}

	public void setSiginDaysGetGameGift(boolean siginDaysGetGameGift) {
		this.siginDaysGetGameGift = siginDaysGetGameGift;
	}


	/**
	 * Follows the same doubled-prefix pattern as isIsTodayHasSigninGift, because the field name
	 * already begins with "is".
	 */
	public boolean isIsGetAward() {
		return isGetAward;
	}

	public void setIsGetAward(boolean isGetAward) {
		this.isGetAward = isGetAward;
	}

	/**
	 * The getter for isFinished, named with the doubled prefix like the other "is" fields.
	 */
	public boolean isIsFinished() {
		return isFinished;
	}

	public void setIsFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}

	public String getAuth_code() {
		return auth_code;
	}

	public void setAuth_code(String auth_code) {
		this.auth_code = auth_code;
	}
	
	public String getApps() {
		return apps;
	}

	public void setApps(String apps) {
		this.apps = apps;
	}


	public String getPackageVersion() {
		return packageVersion;
	}

	public void setPackageVersion(String packageVersion) {
		this.packageVersion = packageVersion;
	}

	public String getAuthed() {
		return authed;
	}

	public void setAuthed(String authed) {
		this.authed = authed;
	}

	public String getGameCode() {
		return gameCode;
	}

	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}

	public String getUnionId() {
		return unionId;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Returns the raw string; unlike isAuthPhone, this flag has no boolean helper in this bean.
	 */
	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}

	/**
	 * Reads the int field isVipShow, which is a different field from the boolean vipShow returned
	 * by isVipShow() below. Setting one through its setter leaves the other untouched.
	 */
	public int getIsVipShow() {
		return isVipShow;
	}

	public void setIsVipShow(int isVipShow) {
		this.isVipShow = isVipShow;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
	/**
	 * Returns the boolean vipShow, not the int behind getIsVipShow; the two names differ only by
	 * the "get" prefix.
	 */
	public boolean isVipShow() {
		return vipShow;
	}

	public void setVipShow(boolean vipShow) {
		this.vipShow = vipShow;
	}

	public int getVipLikes() {
		return vipLikes;
	}

	public void setVipLikes(int vipLikes) {
		this.vipLikes = vipLikes;
	}

	/**
	 * A real boolean, unlike the string bindEmail that memberIsBindEmail inspects.
	 */
	public boolean isBindEfunAccount() {
		return bindEfunAccount;
	}

	public void setBindEfunAccount(boolean bindEfunAccount) {
		this.bindEfunAccount = bindEfunAccount;
	}

	public boolean isSettedSecurityAnswers() {
		return settedSecurityAnswers;
	}

	public void setSettedSecurityAnswers(boolean settedSecurityAnswers) {
		this.settedSecurityAnswers = settedSecurityAnswers;
	}
	
	/**
	 * Written as "1".equals(...) so that a null isAuthPhone yields false instead of throwing. Any
	 * other value, such as "0" or "true", also yields false.
	 */
	public boolean memberIsAuthPhone() {
		return "1".equals(getIsAuthPhone());
	}
	
	/**
	 * Goes through getBindEmail under the same rule: "1" gives true, while null, "0" or any other
	 * text gives false.
	 */
	public boolean memberIsBindEmail() {
		return "1".equals(getBindEmail());
	}

	/**
	 * The getter for isSignin, again with the doubled prefix because the field name begins with
	 * "is".
	 */
	public boolean isIsSignin() {
		return isSignin;
	}

	public void setIsSignin(boolean isSignin) {
		this.isSignin = isSignin;
	}

	public boolean isIsGetBindPhoneGift() {
		return isGetBindPhoneGift;
	}

	public void setIsGetBindPhoneGift(boolean isGetBindPhoneGift) {
		this.isGetBindPhoneGift = isGetBindPhoneGift;
	}

	public boolean isGetSigninGift() {
		return getSigninGift;
	}

	public void setGetSigninGift(boolean getSigninGift) {
		this.getSigninGift = getSigninGift;
	}

	/**
	 * Declared after the methods, which has no effect on behaviour; it starts as null, so
	 * memberIsBindEmail returns false until a value is set.
	 */
	private String bindEmail;

	public String getBindEmail() {
		return bindEmail;
	}

	public void setBindEmail(String bindEmail) {
		this.bindEmail = bindEmail;
	}

}
