package com.ixroria.popupwindow;

/**
 * One entry of a screen's top-right popup menu: an id and the name shown in the row.
 */
public class Menutbl {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
