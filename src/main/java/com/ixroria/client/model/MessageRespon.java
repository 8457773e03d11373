package com.ixroria.client.model;

/**
 * Server reply as read by Gson: errCode (0 is success), errMessage and info.
 */
public class MessageRespon<T> {

	private int errCode;

	private String errMessage;

	private T info;

	public T getInfo() {
		return info;
	}

}
