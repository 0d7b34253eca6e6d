/*
 * Holds the logged-in user's profile in one lazily created, process-wide object returned by
 * getInstance. Every accessor except those for deviceNum reads and writes the fields of that
 * shared instance rather than of the object it is called on. Values set through any UserModel are
 * therefore seen through getInstance, while deviceNum alone is kept per object.
 */
package com.bratezo.yilingdoctor.base;

import java.io.Serializable;

/**
 * 登录用户的相关信息 单例模式
 */
public class UserModel implements Serializable {

	/**
	 * Fixed serialization ID; a stream written under a different ID fails to deserialize into this
	 * class.
	 */
	private static final long serialVersionUID = -4080043002656060146L;

	/**
	 * 登录后获取到的用户ID
	 */
	private String userId;

	/**
	 * 登录后用户名
	 */
	private String userName;

	/**
	 * 登录名
	 */
	private String loginName;

	/**
	 * 登录后的密码
	 */
	private String password;

	/**
	 * 真实姓名
	 */
	private String trueName;
	/**
	 * 生日
	 */
	private String birthday;

	/**
	 * 性别
	 */
	private String sex;

	/**
	 * 手机号
	 */
	private String mobilePhone;

	/**
	 * 头像地址
	 */
	private String headImage;

	/**
	 * 是否是养生老师
	 */
	private int isTutor;

	/**
	 * 店中店名
	 */
	private String stroeName;
	/**
	 * 店中店地址
	 */
	private String address;

	/**
	 * 是否属于某个店
	 */
	private String isCloud;

	private String uid;
	private String oauth_token;
	private String oauth_token_secret;

	private String weiboIcon;
	private String mLocation;
	
	/**
	 * Unlike every other property, read and written on this object rather than on the shared
	 * instance, so a deserialized copy and getInstance() can hold different values.
	 */
	private String deviceNum;

	public String getDeviceNum() {
		return deviceNum;
	}

	public void setDeviceNum(String deviceNum) {
		this.deviceNum = deviceNum;
	}

	/**
	 * Static, so it is not part of the serialized form; a deserialized UserModel carries its own
	 * field values, yet its getters other than getDeviceNum return the shared instance's values.
	 */
	private static UserModel instance = null;

	/**
	 * Created on first call and returned unchanged afterwards; no method here replaces it, so data
	 * set on it lasts until overwritten or the process ends.
	 */
	public static UserModel getInstance() {
		if (instance == null) {
			instance = new UserModel();
		}
		return instance;
	}

	/**
	 * Like the other shared accessors it goes through instance, so getInstance() must have run
	 * before calling it on an object created with new.
	 */
	public String getWeiboIcon() {
		return instance.weiboIcon;
	}

	public void setWeiboIcon(String weiboIcon) {
		instance.weiboIcon = weiboIcon;
	}

	public String getIsCloud() {
		return instance.isCloud;
	}

	public void setIsCloud(String isCloud) {
		instance.isCloud = isCloud;
	}

	public String getLoginName() {
		return instance.loginName;
	}

	public void setLoginName(String loginName) {
		instance.loginName = loginName;
	}

	public String getStroeName() {
		return instance.stroeName;
	}

	public void setStroeName(String stroeName) {
		instance.stroeName = stroeName;
	}

	public String getAddress() {
		return instance.address;
	}

	public void setAddress(String address) {
		instance.address = address;
	}

	public String getUserId() {
		return instance.userId;
	}

	public void setUserId(String userId) {
		instance.userId = userId;
	}

	public String getUserName() {
		return instance.userName;
	}

	public void setUserName(String userName) {
		instance.userName = userName;
	}

	public String getPassword() {
		return instance.password;
	}

	public void setPassword(String password) {
		instance.password = password;
	}

	public String getTrueName() {
		return instance.trueName;
	}

	public void setTrueName(String trueName) {
		instance.trueName = trueName;
	}

	public String getBirthday() {
		return instance.birthday;
	}

	public void setBirthday(String birthday) {
		instance.birthday = birthday;
	}

	public String getMobilePhone() {
		return instance.mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		instance.mobilePhone = mobilePhone;
	}

	public String getSex() {
		return instance.sex;
	}

	public void setSex(String sex) {
		instance.sex = sex;
	}

	public String getHeadImage() {
		return instance.headImage;
	}

	public void setHeadImage(String headImage) {
		instance.headImage = headImage;
	}

	/**
	 * The only numeric property; 0 until set.
	 */
	public int getIsTutor() {
		return instance.isTutor;
	}

	public void setIsTutor(int isTutor) {
		instance.isTutor = isTutor;
	}

	public String getUid() {
		return instance.uid;
	}

	public void setUid(String uid) {
		instance.uid = uid;
	}

	public String getOauth_token() {
		return instance.oauth_token;
	}

	public void setOauth_token(String oauth_token) {
		instance.oauth_token = oauth_token;
	}

	public String getOauth_token_secret() {

		return instance.oauth_token_secret;
	}

	public void setOauth_token_secret(String oauth_token_secret) {
		instance.oauth_token_secret = oauth_token_secret;
	}

	public String getmLocation() {
		return instance.mLocation;
	}

	public void setmLocation(String mLocation) {
		instance.mLocation = mLocation;
	}

}
