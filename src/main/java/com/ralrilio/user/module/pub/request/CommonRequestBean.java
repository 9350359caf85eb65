/*
 * Request body extending BaseRequest whose constructor takes three ids and does nothing with them.
 */
package com.ralrilio.user.module.pub.request;

import com.garvinix.skiapp.base.wapi.BaseRequest;

public class CommonRequestBean extends BaseRequest {
    public CommonRequestBean(int actId, int patientId, int doctorId) {
    }
}
