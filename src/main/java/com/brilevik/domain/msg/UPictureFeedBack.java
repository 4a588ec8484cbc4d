/*
 * Message of type PICTURE_FEEDBACK carrying a camera number and a picture URL; execute is empty,
 * so the object only carries data.
 */
package com.brilevik.domain.msg;

public class UPictureFeedBack extends BaseMsg {

	private static final long serialVersionUID = -8918484433356194009L;
	private int cameraId;
	private String url;

	/**
	 * The only constructor, so both fields are set together when the message is built; the setters
	 * can replace either one later.
	 */
	public UPictureFeedBack(int cameraId, String url) {
		this.cameraId = cameraId;
		this.url = url;
	}

	@Override
	public int getType() {
		return MessageTypes.PICTURE_FEEDBACK;
	}

	@Override
	public void execute() throws Exception {
		
	}

	public int getCameraId() {
		return cameraId;
	}

	public void setCameraId(int cameraId) {
		this.cameraId = cameraId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	
	
}
