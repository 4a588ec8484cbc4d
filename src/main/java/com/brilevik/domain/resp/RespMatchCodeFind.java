/*
 * Response payload that wraps one MatchCode object on top of the Resp base, read and written
 * through a plain getter and setter.
 */
package com.brilevik.domain.resp;

import com.brilevik.domain.model.MatchCode;

public class RespMatchCodeFind extends Resp{
	
	private static final long serialVersionUID = -1945384140609113305L;
	
	private MatchCode matchCode;

	public MatchCode getMatchCode() {
		return matchCode;
	}

	public void setMatchCode(MatchCode matchCode) {
		this.matchCode = matchCode;
	}
}
