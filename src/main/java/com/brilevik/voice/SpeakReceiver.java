/*
 * Handles voice broadcasts: when the device is in a group call, it splits each packet and queues
 * the audio on Speaker. When not in a call, it instead asks the server to exit the group, at most
 * once every five seconds. For that exit request it uses the current team, or else the second
 * entry of the reloaded history. The request goes out as another broadcast to the app's own
 * package.
 */
package com.brilevik.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilevik.domain.model.Team;
import com.brilevik.domain.req.ReqTeamExit;
import com.brilevik.mvp.m.ITeamModel;
import com.brilevik.mvp.m.impl.TeamModel;
import com.brilevik.utility.InfoUtil;
import com.brilevik.utility.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class SpeakReceiver extends BroadcastReceiver {
    public final static String ACTION_VOICE_COMMUNICATION = "com.brilevik.voice.COMMUNICATION";

    /**
     * 最近一次向服务器请求退出组呼的时间
     */
    private static long lastSent = 0L;

    // 广播接收
    @Override
    public void onReceive(Context context, Intent intent) {
        ITeamModel model = TeamModel.getInstance();

        // 非组呼状态，不接收语音广播
        if (!model.getInTeamStatus()) {
            // 5秒钟以内已经通知过服务端退出组呼了
            if (System.currentTimeMillis() - lastSent < 5000) {
                // lastSent is static, so the five-second limit holds across receiver instances and
                // calls.
                return;
            }
            // Stamped before the team lookup, so a broadcast that finds no team still quiets the
            // next five seconds.
            lastSent = System.currentTimeMillis();

            // 通知服务器退出组呼状态
            Team currentTeam = model.getCurrentTeam();
            if (currentTeam == null) {
                // Falls back to the reloaded history and takes index 1, which needs at least two
                // entries.
                model.loadHistory();
                List<Team> historyTeams = model.getHistoryTeams();
                if (historyTeams != null && historyTeams.size() > 1) {
                    currentTeam = historyTeams.get(1);
                }
            }

            if (currentTeam != null) {
                // Team and device ids are turned into strings by concatenating them with "".
                ReqTeamExit reqTeamExit = new ReqTeamExit("" + currentTeam.getTeamId(), "" + InfoUtil.getDevice().getPk());
                Intent intent1 = new Intent("com.brilevik.network.SEND_REQUEST").putExtra("param", reqTeamExit);
                intent1.putExtra("tag", -1);
                // setPackage limits delivery of the request broadcast to this app.
                intent1.setPackage(InfoUtil.getApp().getPackageName());
                InfoUtil.getApp().sendBroadcast(intent1);
            }
            return;
        }

        // 尝试启动播放器
        if (!Speaker.isStarted()) {
            // The player starts on the first packet received while in a call.
            Speaker.startSpeaker();
        }

        byte[] buf = intent.getByteArrayExtra("pay_load");
        // The three header bytes are the minimum: byte 0 is skipped, and bytes 1 and 2 give the id
        // and extension lengths.
        if (buf == null || buf.length < 3) {
            LogUtil.d("语音广播接收器", "语音包长度异常");
            return;
        }
        // Java bytes are signed, so a length byte above 127 reads as negative and the next check
        // rejects it.
        int idLength = buf[1];
        int extLength = buf[2];
        // Example: length 10, id 2 and ext 1 give the id at bytes 3–4, ext at byte 5 and audio at
        // bytes 6–9.
        if (idLength < 0 || extLength < 0 || 3 + idLength + extLength > buf.length) {
            LogUtil.d("语音广播接收器", "语音包长度异常");
            return;
        }
        try {
            // UTF-8 is always supported, but the String constructor still forces a checked
            // exception.
            String userId = new String(buf, 3, idLength, "UTF-8");
            // Extension bytes are skipped, and everything after them is audio.
            byte[] audio = new byte[buf.length - 3 - idLength - extLength];
            System.arraycopy(buf, 3 + idLength + extLength, audio, 0, audio.length);
            Speaker.play(userId, audio);
        } catch (UnsupportedEncodingException e) {
            LogUtil.d("语音广播接收器", e);
        }
    }
}
