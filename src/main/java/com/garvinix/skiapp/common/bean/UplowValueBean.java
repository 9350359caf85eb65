/*
 * Holds an upper and a lower float bound for a patient, together with a doctor id and name, a
 * limit and a timeTypes string, and passes it between Android components as a Parcelable.
 * writeToParcel and the protected Parcel constructor, which CREATOR calls, must handle the eight
 * fields in the same order. copyFrom backs setData and getData so callers can take or install a
 * whole-object copy.
 */
package com.garvinix.skiapp.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UplowValueBean extends Object implements Parcelable {
    private Integer id;
    private Integer patientId;
    private Integer doctorId;
    private String doctorName;
    private Float upper;
    private Float lower;
    private Integer limit;
    private String timeTypes;
    
    public UplowValueBean() {
    }
    public UplowValueBean(Integer id, 
    		Integer patientId, 
    		Integer doctorId, 
    		String doctorName,
    		Float upper,
    		Float lower,
    		Integer limit,
    		String timeTypes) {
        this.id = id;
        this.patientId = patientId;
        this.doctorId = doctorId;
        this.doctorName = doctorName;
        this.upper = upper;
        this.lower = lower;
        this.limit = limit;
        this.timeTypes = timeTypes;
    }
    
    /**
     * Copies all eight fields, including doctorName and patientId, which toString leaves out; a
     * null vo throws NullPointerException.
     */
    public void copyFrom(UplowValueBean vo) {
        this.id = vo.id;
        this.patientId = vo.patientId;
        this.doctorId = vo.doctorId;
        this.doctorName = vo.doctorName;
        this.upper=vo.upper;
        this.lower=vo.lower;
        this.limit=vo.limit;
        this.timeTypes=vo.timeTypes;
    }
	public String getDoctorName() {
		return doctorName;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	
	public void setData(UplowValueBean vo) {
        copyFrom(vo);
    }
    public UplowValueBean getData() {
        UplowValueBean result = new UplowValueBean();
        result.copyFrom(this);
        return result;
    }
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getPatientId() {
		return patientId;
	}
	public void setPatientId(Integer patientId) {
		this.patientId = patientId;
	}
	public Integer getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(Integer doctorId) {
		this.doctorId = doctorId;
	}
	public Float getUpper() {
		return upper;
	}
	public void setUpper(Float upper) {
		this.upper = upper;
	}
	public Float getLower() {
		return lower;
	}
	public void setLower(Float lower) {
		this.lower = lower;
	}
	public Integer getLimit() {
		return limit;
	}
	public void setLimit(Integer limit) {
		this.limit = limit;
	}
	public String getTimeTypes() {
		return timeTypes;
	}
	public void setTimeTypes(String timeTypes) {
		this.timeTypes = timeTypes;
	}
	/**
	 * Leaves out patientId, doctorId and doctorName.
	 */
	@Override
	public String toString() {
		return "UplowValueBean [id=" + id + ", upper=" + upper + ", lower="
				+ lower + ", limit=" + limit + ", timeTypes=" + timeTypes
				+ "]";
	}
	/**
	 * Returns 0 because none of the fields is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The boxed numbers go through writeValue, which writes a type tag before each value, so a
		// null Integer or Float comes back as null from readValue. The write order is id,
		// patientId, doctorId, doctorName, upper, lower, limit, timeTypes, and the Parcel
		// constructor reads the fields in that same order.
		dest.writeValue(id);
	       dest.writeValue(patientId);
	       dest.writeValue(doctorId);
	       dest.writeString(doctorName);
	       dest.writeValue(upper);
	       dest.writeValue(lower);
	       dest.writeValue(limit);
	       dest.writeString(timeTypes);
	}
	/**
	 * Android uses this static CREATOR field to rebuild instances from a Parcel. createFromParcel
	 * hands the Parcel to the protected constructor, and newArray returns a typed array of the
	 * requested size.
	 */
	public static final Parcelable.Creator<UplowValueBean> CREATOR = new Parcelable.Creator<UplowValueBean>() {  
		  
        @Override  
        public UplowValueBean createFromParcel(Parcel source) {  
            return new UplowValueBean(source); 
        }  
  
        @Override  
        public UplowValueBean[] newArray(int size) {  
            return new UplowValueBean[size];  
        }  
    };
    /**
     * Reads the fields in the exact order writeToParcel wrote them. If two reads were swapped, a
     * value would land in the wrong field, and a Float cast where an Integer was written would
     * throw ClassCastException.
     */
    protected UplowValueBean(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.patientId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.doctorId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.doctorName = in.readString();
        this.upper = (Float) in.readValue(Float.class.getClassLoader());
        this.lower = (Float) in.readValue(Float.class.getClassLoader());
        this.limit = (Integer) in.readValue(Integer.class.getClassLoader());
        this.timeTypes = in.readString();
    }
}
