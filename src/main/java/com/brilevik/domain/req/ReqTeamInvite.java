/*
 * Team invitation request for /p/TeamInvite carrying the team id, the device key, a flag for
 * whether the sender is the lite client, receivers, the inviter and an access code.
 */
package com.brilevik.domain.req;

//队伍邀请
public class ReqTeamInvite extends Req {

	private static final long serialVersionUID = 3053594038287949043L;
	
	//队伍ID
	private String teamId;
	/** 设备主键 */
    private Long pk;
    /** 是否小程序 = 1，否则等于0*/
    private String isLite;
    /**接收方 id   同时可以邀请多个用户*/
    private String receivers;
    /**邀请方*/
    private String inviter;
    /**
     * Not described elsewhere in the class; it is set only through setAccessCode.
     */
    private String accessCode;

	/**
	 * The two values meant for isLite, matching its field comment: DEVICE is 0 and LITE is 1.
	 */
	public static final String DEVICE = "0";
	public static final String LITE = "1";

	@Override
	public String getURL() {
		return "/p/TeamInvite";
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	/**
	 * pk is a boxed Long, so it returns null when it has not been set.
	 */
	public Long getPk() {
		return pk;
	}

	public void setPk(Long pk) {
		this.pk = pk;
	}

	public String getIsLite() {
		return isLite;
	}

	public void setIsLite(String isLite) {
		this.isLite = isLite;
	}

	/**
	 * receivers is a single String, so several receivers have to be encoded inside that one value.
	 */
	public void setReceivers(String receivers) {
		this.receivers = receivers;
	}

	public String getReceivers() {
		return receivers;
	}

	public String getInviter() {
		return inviter;
	}

	public void setInviter(String inviter) {
		this.inviter = inviter;
	}

	public String getAccessCode() {
		return accessCode;
	}

	public void setAccessCode(String accessCode) {
		this.accessCode = accessCode;
	}


}
