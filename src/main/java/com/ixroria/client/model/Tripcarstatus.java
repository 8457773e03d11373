/*
 * Serializable record of one trip: a route id, begin and end times, a distance and two score
 * values, all held as strings with plain getters and setters.
 */
package com.ixroria.client.model;

import java.io.Serializable;

//单次行车评分
public class Tripcarstatus implements Serializable{
	
	
	private String routeid;
	public String getRouteid() {
		return routeid;
	}

	public void setRouteid(String routeid) {
		this.routeid = routeid;
	}
	private String begintime; //开始时间
	private String endtime;   //结束时间
	private String distance;  //行驶里程
	private String oilcoumpstion; //危险驾驶有关评分
	private String timecoumpstion; //安全驾驶有关评分
    /**
     * A fixed serialVersionUID keeps previously serialized objects readable after compatible
     * changes such as adding a field.
     */
    private static final long serialVersionUID = 7405927790605053486L;  
	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getOilcoumpstion() {
		return oilcoumpstion;
	}

	public void setOilcoumpstion(String oilcoumpstion) {
		this.oilcoumpstion = oilcoumpstion;
	}

	public String getTimecoumpstion() {
		return timecoumpstion;
	}

	public void setTimecoumpstion(String timecoumpstion) {
		this.timecoumpstion = timecoumpstion;
	}
	
	
	/**
	 * Leaves out routeid; begintime "08:00" and endtime "08:30" with the other fields unset print
	 * "Tripcarstatus [begintime=08:00, endtime=08:30, distance=null, oilcoumpstion=null,
	 * timecoumpstion=null]".
	 */
	@Override
	public String toString() {
		return "Tripcarstatus [begintime=" + begintime + ", endtime="
				+ endtime + ", distance=" + distance + ", oilcoumpstion="
				+ oilcoumpstion + ", timecoumpstion=" + timecoumpstion + "]";
	}
}
