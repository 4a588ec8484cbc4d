/*
 * Request to /g/TeamSearch with one parameter, keyWord, whose capital W is kept in the wire name.
 */
package com.brilevik.domain.req;

// 组队——按关键字搜索队伍
public class ReqTeamSearch extends Req {

	private static final long serialVersionUID = -2480724440120465443L;
	private String keyWord;

	public ReqTeamSearch(String keyWord) {
		super();
		this.keyWord = keyWord;
	}

	@Override
	public String getURL() {
		return "/g/TeamSearch";
	}

}
