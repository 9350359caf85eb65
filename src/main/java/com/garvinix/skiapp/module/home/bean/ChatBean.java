package com.garvinix.skiapp.module.home.bean;

/**
 * One point of the altitude chart in assets/garvinix_chart.htm: x distance (m), y altitude (m).
 * The field names are the names the template reads.
 */
public class ChatBean {
    private int x;
    private int y;
    private String label;

    public ChatBean(int x, int y, String label) {
        this.x = x;
        this.y = y;
        this.label = label;
    }
}
