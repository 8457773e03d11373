package com.ixroria.client.model;

/**
 * One secondary master type in the filter list: its title, its id and whether it is marked.
 */
public class Mastertype {
	private String cartype;
	private String carid;
	private boolean ischoose = false;

	public Mastertype(String cartype, String carid) {
		this.cartype = cartype;
		this.carid = carid;
	}

	public String getCartype() {
		return cartype;
	}

	public String getCarid() {
		return carid;
	}

	public boolean isIschoose() {
		return ischoose;
	}

	public void setIschoose(boolean ischoose) {
		this.ischoose = ischoose;
	}
}
