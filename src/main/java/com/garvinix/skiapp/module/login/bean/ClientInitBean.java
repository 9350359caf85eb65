package com.garvinix.skiapp.module.login.bean;

import java.io.Serializable;

/**
 * Client start-up data carried by ClientInitRequestBean (which nothing sends); it has no fields.
 */
public class ClientInitBean implements Serializable {
}
