/*
 * Holds a year and a month with a list of date-time strings, progress and times as strings, and a
 * loaded flag that starts false.
 */
package com.ixroria.client.model;

import java.util.ArrayList;

public class MonthSecurity {
	private String year;
	private String month;
	/**
	 * Starts as an empty list; getDateandtime returns this same list, so callers can add entries
	 * directly.
	 */
	private ArrayList<String> dateandtime = new ArrayList<String>();
	private String progress;
	private String times;
	private  boolean hasloaded = false; 
	
	
	public ArrayList<String> getDateandtime() {
		return dateandtime;
	}
	public boolean isHasloaded() {
		return hasloaded;
	}
	public void setHasloaded(boolean hasloaded) {
		this.hasloaded = hasloaded;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public void setDateandtime(ArrayList<String> dateandtime) {
		this.dateandtime = dateandtime;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getProgress() {
		return progress;
	}
	public void setProgress(String progress) {
		this.progress = progress;
	}
	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	} 
	
	/**
	 * Prints only month, progress and times; month "3", progress "80" and times "2" give
	 * "MonthSecurity [month=3, progress=80, times=2]".
	 */
	public String toString(){
		return  "MonthSecurity [month=" + month + ", progress="
		+ progress + ", times=" + times +  "]";
		
	}
}
