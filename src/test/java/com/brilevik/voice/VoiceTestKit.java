package com.brilevik.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.List;

/** What the voice tests share: a microphone that hears a 440 Hz tone and a capture of what the AudioTracks play. */
class VoiceTestKit {
	static final double TONE_HZ = 440;
	static final int TONE_AMPLITUDE = 8000;

	static short toneSample(long n) {
		return (short) Math.round(TONE_AMPLITUDE * Math.sin(2 * Math.PI * TONE_HZ * n / C.samplesPerSec));
	}

	/**
	 * ShadowAudioRecord source: the tone as 16-bit little-endian PCM, handed out 10 ms at a time
	 * and no faster than a 16 kHz microphone records it.
	 */
	static class Tone implements ShadowAudioRecord.AudioRecordSource {
		private final long start = System.nanoTime();
		private long sample;

		@Override
		public int readInByteArray(byte[] pcm, int offset, int size, boolean blocking) {
			int n = Math.min(size / 2, C.samplesPerSec / 100);
			long wait = start + (sample + n) * 1000000000L / C.samplesPerSec - System.nanoTime();
			if (wait > 0) {
				try {
					Thread.sleep(wait / 1000000, (int) (wait % 1000000));
				} catch (InterruptedException e) {
					return AudioRecord.ERROR_INVALID_OPERATION;
				}
			}
			for (int i = 0; i < n; i++) {
				short s = toneSample(sample++);
				pcm[offset + 2 * i] = (byte) s;
				pcm[offset + 2 * i + 1] = (byte) (s >> 8);
			}
			return 2 * n;
		}
	}

	/** Encodes `frames` frames of the tone with the app's codec and returns the last one. */
	static byte[] encodeTone(int frames) {
		C.encReset();
		byte[] frame = null;
		long n = 0;
		for (int f = 0; f < frames; f++) {
			C.encPcm.clear();
			for (int i = 0; i < C.samplesPerFrame; i++) {
				short s = toneSample(n++);
				C.encPcm.put((byte) s).put((byte) (s >> 8));
			}
			int length = C.enc();
			if (length <= 0) {
				throw new AssertionError("enc() returned " + length);
			}
			frame = new byte[length];
			C.encStream.position(0).limit(length);
			C.encStream.get(frame);
		}
		return frame;
	}

	/** Every write to any AudioTrack, in order. */
	static class Played implements ShadowAudioTrack.OnAudioDataWrittenListener {
		private final List<byte[]> writes = new ArrayList<byte[]>();

		@Override
		public synchronized void onAudioDataWritten(AudioTrack track, byte[] pcm, AudioFormat format) {
			writes.add(pcm.clone());
		}

		synchronized int count() {
			return writes.size();
		}

		synchronized byte[] get(int i) {
			return writes.get(i);
		}
	}

	static short[] samples(byte[] pcm) {
		short[] s = new short[pcm.length / 2];
		for (int i = 0; i < s.length; i++) {
			s[i] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
		}
		return s;
	}

	static double rms(short[] s) {
		double sum = 0;
		for (short v : s) {
			sum += (double) v * v;
		}
		return Math.sqrt(sum / s.length);
	}

	static int zeroCrossings(short[] s) {
		int n = 0;
		for (int i = 1; i < s.length; i++) {
			if ((s[i - 1] < 0) != (s[i] < 0)) {
				n++;
			}
		}
		return n;
	}
}
