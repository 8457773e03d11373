/*
 * Serializable bean for one message, with an int id and strings for title, content, link, phone
 * and type; its accessors use MessageX names rather than the field names.
 */
package com.ixroria.client.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and changing the
 * fields stops previously serialized objects from being read back.
 */
public class Message implements Serializable
{

	/**
	 * Stays 0 until setMessageId is called.
	 */
	private int messageid; //消息id
	
	private String messagetitle;// 消息标题
	
	private String messagecontent;//消息内容
	
	private String messagurl; //详细内容链接
	
	private String messagetel; //电话
	
	private String messagetype;

	public int getMessageId() {
		return messageid;
	}

	public void setMessageId(int messageid) {
		this.messageid = messageid;
	}

	public String getMessageTitle() {
		return messagetitle;
	}

	public void setMessageTitle(String messagetitle) {
		this.messagetitle = messagetitle;
	}
	
	public String getMessageTel() {
		return messagetel;
	}

	public void setMessageTel(String messagetel) {
		this.messagetel = messagetel;
	}

	public void setMessageUrl(String messagurl) {
		this.messagurl = messagurl;
	}
	public String getMessageUrl() {
		return messagurl;
	}
	
	public String getMessageContent() {
		return messagecontent;
	}

	public void setMessageContent(String messagecontent) {
		this.messagecontent = messagecontent;
	}

	public String getMessageType() {
		return messagetype;
	}

	public void setMessageType(String messagetype) {
		this.messagetype = messagetype;
	}
}
