/*
 * Records microphone audio on a single-thread executor, encodes it frame by frame, and sends each
 * frame to a given listener or over UDP with a small id header. startRecording pauses the speaker,
 * opens an AudioRecord, and loops about every 10 ms, filling a 1920-byte buffer until a full frame
 * is ready for encoding. stopRecording resumes the speaker, sets the volatile stop flag, and waits
 * one frame plus one interval. It then cancels the task and releases the recorder and executor.
 * The loop calls stopRecording itself when it ends on a read or encode error.
 */
package com.brilevik.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

import com.brilevik.network.UDPCore;
import com.brilevik.utility.InfoUtil;
import com.brilevik.utility.LogUtil;

import java.net.DatagramPacket;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 对讲录音机
 */
public class Microphone {
    private static final String TAG = "对讲录音机";
    private static ExecutorService service;
    private static Future<Void> future;
    @SuppressWarnings("deprecation")
    private static AudioRecord recorder;
    /**
     * Volatile so that the recording task sees a stop request between its steps.
     */
    private static volatile boolean stop = false;

    /** 开始录音 */
    public static void startRecording(final StreamListener listener) {
        Speaker.setPause(true);
        stop = false;
        // Each call makes a new executor, and the statics hold only the latest task and recorder,
        // so stopRecording is expected to run between starts.
        service = Executors.newSingleThreadExecutor();
        future = service.submit(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                C.encReset();
                byte[] encPcm = new byte[C.encPcmBytes];
                int encPcmP = 0;

                // The AudioRecord buffer is the platform minimum for 16 kHz mono 16-bit input.
                int minRecordBuffer = AudioRecord.getMinBufferSize(C.samplesPerSec, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                recorder = new AudioRecord(AudioSource.MIC, C.samplesPerSec, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minRecordBuffer);
                recorder.startRecording();

                long sleeptime;
                long expectTime = System.currentTimeMillis();
                while (!stop) {
                    // Sleeps until the expected time; after a full frame, expectTime is reset to
                    // now, so the next read starts at once.
                    sleeptime = expectTime - System.currentTimeMillis();
                    if (sleeptime > 0) {
                        Thread.sleep(sleeptime);
                    }
                    expectTime = System.currentTimeMillis() + C.threadInterval;
                    // 结束
                    if (stop) {
                        break;
                    }
                    // 录音
                    int recordLen = recorder.read(encPcm, encPcmP, encPcm.length - encPcmP);
                    if (stop) {
                        break;
                    }
                    if (recordLen < 0) {
                        LogUtil.d(TAG, "缓冲读取出错 -> " + recordLen);
                        // A negative read ends the loop, and the check after the loop then stops
                        // and releases the recording.
                        break;
                    }
                    encPcmP += recordLen;
                    if (encPcmP < encPcm.length) {
                        continue;
                    }
                    // The complete frame is copied into the native input buffer before enc runs.
                    C.encPcm.clear();
                    C.encPcm.put(encPcm);
                    // 编码
                    recordLen = C.enc();
                    if (recordLen < 0) {
                        LogUtil.d(TAG, "编码出错 -> " + recordLen);
                        break;
                    }
                    // The output is limited to the encoded length, so the listener sees only this
                    // frame.
                    C.encStream.position(0).limit(recordLen);
                    // 发送数据
                    if (listener != null) {
                        listener.onStream(C.encStream);
                    } else {
                        // Without a listener, frames go out over UDP through send.
                        defaultListener.onStream(C.encStream);
                    }
                    encPcmP = 0;
                    expectTime = System.currentTimeMillis();
                }
                // Reached without a stop request only after an error, so cleanup happens here; a
                // stop request has already cleaned up.
                if (!stop) {
                    stopRecording();
                }
                return null;
            }
        });
    }

    private static StreamListener defaultListener = new StreamListener() {

        @Override
        public void onStream(ByteBuffer encStream) {
            try {
                send(encStream);
            } catch (Exception e) {
                LogUtil.d(TAG, e);
            }
        }
    };

    public static void stopRecording() {
        Speaker.setPause(false);
        stop = true;
        try {
            // A 70 ms wait, one frame plus one interval, gives the loop time to notice the flag
            // before the recorder is released.
            Thread.sleep(C.msPerFrame + C.threadInterval);
        } catch (Exception e) {
        }
        // 取消任务
        if (future != null) {
            // cancel(false) does not interrupt the task; the stop flag is what ends the loop.
            future.cancel(false);
            future = null;
        }
        // 停止录音
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
            }
            try {
                recorder.release();
            } catch (Exception e) {
            }
            recorder = null;
        }
        // 结束线程
        if (service != null) {
            service.shutdown();
            service = null;
        }
    }

    /**
     * 将编码后的语音数据加上用户ID和车队ID组成的头部，通过UDP发送
     */
    private static void send(ByteBuffer stream) throws Exception {
        // 数据
        final byte[] UDPData = new byte[548];
        // The header plus the frame must fit in the 548-byte array, or put throws
        // BufferOverflowException.
        ByteBuffer UDPDataBuffer = ByteBuffer.wrap(UDPData);
        // 用户ID长度
        byte[] userId;
        // The device key is used as the user id when a device is set, otherwise the user key; both
        // are sent as their string form in UTF-8.
        if (InfoUtil.getDevice() != null) {
            userId = (InfoUtil.getDevice().getPk() + "").getBytes("UTF-8");
        } else {
            userId = (InfoUtil.getUser().getPk() + "").getBytes("UTF-8");
        }
        byte[] teamId = (InfoUtil.getCurrentTeam().getTeamId() + "").getBytes("UTF-8");
        byte[] header = new byte[3 + userId.length + teamId.length];
        // Layout is type 1, user id length, team id length, then both ids; user 42 and team 7 give
        // 1, 2, 1, '4', '2', '7'.
        header[0] = 1;
        header[1] = (byte) userId.length;
        header[2] = (byte) teamId.length;
        System.arraycopy(userId, 0, header, 3, userId.length);
        System.arraycopy(teamId, 0, header, 3 + userId.length, teamId.length);

        // 加入头部，前三个字节为类型、用户ID长度和车队ID长度
        UDPDataBuffer.put(header, 0, header.length);
        // 加入语音内容
        UDPDataBuffer.put(stream);

        UDPDataBuffer.flip();

        // 发送UDP数据包
        DatagramPacket sendPacket = new DatagramPacket(UDPData, stream.limit() + header.length);
        sendPacket.setSocketAddress(InfoUtil.getUdpServer());
        UDPCore.getInstance().send(sendPacket);
    }
}
