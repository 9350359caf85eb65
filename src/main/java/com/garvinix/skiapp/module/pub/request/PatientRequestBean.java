/*
 * Request body carrying a voucher id and a UsersPo object; each constructor sets at most one of
 * them.
 */
package com.garvinix.skiapp.module.pub.request;

import com.garvinix.skiapp.base.wapi.BaseRequest;
import com.garvinix.skiapp.common.bean.UsersPo;

public class PatientRequestBean extends BaseRequest {
    private int voucherId;
    private UsersPo patient;

    public PatientRequestBean(){
        super();
    }
    /**
     * Only voucherId is stored, and patient stays null.
     */
    public PatientRequestBean(int patientId,int voucherId){
        super();
        this.setVoucherId(voucherId);
    }
    /**
     * Only patient is stored, and voucherId stays 0.
     */
    public PatientRequestBean(UsersPo patient,int patientId,int voucherId){
        super();
        this.setPatient(patient);
    }
    public int getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(int voucherId) {
        this.voucherId = voucherId;
    }

    public UsersPo getPatient() {
        return patient;
    }

    public void setPatient(UsersPo patient) {
        this.patient = patient;
    }
}
