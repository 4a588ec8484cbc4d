package com.brilevik.domain.msg;

import java.io.Serializable;

/**
 * Base of the UDP messages. UDPCore writes a message with Gson inside a UdpPayLoad, so the field
 * names are the JSON keys: "from" and "to" are user or device pks as text, "msgId" is a send time.
 */
public abstract class BaseMsg implements Serializable {

	private static final long serialVersionUID = -1586220392487516803L;

	private String from;
	private String to;
	private String msgId;

	/**
	 * One of MessageTypes.
	 */
	public abstract int getType();

	public abstract void execute() throws Exception;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

}
