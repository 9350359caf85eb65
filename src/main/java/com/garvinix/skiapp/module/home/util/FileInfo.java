/*
 * Plain holder pairing a file name with a text description; both stay null until set.
 */
package com.garvinix.skiapp.module.home.util;

public class FileInfo {
	private String FileName=null;
	private String FileInfo=null;
	
	public void setFileName(String filename){
		FileName=filename;
	}
	public void setFileInfo(String fileinfo){
		FileInfo=fileinfo;
	}
	
	public String getFileName(){
		return FileName;
	}
	public String getFileInfo(){
		return FileInfo;
	}
}
