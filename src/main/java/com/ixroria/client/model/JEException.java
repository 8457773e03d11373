/*
 * Checked exception whose only constructor wraps another exception as its cause.
 */
package com.ixroria.client.model;

public class JEException extends Exception {
	public JEException(Exception e) {
		super(e);
	}
}
