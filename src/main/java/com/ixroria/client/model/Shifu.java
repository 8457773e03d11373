/*
 * Plain bean of thirteen string fields, from uid and username through grade, avatar, sex,
 * shstatus, daren_num and daren_gree, each with a getter and setter. Nothing is validated or
 * converted, so numeric-looking values such as grade stay as text, and every field is null until
 * it is set.
 */
package com.ixroria.client.model;

public class Shifu {

	/**
	 * uid is held as a String, while User keeps its uid as an int, so comparing the two needs a
	 * conversion.
	 */
	private String uid;
	private String username;
	private String goodfieldname;
	private String repairmodelsname;
	/**
	 * workertypename and workertype are separate fields; setting one does not change the other.
	 */
	private String workertypename;
	private String workertype;
	private String cityname;
	private String grade;
	private String avatar;
	private String sex ;
	private String shstatus;
	private String daren_num;
	private String daren_gree;
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getGoodfieldname() {
		return goodfieldname;
	}
	public void setGoodfieldname(String goodfieldname) {
		this.goodfieldname = goodfieldname;
	}
	public String getRepairmodelsname() {
		return repairmodelsname;
	}
	public void setRepairmodelsname(String repairmodelsname) {
		this.repairmodelsname = repairmodelsname;
	}
	public String getWorkertypename() {
		return workertypename;
	}
	public void setWorkertypename(String workertypename) {
		this.workertypename = workertypename;
	}
	public String getWorkertype() {
		return workertype;
	}
	public void setWorkertype(String workertype) {
		this.workertype = workertype;
	}
	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getShstatus() {
		return shstatus;
	}
	public void setShstatus(String shstatus) {
		this.shstatus = shstatus;
	}
	
	
	public String getDaren_num() {
		return daren_num;
	}
	public void setDaren_num(String daren_num) {
		this.daren_num = daren_num;
	}
	public String getDaren_gree() {
		return daren_gree;
	}
	public void setDaren_gree(String daren_gree) {
		this.daren_gree = daren_gree;
	}
	
	/**
	 * Lists all thirteen fields in declaration order, and an unset field prints as null, for
	 * example "Shifu [uid=12, username=null, ...]".
	 */
	public String toString(){
		return  "Shifu [uid=" + uid + ", username="
		+ username + ", goodfieldname=" + goodfieldname +
		", repairmodelsname=" + repairmodelsname + ", workertypename=" + workertypename +
		", workertype=" + workertype + ", cityname=" + cityname +
		", grade=" + grade + ", avatar=" + avatar + ", sex="+ sex
		+", shstatus=" + shstatus+", daren_num=" + daren_num+", daren_gree=" + daren_gree
		 +  "]";
		
	}
}
