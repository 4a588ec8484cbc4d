/*
 * Static front for the record and play threads: recording hands encoded frames to a listener, and
 * each play call starts the player if needed and queues one packet. playLoss first drops the
 * oldest queued packets when the queue is long.
 */
package com.brilevik.voice;

public class AudioCodec {
	public static void recordStart(StreamListener streamListener) {
		RecordThread.start(streamListener);
	}

	public static void recordStop() {
		RecordThread.stop();
	}

	public static void release() {
		RecordThread.stop();
		PlayThread.stop();
	}

	public static void playDirect(byte[] stream, int offset, int length) {
		PlayThread.start();
		PlayThread.play(stream, offset, length);
	}

	public static void playDirect(byte[] stream) {
		playDirect(stream, 0, stream.length);
	}

	public static void playLoss(byte[] stream, int offset, int length) {
		PlayThread.start();
		PlayThread.shrink();
		PlayThread.play(stream, offset, length);
	}

	public static void playLoss(byte[] stream) {
		playLoss(stream, 0, stream.length);
	}
}
