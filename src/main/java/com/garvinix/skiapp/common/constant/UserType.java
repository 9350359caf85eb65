/*
 * Holds user role codes: 1 for patient, 2 for doctor.
 */
package com.garvinix.skiapp.common.constant;

public class UserType {
//	 1患者 2医生
	 public final static int PATIENT = 1;   
	 public final static int DOCTOR = 2;   
}
