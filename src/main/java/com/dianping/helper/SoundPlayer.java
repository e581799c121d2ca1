package com.dianping.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dianping.app.AppConfig;

/**
 * Singleton sound player. Plays a sound resource a given number of times at maximum music volume.
 *
 */
public class SoundPlayer {

    /**
     * All state is static, so every call shares one player, one saved volume and one loop count.
     */
    private static SoundPlayer instance;
    private static MediaPlayer mediaPlayer;
    private static AudioManager audioManager;
    private static int loopCount = 2;
    private static int originalVolume = -1;

    public static synchronized SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    /**
     * Play the desired sound
     *
     */
    public void play(Context context, int resource) {

        // Plays the sound loopCount times, which is 2 unless changed.
        playLooped(context, resource, loopCount);
    }

    /**
     * Play the desired sound
     *
     */
    public void playLooped(Context context, int resource, final int loops) {

        // Starting a new sound releases any previous player, which cuts off a sound that is still
        // playing.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
        }

        // The volume is saved (unless a saved volume is still pending restore) and raised to maximum
        // only when sound is not muted. When muted, the sound plays at the current volume.
        if (!AppConfig.isSoundMuted()) {
            // 备份音量
            if (originalVolume < 0) {
                originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
            // 获取最大音量
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // 设置音量
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
        }

        mediaPlayer = MediaPlayer.create(context, resource);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // Starts at 1 because the start() below is the first pass. With loops 2 the sound
            // plays twice; with loops 1 or less it plays once.
            int playedCount = 1;

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (playedCount < loops) {
                    mediaPlayer.start();
                    playedCount++;
                } else {
                    // 恢复音量
                    if (audioManager != null) {
                        if (originalVolume >= 0) {
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                            originalVolume = -1;
                        }
                    }
                    // After the last pass the player is released and nulled, so stop() then finds
                    // no player.
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
        mediaPlayer.start();
    }

    /**
     * Restore the volume and stop the player
     */
    public void stop() {
        // 恢复音量
        if (audioManager != null && originalVolume >= 0) {
            // Restores the volume saved by the last non-muted play.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
            originalVolume = -1;
        }
        // Copied to a local because the completion callback may null the field.
        MediaPlayer player = mediaPlayer;
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            mediaPlayer = null;
        }
    }

    /**
     * Protected so that callers go through getInstance().
     */
    protected SoundPlayer() {
    }

}
