package com.ixroria.client.model;

/**
 * One row of the driving score ranking: name, sex (1 female), score and place.
 */
public class Rank {
	private String name;
	private int sex;
	private String scroe;
	private String location;

	public Rank(String name, int sex, String scroe, String location) {
		this.name = name;
		this.sex = sex;
		this.scroe = scroe;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public int getSex() {
		return sex;
	}

	public String getScroe() {
		return scroe;
	}

	public String getLocation() {
		return location;
	}
}
