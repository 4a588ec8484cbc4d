/*
 * Request for /MatchCodeRemove that ends matching for one device, identified by device_pk.
 */
package com.brilevik.domain.req;

//结束匹配，解除绑定
public class ReqMatchCodeRemove  extends Req {

	private static final long serialVersionUID = 6204061315081035644L;

//	device_pk	string	[parameter,url]
	private String device_pk;

	public ReqMatchCodeRemove() {
		super();
	}

	public ReqMatchCodeRemove(String device_pk) {
		super();
		this.device_pk = device_pk;
	}

	public String getDevice_pk() {
		return device_pk;
	}

	public void setDevice_pk(String device_pk) {
		this.device_pk = device_pk;
	}

	@Override
	public String getURL() {
		// This path has no /g/, /p/ or /w/ prefix, unlike every other request in this package.
		return "/MatchCodeRemove";
	}

}
