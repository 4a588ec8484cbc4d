/*
 * Keep-alive message with no fields; it reports KEEP_LIVE and its execute does nothing.
 */
package com.brilevik.domain.msg;

public class UKeepAliveMsg extends BaseMsg {

	private static final long serialVersionUID = 7533075284405856088L;
	@Override
	public int getType() {
		return MessageTypes.KEEP_LIVE;
	}

	@Override
	public void execute() throws Exception {

	}

}
