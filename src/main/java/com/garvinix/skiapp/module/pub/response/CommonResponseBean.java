package com.garvinix.skiapp.module.pub.response;

import com.garvinix.skiapp.base.wapi.BaseRespone;

/**
 * A reply whose data the app does not read; only message (and code) are used.
 */
public class CommonResponseBean extends BaseRespone {
}
