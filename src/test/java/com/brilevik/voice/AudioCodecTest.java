/*
 * Robolectric's audio shadows take the place of the hardware: ShadowAudioRecord reads the test
 * tone, and a listener captures every AudioTrack write. Both are set up before each test and
 * removed after it, together with releasing AudioCodec. The tests check the encoded frame sizes,
 * the level and pitch of the decoded tone, and that playback goes on after a packet the decoder
 * rejects. They also check that recording can start again after a failed read has ended the record
 * thread.
 */
package com.brilevik.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import com.brilevik.lite.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** AudioCodec records and encodes a tone with the native Opus codec, then decodes and plays it. */
@RunWith(RobolectricTestRunner.class)
public class AudioCodecTest {
	private final VoiceTestKit.Played played = new VoiceTestKit.Played();

	@Before
	public void setUp() {
		ShadowAudioRecord.setSource(new VoiceTestKit.Tone());
		ShadowAudioTrack.addAudioDataListener(played);
	}

	@After
	public void tearDown() {
		AudioCodec.release();
		ShadowAudioTrack.removeAudioDataListener(played);
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void aRecordedOpusFrameComesBackAs960Samples() throws Exception {
		// onStream is not called on the test thread, which only polls the list, so the list is
		// synchronized.
		final List<byte[]> frames = Collections.synchronizedList(new ArrayList<byte[]>());
		AudioCodec.recordStart(new StreamListener() {
			@Override
			public void onStream(ByteBuffer stream) {
				byte[] frame = new byte[stream.remaining()];
				stream.get(frame);
				frames.add(frame);
			}
		});
		Waits.until("8 encoded frames", () -> frames.size() >= 8);
		AudioCodec.recordStop();
		final int n = frames.size();
		for (byte[] frame : frames) {
			// compressed: well under the 1920 bytes of the 60 ms PCM frame
			assertTrue("frame of " + frame.length + " bytes", frame.length > 0 && frame.length < C.encPcmBytes / 4);
		}

		for (byte[] frame : frames) {
			AudioCodec.playDirect(frame);
		}
		// Each frame given to playDirect becomes one AudioTrack write, so the test waits for n
		// writes.
		Waits.until(n + " decoded frames", () -> played.count() >= n);
		// playLoss with the last frame must add exactly one more write, and the assert after the
		// wait checks that the count is exactly n + 1.
		AudioCodec.playLoss(frames.get(n - 1));
		Waits.until("the frame queued by playLoss", () -> played.count() >= n + 1);
		assertEquals(n + 1, played.count());

		// i runs up to n inclusive, so the frame from playLoss is checked too; every write must
		// hold exactly C.samplesPerFrame samples.
		for (int i = 0; i <= n; i++) {
			short[] pcm = VoiceTestKit.samples(played.get(i));
			assertEquals("samples of frame " + i, C.samplesPerFrame, pcm.length);
			if (i < 2) {
				continue; // the codec's start-up
			}
			// the tone again: RMS 8000 / sqrt(2) = 5657, and 440 Hz crosses zero 52.8 times in 60 ms
			double rms = VoiceTestKit.rms(pcm);
			int crossings = VoiceTestKit.zeroCrossings(pcm);
			// A level within 20% of 5657 means about 4526 to 6788; the crossing range 48 to 58
			// brackets the expected 52.8.
			assertTrue("RMS " + rms + " of frame " + i, Math.abs(rms / 5657 - 1) < 0.2);
			assertTrue(crossings + " zero crossings in frame " + i, crossings >= 48 && crossings <= 58);
		}
	}

	@Test
	public void playsOnAfterAPacketTheDecoderRejects() throws Exception {
		AudioCodec.playDirect(new byte[] { 3 }); // code 3 without its frame count
		AudioCodec.playDirect(VoiceTestKit.encodeTone(3));
		Waits.until("the good packet played", () -> played.count() > 0);
		// Exactly one write: the rejected packet played nothing, and the decoder still accepted
		// the next packet.
		assertEquals(1, played.count());
	}

	@Test
	public void recordsAgainAfterAFailedRead() throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] pcm, int offset, int size, boolean blocking) {
				// Every read fails, which must end the record thread.
				return AudioRecord.ERROR_INVALID_OPERATION;
			}
		});
		final int[] frames = new int[1];
		StreamListener count = stream -> frames[0]++;
		AudioCodec.recordStart(count);
		// The record thread is recognised by its name; the second recordStart below must start a
		// new thread after this one has ended.
		Waits.until("the record thread to end", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().equals("audio codec record")));
		ShadowAudioRecord.setSource(new VoiceTestKit.Tone());
		AudioCodec.recordStart(count);
		Waits.until("a recorded frame", () -> frames[0] > 0);
	}
}
