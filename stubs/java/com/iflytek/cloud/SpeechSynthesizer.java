// Stand-in for iFlytek's SpeechSynthesizer: makes no sound. startSpeaking reports the begin at once and the
// completion (with a null error) in a later turn of the main Looper; a pause holds the completion back until
// resumeSpeaking, and stopSpeaking drops it. isSpeaking is true from the begin to the completion, except while paused.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private SynthesizerListener listener;
	private boolean speaking;
	private boolean paused;
	private final Runnable done = new Runnable() {
		@Override
		public void run() {
			speaking = false;
			listener.onCompleted(null);
		}
	};

	private SpeechSynthesizer() {
	}

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		listener.onInit(ErrorCode.SUCCESS);
		return synthesizer;
	}

	/** Accepted and ignored: there is no engine to set up. */
	public void setParameter(String key, String value) {
	}

	/** Replaces any text still being spoken. */
	public void startSpeaking(String text, SynthesizerListener listener) {
		handler.removeCallbacks(done);
		this.listener = listener;
		speaking = true;
		paused = false;
		listener.onSpeakBegin();
		handler.post(done);
	}

	public boolean isSpeaking() {
		return speaking && !paused;
	}

	public void pauseSpeaking() {
		if (isSpeaking()) {
			handler.removeCallbacks(done);
			paused = true;
			listener.onSpeakPaused();
		}
	}

	public void resumeSpeaking() {
		if (speaking && paused) {
			paused = false;
			listener.onSpeakResumed();
			handler.post(done);
		}
	}

	public void stopSpeaking() {
		handler.removeCallbacks(done);
		speaking = false;
		paused = false;
	}
}
