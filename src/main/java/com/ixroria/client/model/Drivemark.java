/*
 * Carries a group of mark figures tagged with a year, a month and a name, all kept as strings,
 * plus two string lists and two boolean flags. It does no parsing or checking, so any numeric
 * handling is left to callers.
 */
package com.ixroria.client.model;

import java.util.ArrayList;

public class Drivemark {
	private String totalmarks;
	private String avaliblemarks;
	private String increamentmarks;
	private String decrementmarks;
	private String year;
	private  String month;
	private String leftmarks;
	private String unavaliblemarks;
	/**
	 * Starts false; only setHasloaded changes it.
	 */
	private  boolean hasloaded = false; 
	/**
	 * Both lists start empty rather than null, so callers can add to them at once; the getters
	 * return the live list, so changes made through it change this object.
	 */
	private ArrayList<String> specifiedcontent = new ArrayList<String>();
	private ArrayList<String> specifiedmark = new ArrayList<String>();
	private boolean ishide = false;
	
	private String name;
	
	
	public boolean isHasloaded() {
		return hasloaded;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setHasloaded(boolean hasloaded) {
		this.hasloaded = hasloaded;
	}
	/**
	 * isshow and setishow read and write the same ishide field as isIshide and setIshide, so
	 * isshow returns true once the flag is set through either pair.
	 */
	public boolean isshow() {
		return ishide;
	}
	public void setishow(boolean ishide) {
		this.ishide = ishide;
	}
	public String getLeftmarks() {
		return leftmarks;
	}
	public void setLeftmarks(String leftmarks) {
		this.leftmarks = leftmarks;
	}
	public ArrayList<String> getSpecifiedcontent() {
		return specifiedcontent;
	}
	/**
	 * Stores the passed list itself, so the caller's later changes show here too; null is accepted
	 * and replaces the initial empty list.
	 */
	public void setSpecifiedcontent(ArrayList<String> specifiedcontent) {
		this.specifiedcontent = specifiedcontent;
	}
	public ArrayList<String> getSpecifiedmark() {
		return specifiedmark;
	}
	public void setSpecifiedmark(ArrayList<String> specifiedmark) {
		this.specifiedmark = specifiedmark;
	}
	public String getTotalmarks() {
		return totalmarks;
	}
	public void setTotalmarks(String totalmarks) {
		this.totalmarks = totalmarks;
	}
	public String getAvaliblemarks() {
		return avaliblemarks;
	}
	public void setAvaliblemarks(String avaliblemarks) {
		this.avaliblemarks = avaliblemarks;
	}
	public String getIncreamentmarks() {
		return increamentmarks;
	}
	public void setIncreamentmarks(String increamentmarks) {
		this.increamentmarks = increamentmarks;
	}
	public String getDecrementmarks() {
		return decrementmarks;
	}
	public void setDecrementmarks(String decrementmarks) {
		this.decrementmarks = decrementmarks;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public boolean isIshide() {
		return ishide;
	}
	public void setIshide(boolean ishide) {
		this.ishide = ishide;
	}
	public String getUnavaliblemarks() {
		return unavaliblemarks;
	}
	public void setUnavaliblemarks(String unavaliblemarks) {
		this.unavaliblemarks = unavaliblemarks;
	}
}
