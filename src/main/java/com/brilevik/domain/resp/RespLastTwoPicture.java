package com.brilevik.domain.resp;

import java.io.Serializable;

/**
 * Reply shaped {"code":"100","desc":"","pics":{"url1":"...","url2":"..."}}. Each url is a file
 * name whose part before the first '_' is the epoch ms the picture was taken.
 */
public class RespLastTwoPicture extends Resp {

	private static final long serialVersionUID = -6928705531870471265L;

	private Pictures pics;

	public Pictures getPics() {
		return pics;
	}

	// url1 前摄像头，url2 后摄像头
	public static class Pictures implements Serializable {

		private static final long serialVersionUID = 1130385728719514936L;

		private String url1;
		private String url2;

		public String getUrl1() {
			return url1;
		}

		public String getUrl2() {
			return url2;
		}
	}
}
