/*
 * Holds codec frame sizes and four direct buffers shared with the native library, which is loaded
 * and initialized once when the class first loads. For recording, callers fill encPcm, call enc
 * and read the returned number of bytes from encStream. For playback they fill decStream, call dec
 * and read decPcm.
 */
package com.brilevik.voice;

import java.nio.ByteBuffer;

class C {
	static final int samplesPerSec = 16000;
	static final int msPerFrame = 60;
	/**
	 * 16000 samples per second times 60 ms gives 960 samples per frame, which is 1920 bytes of
	 * 16-bit PCM and 3840 bytes for each decode buffer.
	 */
	static final int samplesPerFrame = samplesPerSec * msPerFrame / 1000;
	static final int encPcmBytes = samplesPerFrame * Short.SIZE / Byte.SIZE;
	static final int decPcmBytes = encPcmBytes * 2;
	static final int encStreamBytes = encPcmBytes;
	static final int decStreamBytes = encStreamBytes * 2;
	static final int audioRecordBufBytes = 1600;
	static final int threadInterval = 10;// 语音采集线程，停顿的时间，以毫秒为单位

	static ByteBuffer encPcm;
	static ByteBuffer encStream;
	static ByteBuffer decPcm;
	static ByteBuffer decStream;
	static {
		System.loadLibrary("audio_codec_opus");
		encPcm = ByteBuffer.allocateDirect(encPcmBytes);
		encStream = ByteBuffer.allocateDirect(encStreamBytes);
		decPcm = ByteBuffer.allocateDirect(decPcmBytes);
		decStream = ByteBuffer.allocateDirect(decStreamBytes);
		init(samplesPerSec, encPcm, encStream, decPcm, decStream);
	}

	static native int init(int sampleRate, ByteBuffer encPcm, ByteBuffer encStream, ByteBuffer decPcm, ByteBuffer decStream);

	static native void release();

	static native void encReset();

	static native int enc();

	static native void decReset();

	static native int dec(int streamLength);
}
