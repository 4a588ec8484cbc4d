/*
 * Message of type TAKING_PICTURE carrying a feedback number as a String; execute is empty, so the
 * object only carries that value.
 */
package com.brilevik.domain.msg;

public class UTakingPicture extends BaseMsg {

	private static final long serialVersionUID = 3955418143585034809L;
		
	/**
	 * Set by the only constructor and returned unchanged by the getter; it is a String, so no
	 * numeric format is enforced.
	 */
	private String feedBackNumber;
	
	public UTakingPicture(String feedBackNumber) {
		this.feedBackNumber = feedBackNumber;
	}
	

	@Override
	public int getType() {
		return MessageTypes.TAKING_PICTURE;
	}

	@Override
	public void execute() throws Exception {
		
	}
	

	public String getFeedBackNumber() {
		return feedBackNumber;
	}




	public void setFeedBackNumber(String feedBackNumber) {
		this.feedBackNumber = feedBackNumber;
	}



}
