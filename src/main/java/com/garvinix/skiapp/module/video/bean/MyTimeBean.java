package com.garvinix.skiapp.module.video.bean;

/**
 * Day header row of the video timeline: type 0 today, 1 yesterday, 2 the day before, 3 earlier.
 */
public class MyTimeBean {
    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }
}
