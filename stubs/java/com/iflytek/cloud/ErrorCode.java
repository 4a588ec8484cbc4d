// Stand-in for iFlytek's ErrorCode: the code InitListener.onInit gets on success.
package com.iflytek.cloud;

public class ErrorCode {
	public static final int SUCCESS = 0;
}
