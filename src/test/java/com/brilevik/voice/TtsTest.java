/*
 * Checks Tts against the speech engine it holds in mTts: blank text is not spoken, other text
 * starts speech, pause and resume switch it off and on, and resume after stop does not restart it.
 */
package com.brilevik.voice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TtsTest {

	@Test
	public void speaksNonBlankTextPausesResumesAndStops() {
		Tts tts = new Tts(RuntimeEnvironment.getApplication());
		SpeechSynthesizer engine = ReflectionHelpers.getField(tts, "mTts");
		// A space and a tab alone count as blank.
		tts.start(" \t");
		assertFalse(engine.isSpeaking());
		tts.start("Turn left");
		assertTrue(engine.isSpeaking());
		tts.pause();
		assertFalse(engine.isSpeaking());
		tts.resume();
		assertTrue(engine.isSpeaking());
		tts.stop();
		tts.resume();
		assertFalse(engine.isSpeaking());
	}
}
