package com.brilevik.voice;

import java.nio.ByteBuffer;

/**
 * Callback that receives one encoded audio frame in a ByteBuffer.
 */
public interface StreamListener {
    void onStream(ByteBuffer stream);
}
