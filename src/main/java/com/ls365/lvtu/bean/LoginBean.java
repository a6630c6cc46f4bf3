/*
 * Holds a login session's data: tokens, name forms, region, messaging ids, acceptance and
 * authorization flags, specialties and a score. Each accessor reads or writes one field with no
 * checks or derived values. The fields are package-private, so other classes in this package can
 * also read and write them directly, bypassing the accessors.
 */
package com.ls365.lvtu.bean;

import java.util.List;

public class LoginBean {
    /**
     * The four accept fields and carIdStatus are plain ints that read 0 when never set; nothing
     * here limits their values.
     */
    int acceptSendTrade;
    int acceptTrade;
    int acceptTelSendTrade;
    int acceptTelTrade;
    int carIdStatus;
    /**
     * The isApply field is exposed as getIsApply/setIsApply, so accessor-based lookup sees a
     * property named "isApply". isRegister, by contrast, uses isRegister/setRegister and appears
     * as "register".
     */
    boolean isApply;
    String accessToken;
    int lawyerId;
    String loginToken;
    String userName;
    //姓名脱敏
    String userNameOmit;
    String headUrl;
    /**
     * userNameHandled and userNameOmit are stored as given; neither is computed from userName in
     * this class.
     */
    String userNameHandled;
    /**
     * isCooperation follows the same getIsCooperation/setIsCooperation pattern as isApply.
     */
    boolean isCooperation;
    int regionId;
    String regionName;
    String imToken;
    String imUserId;
    String mobilePhone;
    String mainSpecialty;
    /**
     * totalScore is a float, so toString prints it with a decimal point, for example 4.0 rather
     * than 4.
     */
    float totalScore;
    boolean isRegister;
    int authStatus;
    /**
     * The list is stored and returned as the same reference without copying, so changes through
     * the getter's result show in the bean. It is null until set.
     */
    List<String> firstThreeSpecialty;
    /**
     * authExpirationTime is a boxed Long and isOldAuth a boxed Boolean, so both can be null.
     * Unboxing either into long or boolean without a null check throws NullPointerException.
     */
    Long authExpirationTime;
    int authType;
    Boolean isOldAuth;

    /**
     * Returns the stored reference itself, which is null if no list was ever set.
     */
    public List<String> getFirstThreeSpecialty() {
        return firstThreeSpecialty;
    }

    public String getUserNameOmit() {
        return userNameOmit;
    }

    public void setUserNameOmit(String userNameOmit) {
        this.userNameOmit = userNameOmit;
    }

    public String getUserNameHandled() {
        return userNameHandled;
    }

    public void setUserNameHandled(String userNameHandled) {
        this.userNameHandled = userNameHandled;
    }

    public void setFirstThreeSpecialty(List<String> firstThreeSpecialty) {
        this.firstThreeSpecialty = firstThreeSpecialty;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public String getMainSpecialty() {
        return mainSpecialty;
    }

    public void setMainSpecialty(String mainSpecialty) {
        this.mainSpecialty = mainSpecialty;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public int getAcceptSendTrade() {
        return acceptSendTrade;
    }

    public void setAcceptSendTrade(int acceptSendTrade) {
        this.acceptSendTrade = acceptSendTrade;
    }

    public int getAcceptTrade() {
        return acceptTrade;
    }

    public void setAcceptTrade(int acceptTrade) {
        this.acceptTrade = acceptTrade;
    }

    public int getAcceptTelSendTrade() {
        return acceptTelSendTrade;
    }

    public void setAcceptTelSendTrade(int acceptTelSendTrade) {
        this.acceptTelSendTrade = acceptTelSendTrade;
    }

    public int getAcceptTelTrade() {
        return acceptTelTrade;
    }

    public void setAcceptTelTrade(int acceptTelTrade) {
        this.acceptTelTrade = acceptTelTrade;
    }

    public int getCarIdStatus() {
        return carIdStatus;
    }

    public void setCarIdStatus(int carIdStatus) {
        this.carIdStatus = carIdStatus;
    }

    /**
     * Returns false for a bean whose isApply was never set.
     */
    public boolean getIsApply() {
        return isApply;
    }

    public void setIsApply(boolean apply) {
        isApply = apply;
    }

    public int getLawyerId() {
        return lawyerId;
    }

    public void setLawyerId(int lawyerId) {
        this.lawyerId = lawyerId;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public boolean getIsCooperation() {
        return isCooperation;
    }

    public void setIsCooperation(boolean cooperation) {
        isCooperation = cooperation;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Named isRegister to match the boolean getter form, unlike getIsApply and getIsCooperation.
     */
    public boolean isRegister() {
        return isRegister;
    }

    public void setRegister(boolean register) {
        isRegister = register;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public Long getAuthExpirationTime() {
        return authExpirationTime;
    }

    public void setAuthExpirationTime(Long authExpirationTime) {
        this.authExpirationTime = authExpirationTime;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    /**
     * Named getOldAuth, so accessor-based lookup sees a property "oldAuth" while the field keeps
     * the name isOldAuth. It returns a Boolean that may be null.
     */
    public Boolean getOldAuth() {
        return isOldAuth;
    }

    public void setOldAuth(Boolean oldAuth) {
        isOldAuth = oldAuth;
    }

    /**
     * The output includes loginToken, imToken and accessToken. It leaves out isRegister,
     * authStatus, authExpirationTime, authType and isOldAuth.
     */
    @Override
    public String toString() {
        return "LoginBean{" +
                "acceptSendTrade=" + acceptSendTrade +
                ", acceptTrade=" + acceptTrade +
                ", acceptTelSendTrade=" + acceptTelSendTrade +
                ", acceptTelTrade=" + acceptTelTrade +
                ", carIdStatus=" + carIdStatus +
                ", isApply=" + isApply +
                ", lawyerId=" + lawyerId +
                ", loginToken='" + loginToken + '\'' +
                ", userName='" + userName + '\'' +
                ", userNameOmit='" + userNameOmit + '\'' +
                ", headUrl='" + headUrl + '\'' +
                ", userNameHandled='" + userNameHandled + '\'' +
                ", isCooperation=" + isCooperation +
                ", regionId=" + regionId +
                ", regionName='" + regionName + '\'' +
                ", imToken='" + imToken + '\'' +
                ", imUserId='" + imUserId + '\'' +
                ", mobilePhone='" + mobilePhone + '\'' +
                ", mainSpecialty='" + mainSpecialty + '\'' +
                ", totalScore=" + totalScore +
                ", accessToken='" + accessToken + '\'' +
                ", firstThreeSpecialty=" + firstThreeSpecialty +
                '}';
    }
}
