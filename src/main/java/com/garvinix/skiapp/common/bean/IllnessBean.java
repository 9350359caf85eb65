package com.garvinix.skiapp.common.bean;

import java.io.Serializable;

/**
 * One entry of a single-choice list: an id and the text shown.
 */
public class IllnessBean implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
