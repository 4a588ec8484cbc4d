/*
 * Wraps an iFlytek SpeechSynthesizer that speaks text with the local engine and the "xiaoyan"
 * voice. The constructor creates the synthesizer and sets parameters. start, pause, resume and
 * stop pass through to it, each guarded by its speaking state or a null check. Init failures show
 * a toast, and synthesis callbacks only write log entries.
 */
package com.brilevik.voice;

import android.content.Context;
import android.os.Bundle;

import com.ab.util.AbToastUtil;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.brilevik.utility.InfoUtil;
import com.brilevik.utility.LogUtil;

public class Tts {
    private SpeechSynthesizer mTts;
    /**
     * Passed to the engine as VOICE_NAME in setParam.
     */
    private String voicer = "xiaoyan";

    public Tts(Context mContext) {
        // Field initializers run before the constructor body, so mTtsInitListener is already set
        // here.
        mTts = SpeechSynthesizer.createSynthesizer(mContext, mTtsInitListener);
        setParam();
    }

    private void setParam() {
        // 清空参数
        mTts.setParameter(SpeechConstant.PARAMS, null);
        // 根据合成引擎设置相应参数
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
        // 设置合成语音参数
        mTts.setParameter(SpeechConstant.VOICE_NAME, voicer);
    }

    /**
     * 初始化语音设置
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // Only failure codes show a toast, which includes the numeric code; success is silent.
            if (code != ErrorCode.SUCCESS) {
                AbToastUtil.showToast(InfoUtil.getApp(), "TTS init Fail: Error Code" + code);
            }
        }
    };

    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {

        // Every callback of this listener only logs; completion errors are not inspected.
        @Override
        public void onSpeakBegin() {
            LogUtil.d(this, "start tts");
        }

        @Override
        public void onSpeakPaused() {
            LogUtil.d(this, "pause tts");
        }

        @Override
        public void onSpeakResumed() {
            LogUtil.d(this, "pause resume");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            LogUtil.d(this, "buffer progress :" + percent + " " + beginPos + " " + endPos + " " + info);
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            LogUtil.d(this, "speak progress :" + percent + " " + beginPos + " " + endPos);
        }

        @Override
        public void onCompleted(SpeechError error) {
            LogUtil.d(this, "pause completed");
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            LogUtil.d(this, "event  :" + eventType + " " + arg1 + " " + arg2);
        }
    };

    public void start(String text) {
        LogUtil.d(this, "start------" + text);
        // Null or whitespace-only text is ignored without any call to the engine.
        if (text != null && text.trim().length() > 0) {
            mTts.startSpeaking(text, mTtsListener);
        }
    }

    public void pause() {
        // Pausing only happens while speech is playing.
        if (mTts != null && mTts.isSpeaking()) {
            mTts.pauseSpeaking();
        }
    }

    public void resume() {
        LogUtil.d(this, "resume------" + mTts.isSpeaking());
        // Resume is only requested when nothing is speaking.
        if (mTts != null && !mTts.isSpeaking()) {
            mTts.resumeSpeaking();
        }
    }

    public void stop() {
        if (mTts != null) {
            mTts.stopSpeaking();
        }
    }
}
