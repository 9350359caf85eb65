/*
 * Holds one department record (integer id, hospital id as text, name) as a Serializable value.
 * copyFrom assigns all three fields, setData passes its argument to copyFrom, and getData returns
 * a detached copy.
 */
package com.garvinix.skiapp.common.bean;

import java.io.Serializable;

public class DepartmentBean extends Object implements Serializable{
	private Integer id;
	private String hospitalId;
	private String name;
	public DepartmentBean() {
	}
	public DepartmentBean(Integer id, String hospitalId,
			String name) {
		this.id = id;
		this.hospitalId = hospitalId;
		this.name = name;
	}
	/**
	 * Assigns the fields one by one, so passing a null vo throws NullPointerException before any
	 * field changes.
	 */
	public void copyFrom(DepartmentBean vo) {
	    this.id = vo.id;
	    this.hospitalId = vo.hospitalId;
	    this.name = vo.name;
		}
 public void setData(DepartmentBean vo) {
    copyFrom(vo);
	 }
 /**
  * Builds a new instance and fills it through copyFrom, so later setter calls on the result leave
  * this object unchanged.
  */
 public DepartmentBean getData() {
	 DepartmentBean result = new DepartmentBean();
	 result.copyFrom(this);
	 return result;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getId() {
		return id;
	}
	public String getHospitalId() {
		return hospitalId;
	}
	public String getName() {
		return name;
	}
}
