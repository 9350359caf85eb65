package com.garvinix.skiapp.module.home.bean;

/**
 * One ratio item of the chart page (assets/garvinix_chart.htm): its title, the text shown and its
 * share, mostly 0..1. The field names are the names the template reads.
 */
public class ShujuBean {
    private String name;
    private String valueText;
    private double value;

    public ShujuBean(String name, String valueText, double value) {
        this.name = name;
        this.valueText = valueText;
        this.value = value;
    }
}
