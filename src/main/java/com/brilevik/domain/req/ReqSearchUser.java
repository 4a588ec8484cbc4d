/*
 * Search request for /g/SearchUser carrying one keyword string.
 */
package com.brilevik.domain.req;

public class ReqSearchUser extends Req{

	private static final long serialVersionUID = -6281112864351010825L;
	
	@Override
	public String getURL() {
		return "/g/SearchUser";
	}

	private String keyWord;



	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

}
