package com.ixroria.client.model;

/**
 * One message between the user and the exclusive master, as MasterRemindActivity reads it from
 * getMastertipMsg: id, toid, fromid, dateline and content come from the item; suid, uid, savatar
 * and mavatar from the page's "info".
 */
public class MastertipMsgInfo {
	private String id;
	private String toid;
	private String fromid;
	private String dateline;
	private String content;
	private String suid;
	private String uid;
	private String savatar;
	private String mavatar;

	public void setId(String id) {
		this.id = id;
	}

	public void setToid(String toid) {
		this.toid = toid;
	}

	public String getFromid() {
		return fromid;
	}

	public void setFromid(String fromid) {
		this.fromid = fromid;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSuid() {
		return suid;
	}

	public void setSuid(String suid) {
		this.suid = suid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setSavatar(String savatar) {
		this.savatar = savatar;
	}

	public String getMavatar() {
		return mavatar;
	}

	public void setMavatar(String mavatar) {
		this.mavatar = mavatar;
	}
}
