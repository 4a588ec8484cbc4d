/*
 * Plays incoming voice packets through one worker thread. play(String, byte[]) appends packs to a
 * shared list and wakes the worker, which waits for packs, holds while paused, and decodes each
 * pack through C. Decoded 16-bit samples go to a lazily created streaming AudioTrack.
 * shutdownSpeaker cancels the worker and releases the track, and startSpeaker builds a new worker.
 * The stopping flag and the class lock keep shutdown from freeing the track while a write is in
 * progress.
 */
package com.brilevik.voice;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.brilevik.utility.LogUtil;

import java.nio.Buffer;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Speaker {
    private static final String TAG = "对讲播放器";

    /**
     * The producer side and the worker share this list; every access takes its monitor, which is
     * also the wait/notify object.
     */
    private static LinkedList<AudioPack> buffer = new LinkedList<AudioPack>();
    private static AudioTrack player;
    private static volatile boolean stopping;// 是否停止
    private static volatile boolean pause;// 是否暂停
    private static volatile boolean mute;// 是否静音
    private static ExecutorService service;// 播放语音线程
    private static Future<Void> playFuture;

    /**
     * Both fields become null in shutdownSpeaker, so the next packet after a shutdown makes the
     * receiver call startSpeaker again.
     */
    public static boolean isStarted() {
        return playFuture != null && service != null;
    }

    public static void play(String userId, byte[] audio) {
        // While muted, packs are dropped rather than queued, so nothing is replayed after
        // unmuting.
        if (!mute) {
            AudioPack pack = new AudioPack();
            pack.data = audio;
            pack.userId = userId;
            synchronized (buffer) {
                buffer.add(pack);
                buffer.notifyAll();
            }
        }
    }

    public static void setMute(boolean mute) {
        Speaker.mute = mute;
    }

    public static boolean isMute() {
        return mute;
    }

    public static void setPause(boolean pause) {
        Speaker.pause = pause;
    }

    public static boolean isPause() {
        return pause;
    }

    private static void play(AudioPack pack) {

        // 停止中的状态
        if (!stopping) {
            LogUtil.d(TAG, "正在播放 ... ...");

            // Created on the first decoded pack: mono 16-bit PCM at C.samplesPerSec, minimum
            // buffer size, streaming mode.
            if (player == null) {
                int minBuffSize = AudioTrack.getMinBufferSize(C.samplesPerSec, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
                player = new AudioTrack(AudioManager.STREAM_MUSIC, C.samplesPerSec, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minBuffSize, AudioTrack.MODE_STREAM);
                player.play();
            }

            ((Buffer) C.decStream).clear();// 重置码流缓冲区
            // 填入PT媒体包
            C.decStream.put(pack.data);
            int samples = C.dec(pack.data.length);// 解码PCM采样
            LogUtil.d(TAG, "采样大小： " + samples);

            // A negative count ends the whole speaker from the worker itself; cancel(true)
            // interrupts this thread, so its loop ends.
            if (samples < 0) {
                LogUtil.d(TAG, "PCM Samples -> " + samples + ", 值异常。");
                shutdownSpeaker();
            } else if (samples == 0) {
                // PCM还没有足够的采样值，摒弃当前循环，继续接收PT媒体包。
            } else {
                // 采样大小是16位，即2个字节
                int size = 2 * samples;

                // PCM采样过大，重置为PCM大小。
                if (size > C.decPcm.capacity()) {
                    // Example: capacity 640 and 400 samples give size 800, which is cut to 640.
                    LogUtil.d(TAG, "解码器提醒：码流太大了 -> " + size);
                    size = C.decPcm.capacity();
                }

                // 输出数据
                ((Buffer) C.decPcm).clear();
                // The array has full capacity, so get with size, never more than capacity, fits.
                byte[] buf = new byte[C.decPcm.capacity()];
                C.decPcm.get(buf, 0, size);

                // Checked again because shutdownSpeaker() may run on another thread while
                // decoding. The lock keeps it from releasing the player during the write.
                synchronized (Speaker.class) {
                    if (!stopping && player != null) {
                        player.write(buf, 0, size);
                    }
                }
            }
        }
    }

    /**
     * Sets stopping first, so a pack being decoded skips its write. It then cancels the worker and
     * shuts the executor down, and releases the track under the class lock. Clearing stopping at
     * the end allows a later startSpeaker. Packs still queued stay in buffer.
     */
    public static void shutdownSpeaker() {
        if (!stopping) {
            stopping = true;

            if (playFuture != null) {
                // Passing true interrupts the worker thread, which ends its loop.
                playFuture.cancel(true);
                playFuture = null;
            }

            if (service != null) {
                service.shutdown();
                service = null;
            }

            synchronized (Speaker.class) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
            }

            stopping = false;
        }
    }

    // 启动对讲播放器
    public static void startSpeaker() {
        // Callers check isStarted first, as SpeakReceiver does.
        C.decReset();// 重置解码器
        service = Executors.newSingleThreadExecutor();
        playFuture = service.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // 从缓冲区取出语音包放到List去处理
                while (!Thread.currentThread().isInterrupted()) {
                    synchronized (buffer) {
                        // The wait sits inside a loop so a spurious wakeup cannot pass on an empty
                        // list.
                        while (buffer.size() <= 0) {
                            buffer.wait();
                        }
                    }

                    // 暂停时等待，缓存的包在恢复后继续播放
                    while ( pause ) {
                        Thread.sleep(20);
                    }

                    AudioPack temp = null;
                    synchronized (buffer) {
                        // The lock is dropped after waiting. This worker is the only remover, so
                        // the list is still non-empty here.
                        temp = buffer.remove(0);
                    }

                    if (temp != null) {
                        play(temp);
                    }
                }
                return null;
            }
        });
    }
}
