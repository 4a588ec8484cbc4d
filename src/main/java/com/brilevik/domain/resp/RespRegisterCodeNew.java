/*
 * Response payload that wraps one RegisterCode object on top of the Resp base; the setter stores
 * the reference and the getter returns it unchanged.
 */
package com.brilevik.domain.resp;

import com.brilevik.domain.model.RegisterCode;

public class RespRegisterCodeNew extends Resp {

	private static final long serialVersionUID = 7430063883326768395L;
	
	private RegisterCode registerCode;

	public RegisterCode getRegisterCode() {
		return registerCode;
	}
	
	public void setRegisterCode(RegisterCode registerCode) {
		this.registerCode = registerCode;
	}
}
