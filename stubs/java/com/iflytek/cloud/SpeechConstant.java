// Stand-in for iFlytek's SpeechConstant: the parameter names and values Tts passes to setParameter.
package com.iflytek.cloud;

public class SpeechConstant {
	public static final String PARAMS = "params";
	public static final String ENGINE_TYPE = "engine_type";
	public static final String TYPE_LOCAL = "local";
	public static final String VOICE_NAME = "voice_name";
}
