/*
 * Groups a list of Shifu with num and pagetotal strings; the list stays null until setList is
 * called.
 */
package com.ixroria.client.model;

import java.util.List;

public class Shifuinfo {
	
	private List<Shifu> lists;
	
	private String num;
	
	private String pagetotal;

	public List<Shifu> getList() {
		return lists;
	}

	public void setList(List<Shifu> list) {
		this.lists = list;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPagetotal() {
		return pagetotal;
	}

	public void setPagetotal(String pagetotal) {
		this.pagetotal = pagetotal;
	}
	
	/**
	 * The list part prints each Shifu through its own toString, as the standard list
	 * implementations do.
	 */
	public String toString(){
		return  "Shifuinfo [lists=" + lists + ", num="
		+ num + ", pagetotal=" + pagetotal +  "]";
		
	}

}
