package com.ixroria.client.model;

/**
 * Server reply as read by Gson: its info.
 */
public class MessageRespon<T> {

	private T info;

	public T getInfo() {
		return info;
	}

}
