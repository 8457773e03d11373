/*
 * Bean holding two strings, typedes and typedir, through getters and setters; both stay null until
 * they are set.
 */
package com.ixroria.client.model;

public class Checkproblems {

	String typedes ;
	String typedir ;
	public String getTypedir() {
		return typedir;
	}
	public void setTypedir(String typedir) {
		this.typedir = typedir;
	}
	public String getTypedes() {
		return typedes;
	}
	public void setTypedes(String typedes) {
		this.typedes = typedes;
	}
	
}
