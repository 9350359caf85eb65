package com.garvinix.skiapp.module.rank.bean;

import java.io.Serializable;

/**
 * One ranking row: a user's best record joined with the user's name, avatar and sex.
 * Serializable because the own entry is cached through DataModule.saveData.
 */
public class SkiSportRankingVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer userId;
    private String userName;
    private String userImg;
    private Integer userSex;// 0 female, 1 male
    private String skiFieldName;
    private String sportDate;
    private Integer score;
    private Integer ranking;
    private Integer sportRecordsId;

    public SkiSportRankingVo() {
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public Integer getUserSex() {
        return userSex;
    }

    public String getSkiFieldName() {
        return skiFieldName;
    }

    public String getSportDate() {
        return sportDate;
    }

    public Integer getScore() {
        return score;
    }

    public Integer getRanking() {
        return ranking;
    }

    public Integer getSportRecordsId() {
        return sportRecordsId;
    }
}
