/*
 * Plays queued encoded packets on one background thread that decodes each one and writes the PCM
 * to a voice-call AudioTrack. play copies a packet into a shared list and wakes the thread. Under
 * the class lock, the thread alternates between a buffering stage and a playing stage. Buffering
 * waits until at least bufferMin packets are queued or bufferTime ms have passed, and playing
 * takes packets until the list is empty. stop clears the thread field, wakes the thread and joins
 * it, and the thread then stops and releases the track.
 */
package com.brilevik.voice;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

class PlayThread {
	private static Thread thread;
	/**
	 * Guarded by the class lock; play appends to the end and the thread removes from the front.
	 */
	private static List<byte[]> buffer = new LinkedList<byte[]>();

	private static void threadRun() {
		C.decReset();
		AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
				C.samplesPerSec, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, AudioTrack.getMinBufferSize(
						C.samplesPerSec, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT),
				AudioTrack.MODE_STREAM);
		audioTrack.play();
		// Stage 'b' buffers and stage 'p' plays.
		byte stage = 'b', currentStream[], playPcm[] = new byte[C.decPcm
				.capacity()];
		long expire = -1, now;

		while (true) {
			synchronized (PlayThread.class) {
				// A null field is the stop signal set by stop.
				if (thread == null) {
					break;
				}
				now = System.currentTimeMillis();
				currentStream = null;
				if (stage == 'b') {
					if (buffer.isEmpty()) {
						try {
							// Waits with no timeout until play or stop calls notifyAll.
							PlayThread.class.wait();
						} catch (InterruptedException e) {
							throw new RuntimeException(e);
						}
						continue;
					} else {
						if (buffer.size() < bufferMin) {
							if (expire == -1) {
								// Starts the buffering deadline on first entry; later passes wait
								// out whatever time remains.
								expire = now + bufferTime;
								try {
									PlayThread.class.wait(expire - now);
								} catch (InterruptedException e) {
									throw new RuntimeException(e);
								}
								continue;
							} else if (now < expire) {
								try {
									PlayThread.class.wait(expire - now);
								} catch (InterruptedException e) {
									throw new RuntimeException(e);
								}
								continue;
							} else {
								expire = -1;
								stage = 'p';
							}
						} else {
							expire = -1;
							stage = 'p';
						}
					}
				} else {
					// The playing stage drains the list and returns to buffering once it is empty.
					if (buffer.isEmpty()) {
						stage = 'b';
					} else {
						currentStream = buffer.remove(0);
					}
				}
				if (currentStream == null || currentStream.length == 0) {
					continue;
				}
			}

			// Decoding runs outside the lock, so play can queue packets meanwhile.
			C.decStream.clear();
			C.decStream.put(currentStream);
			// dec returns a sample count; a negative count is an error and zero yields nothing, so
			// both cases are skipped.
			int decResult = C.dec(currentStream.length);
			if (decResult < 0) {
				Log.e("AudioCodec", "decode: error " + decResult);
				continue;
			} else if (decResult == 0) {
				continue;
			}
			// Samples become bytes, so 960 samples give 1920 bytes; anything beyond the 3840-byte
			// decPcm is cut.
			decResult = decResult * Short.SIZE / Byte.SIZE;
			if (decResult > C.decPcm.capacity()) {
				Log.e("AudioCodec", "decode: stream too long " + decResult);
				decResult = C.decPcm.capacity();
			}
			C.decPcm.clear();
			C.decPcm.get(playPcm, 0, decResult);
			audioTrack.write(playPcm, 0, decResult);
		}

		audioTrack.stop();
		audioTrack.release();
	}

	static synchronized void start() {
		if (thread == null) {
			thread = new Thread("audio codec play") {
				public void run() {
					PlayThread.threadRun();
				}
			};
			thread.start();
		}
	}

	/**
	 * The lock is released before join, so the player can take it, see the null field and exit;
	 * notifyAll wakes it from any wait.
	 */
	static void stop() {
		Thread t;
		synchronized (PlayThread.class) {
			if (thread == null) {
				return;
			}
			t = thread;
			thread = null;
			PlayThread.class.notifyAll();
		}
		try {
			t.join();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Copies the range, so callers may reuse their array. Null or zero-length input is ignored, a
	 * range outside the array throws, and packets over 3840 bytes are cut.
	 */
	static synchronized void play(byte[] source, int offset, int length) {
		if (source == null || length == 0) {
			return;
		} else if (offset < 0 || source.length <= offset
				|| offset + length < offset || source.length < offset + length) {
			throw new RuntimeException();
		}
		if (length > C.decStream.capacity()) {
			Log.e("AudioCodec", "play(): stream too long " + length);
			length = C.decStream.capacity();
		}
		byte[] copy = new byte[length];
		System.arraycopy(source, offset, copy, 0, length);
		buffer.add(copy);
		PlayThread.class.notifyAll();
	}

	static synchronized void shrink() {
		// Only when more than 6 packets are queued are the oldest dropped, down to 4; with 9
		// queued, 5 are removed.
		if (buffer.size() > bufferMax) {
			while (buffer.size() > bufferMax - bufferShrink) {
				buffer.remove(0);
			}
		}
	}

	private static final int bufferTime = 60;
	private static final int bufferMin = 1;
	private static final int bufferShrink = 2;
	private static final int bufferMax = 6;
}
