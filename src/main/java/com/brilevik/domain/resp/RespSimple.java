/*
 * Response type that adds no fields beyond what Resp already holds.
 */
package com.brilevik.domain.resp;

public class RespSimple extends Resp {
	private static final long serialVersionUID = 7842629448556565722L;

}
