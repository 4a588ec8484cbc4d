/*
 * Message of type MATCH_OKAY that carries a single User, supplied through the constructor or the
 * setter; execute is empty, so the object only transports that user.
 */
package com.brilevik.domain.msg;

import com.brilevik.domain.model.User;

public class UMatchOkay extends BaseMsg {

	private static final long serialVersionUID = -2367404766370539382L;
	
	private User liteUser;
	
	public UMatchOkay(User liteUser) {
		this.liteUser = liteUser;
	}
	

	@Override
	public int getType() {
		return MessageTypes.MATCH_OKAY;
	}

	@Override
	public void execute() throws Exception {
		
	}


	public User getLiteUser() {
		return liteUser;
	}


	public void setLiteUser(User liteUser) {
		this.liteUser = liteUser;
	}
	
	

}
