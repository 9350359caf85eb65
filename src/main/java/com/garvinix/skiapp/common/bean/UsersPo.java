package com.garvinix.skiapp.common.bean;

import java.io.Serializable;

/**
 * The user's profile, as the back-end sends it (field names are the JSON names). skisType null or
 * 0 marks a new user who still has to register.
 */
public class UsersPo implements Serializable {
    private Integer id;
    private String userName;
    private String userNickname;
    /** 1 male, 0 female, 2 private. */
    private Integer userSex;
    private String userImg;
    /** 1 single board, 2 double board. */
    private Integer skisType;
    /** Stance, "L" or "R". */
    private String skiBarycenter;
    /** 0 not chosen, 1 takes part in the ranking, 2 does not. */
    private Integer partakeRanking;
    private String email;
    private String mobile;
    /** 1 China, 2 Japan. */
    private Integer userCountryId;
    private String userCountryName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public Integer getUserSex() {
        return userSex;
    }

    public void setUserSex(Integer userSex) {
        this.userSex = userSex;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public Integer getSkisType() {
        return skisType;
    }

    public void setSkisType(Integer skisType) {
        this.skisType = skisType;
    }

    public String getSkiBarycenter() {
        return skiBarycenter;
    }

    public void setSkiBarycenter(String skiBarycenter) {
        this.skiBarycenter = skiBarycenter;
    }

    public Integer getPartakeRanking() {
        return partakeRanking;
    }

    public void setPartakeRanking(Integer partakeRanking) {
        this.partakeRanking = partakeRanking;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setUserCountryId(Integer userCountryId) {
        this.userCountryId = userCountryId;
    }

    public void setUserCountryName(String userCountryName) {
        this.userCountryName = userCountryName;
    }
}
