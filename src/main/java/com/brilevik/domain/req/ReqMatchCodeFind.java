/*
 * Request to /g/MatchCodeFind with the position as two text parameters, current_lat and
 * current_lon, formatted however the caller formats them.
 */
package com.brilevik.domain.req;

// 按当前位置查找匹配码
public class ReqMatchCodeFind extends Req {

	private static final long serialVersionUID = 8035156797252622602L;
	private String current_lat;
	private String current_lon;

	public ReqMatchCodeFind(String current_lat, String current_lon) {
		super();
		this.current_lat = current_lat;
		this.current_lon = current_lon;
	}

	@Override
	public String getURL() {
		return "/g/MatchCodeFind";
	}

}
