/*
 * Carries one upload request on top of the inherited BaseRequest fields: the file as a string, its
 * name, its file type, an integer type code and a title. getData and setData move values between
 * instances through copyFrom.
 */
package com.garvinix.skiapp.common.bean;

import com.garvinix.skiapp.base.wapi.BaseRequest;

import java.io.Serializable;

public class UploadBean extends BaseRequest implements Serializable{
	private String file;
	private String fileName;
	private String fileType;
	private Integer type;
	private String title;
	
	public UploadBean() {
	}
/**
 * Sets userId through the inherited setter, then type, fileType and file; fileName and title stay
 * null.
 */
public UploadBean(String file, String fileType, Integer type, int userId) {
	
	this.setUserId(userId);
	this.setType(type);
	this.setFileType(fileType);
	this.setFile(file);
}
public String getFileName() {
	return fileName;
}
public void setFileName(String fileName) {
	this.fileName = fileName;
}
/**
 * Copies only file, fileType and type. A getData copy therefore has null fileName and title, and
 * setData leaves this object's fileName, title and inherited fields as they were.
 */
public void copyFrom(UploadBean vo) {
    this.file = vo.file;
    this.fileType = vo.fileType;
    this.type = vo.type;
	}
 public void setData(UploadBean vo) {
    copyFrom(vo);
	 }

 public UploadBean getData() {
	 UploadBean result = new UploadBean();
	 result.copyFrom(this);
	 return result;
	}

public void setFile(String file) {
	this.file = file;
}

public void setFileType(String fileType) {
	this.fileType = fileType;
}

public void setType(Integer type) {
	this.type = type;
}

public String getFile() {
	return file;
}

public String getFileType() {
	return fileType;
}

public Integer getType() {
	return type;
}
/**
 * Prints only file, fileType and type, leaving out fileName and title.
 */
@Override
public String toString() {
	return "UploadBean [file=" + file + ", fileType=" + fileType + ", type="
			+ type + "]";
}

	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	
}
