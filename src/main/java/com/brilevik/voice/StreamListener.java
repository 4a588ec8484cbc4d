package com.brilevik.voice;

import java.nio.ByteBuffer;

/**
 * Callback that receives PCM audio in a ByteBuffer.
 */
public interface StreamListener {
    void onStream(ByteBuffer pcm);
}
