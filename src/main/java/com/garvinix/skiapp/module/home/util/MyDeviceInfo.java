/*
 * Mutable record of one discovered device: name and address start null and RSSI starts at 0;
 * MyDeviceAdapter reads it to fill a row.
 */
package com.garvinix.skiapp.module.home.util;

public class MyDeviceInfo {
	private String DeviceName=null;
	private String DeviceAddr=null;
	private int DeviceRssi=0;
	
	public void setDeviceName(String text){
		DeviceName=text;
	}
	public void setDeviceAddr(String text){
		DeviceAddr=text;
	}
	public void setDeviceRssi(int rssi){
		DeviceRssi=rssi;
	}
	
	public String getDeviceAddr(){
		return DeviceAddr;
	}
	public String getDeviceName(){
		return DeviceName;
	}
	public int getDeviceRssi(){
		return DeviceRssi;
	}
}
