/*
 * Records voice-communication audio on one background thread, collects 1920-byte frames, encodes
 * each one and passes the encoded bytes to the listener given to start. start creates a thread
 * only when none is running. stop clears the thread field under the class lock and joins; the loop
 * releases the AudioRecord when it sees the field cleared. A failed read clears the field the same
 * way, so the next pass releases the recorder and ends.
 */
package com.brilevik.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

class RecordThread {
	private static Thread thread;
	private static StreamListener streamListener;

	private static void threadRun() {
		byte pcm[] = new byte[C.encPcmBytes];
		int pcmP = 0;
		AudioRecord audioRecord = new AudioRecord(
				MediaRecorder.AudioSource.VOICE_COMMUNICATION,
				C.samplesPerSec, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, C.audioRecordBufBytes);
		audioRecord.startRecording();
		C.encReset();

		long expectTime = System.currentTimeMillis(), sleepTime;
		while (true) {
			sleepTime = expectTime - System.currentTimeMillis();
			if (sleepTime < 0) {
				sleepTime = 0;
			}
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			expectTime = System.currentTimeMillis() + C.threadInterval;

			// The stop signal is checked once per pass, before each read.
			synchronized (RecordThread.class) {
				if (thread == null) {
					audioRecord.stop();
					audioRecord.release();
					break;
				}
			}

			int readResult = audioRecord.read(pcm, pcmP, pcm.length - pcmP);
			if (readResult < 0) {
				// A failed read ends recording as stop() does, so a later start() records again.
				synchronized (RecordThread.class) {
					if (thread == Thread.currentThread()) {
						thread = null;
					}
				}
				continue;
			}
			pcmP += readResult;
			if (pcmP < pcm.length) {
				continue;
			}

			C.encPcm.clear();
			C.encPcm.put(pcm);

			readResult = C.enc();
			if (readResult < 0) {
				throw new RuntimeException("" + readResult);
			} else if (readResult > 0) {
				// Zero-length output sends nothing to the listener.
				C.encStream.position(0).limit(readResult);
				streamListener.onStream(C.encStream);
			}

			pcmP = 0;
			expectTime = System.currentTimeMillis();
		}
	}

	static synchronized void start(final StreamListener streamListener) {
		if (RecordThread.thread == null) {
			RecordThread.streamListener = streamListener;
			RecordThread.thread = new Thread("audio codec record") {
				public void run() {
					RecordThread.threadRun();
				}
			};
			RecordThread.thread.start();
		}
	}

	static void stop() {
		Thread t;
		synchronized (RecordThread.class) {
			if (RecordThread.thread == null) {
				return;
			}
			t = RecordThread.thread;
			RecordThread.thread = null;
		}
		try {
			t.join();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		synchronized (RecordThread.class) {
			// The listener is cleared only after join returns, once the recording loop has ended.
			RecordThread.streamListener = null;
		}
	}
}
