// Stand-in for iFlytek's SpeechError: the error SynthesizerListener.onCompleted gets; the stand-in never makes one.
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
