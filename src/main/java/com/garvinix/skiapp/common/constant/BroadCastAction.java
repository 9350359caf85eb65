/*
 * Holds string action constants, each equal to the lower-case form of its field name; the three
 * box actions share the prefix "action_box".
 */
package com.garvinix.skiapp.common.constant;

public class BroadCastAction {
	

	public static final String UPDATE_MEDICALRECORD = "update_medicalrecord";

	public static final String RECEVIED_NEWMSG= "recevied_newmsg";
	public static final String RECEVIED_ALLNEWMSG= "recevied_allnewmsg";

	public static final String ACTION_BOX = "action_box";
	public static final String ACTION_BOX_SEND = "action_box_send";
	public static final String ACTION_BOX_WIFI = "action_box_wifi";
	
}
