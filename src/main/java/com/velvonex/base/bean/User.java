package com.velvonex.base.bean;

/**
 * A player account of the SDK, as the server returns it and as UserDao stores it.
 */
public class User {

    /** server user id */
    private String userId;
    /** account name */
    private String userName;
    /** password, kept for account login */
    private String password;
    /** bound phone number, "" when none */
    private String phoneNumber;
    /** token from the login response */
    private String accessToken;
    /** authorize code used for auto-login */
    private String authorizeCode;
    /** 1 account, 2 phone, 3 one-key */
    private int userType;
    /** true when this login registered the account */
    private boolean register;
    /** certified real name */
    private String realName;
    /** certified id card number */
    private String idCard;
    /** age from the certification */
    private int age;
    /** true when adult */
    private boolean adult;
    /** anti-addiction interval */
    private int interval;
    /** certification identity */
    private String authIdentity;
    /** certified through the national system */
    private boolean countryCertification;
    /** strict tourist mode on */
    private boolean strictTouristMode;
    /** 0 none, 1 in progress, 2 certified, -1 failed */
    private int certificationStatus;
    /** national certification pi */
    private String pi;
    /** failed certification attempts */
    private int certificationFailureTime;
    /** reason of the last failure */
    private String certificationFailureContent;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getAuthIdentity() {
        return authIdentity;
    }

    public void setAuthIdentity(String authIdentity) {
        this.authIdentity = authIdentity;
    }

    public boolean isCountryCertification() {
        return countryCertification;
    }

    public void setCountryCertification(boolean countryCertification) {
        this.countryCertification = countryCertification;
    }

    public boolean isStrictTouristMode() {
        return strictTouristMode;
    }

    public void setStrictTouristMode(boolean strictTouristMode) {
        this.strictTouristMode = strictTouristMode;
    }

    public int getCertificationStatus() {
        return certificationStatus;
    }

    public void setCertificationStatus(int certificationStatus) {
        this.certificationStatus = certificationStatus;
    }

    public String getPi() {
        return pi;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public int getCertificationFailureTime() {
        return certificationFailureTime;
    }

    public void setCertificationFailureTime(int certificationFailureTime) {
        this.certificationFailureTime = certificationFailureTime;
    }

    public String getCertificationFailureContent() {
        return certificationFailureContent;
    }

    public void setCertificationFailureContent(String certificationFailureContent) {
        this.certificationFailureContent = certificationFailureContent;
    }
}
