/*
 * Plays a file of fixed 38-byte codec frames through TiklCodec on its own thread, then reports
 * completion to a handler on the main looper. startPlaying stops every other player through the
 * shared static keepRunning flag, sets keepRunning and isPlaying, and starts a thread that
 * executes run. The loop ends when the frame count runs out, when stopPlaying clears isPlaying, or
 * when forceStopAll clears keepRunning. playbackHandler is static, so the handler from the most
 * recent startPlaying call receives callbacks from any instance.
 */
package mobi.normerio.lib.im;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenviro.arcvoice.ArcAudioRecorderHandler;
import com.zenviro.arcvoice.ArcError;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;

import mobi.normerio.lib.audio.TiklCodec;

public class TiklAudioFilePlayer implements Runnable {
    private static final String TAG = TiklAudioFilePlayer.class.getSimpleName();
    /**
     * Shared by all instances; clearing it stops every playing loop.
     */
    private static volatile boolean keepRunning = false;
    private static ArcAudioRecorderHandler playbackHandler;
    private String filePath;
    private volatile boolean isPlaying = false;
    private File readFile;


    public TiklAudioFilePlayer(String filePath) {
        this.filePath = filePath;
        readFile = new File(filePath);
    }

    /**
     * Clears the shared flag and waits 100 ms so running loops can notice it. It does not wait for
     * their threads to end.
     */
    public static void forceStopAll() {
        keepRunning = false;
        keepRunning = false;

        //Give running players some time to stop
        try {
            Thread.sleep(100);
        } catch (Exception e) {

        }

        Log.v(TAG, "Force Stopped All Players and Recorders...");

    }

    /**
     * Posts to the main thread. playbackHandler is read when the post runs, so it may be a handler
     * set after this player started.
     */
    private void invokeStopCallBack(final boolean isNaturalFinish) {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playbackHandler != null) {
                    playbackHandler.onAudioPlaybackFinished(filePath, isNaturalFinish);
                }
            }
        });
    }

    /**
     * Integer division drops a trailing partial frame. For example, 3,800 bytes gives 100 frames,
     * which is 2,000 ms.
     */
    public int getDuration() {
        long approxFrames;
        try {
            approxFrames = readFile.length() / 38;
        } catch (Exception e) {
            return 0;
        }
        // Each 38-byte frame holds 20 ms of audio
        return (int) (approxFrames * 20);
    }

    public void run() {
        BufferedInputStream reader = null;
        int numFrames;
        byte[] frame = new byte[38];

        TiklCodec player = new TiklCodec();
        boolean naturalFinish = false;

        try {

            reader = new BufferedInputStream(new FileInputStream(readFile));
            // Files shorter than 38 bytes give 0 frames, which ends playback before the loop, but
            // startPlayer is still called.
            numFrames = (int) (readFile.length() / 38);
            if (numFrames <= 0) {
                isPlaying = false;
                naturalFinish = true;
            }
            player.startPlayer();
            Log.e(TAG, "Audio File Player started....");
            while (isPlaying && keepRunning) {
                try {
                    reader.read(frame);
                    player.playFrame(frame);
                    // Counting down the frames ends the loop after exactly numFrames reads.
                    if (--numFrames == 0) {
                        isPlaying = false;
                        naturalFinish = true;
                    }

                } catch (EOFException e) {
                    isPlaying = false;
                    naturalFinish = true;
                }
            }

            //Finish playing off the frames...
            for (int i = 0; i < 20; ++i) {
                if (keepRunning) {
                    Thread.sleep(25);
                }
            }

            Log.v(TAG, "Finished playing audio file...");


            reader.close();

            Log.d(TAG, "ended player loop");
            invokeStopCallBack(naturalFinish);


        } catch (Exception t) {
            Log.e(TAG, "Player busted", t);
            // The failure callback runs directly on this player thread rather than being posted to
            // the main looper.
            playbackHandler.onAudioPlaybackFailed(filePath, ArcError.RECORDING_PLAYBACK_FAILURE);
        } finally {
            // Runs on every path, so the codec is always stopped.
            player.stopPlayer();
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {

                }
            }
            Log.v(TAG, "TiKLCode Player is stopped...");
            isPlaying = false;
            Log.d(TAG, "Player finished...");
        }
    }

    public void startPlaying(ArcAudioRecorderHandler handler) {
        playbackHandler = handler;
        // A second call on the same instance while it is playing only replaces the handler.
        if (isPlaying) {
            Log.v(TAG, "Already Playing..");
            return;
        }
        // The 100 ms wait in forceStopAll happens on the caller's thread, before the new thread
        // starts.
        forceStopAll();
        keepRunning = true;
        isPlaying = true;
        new Thread(this).start();
    }


    /**
     * Affects only this instance. The loop exits at its next check, and the callback then reports
     * naturalFinish false unless the last frame had already been reached.
     */
    public void stopPlaying() {
        isPlaying = false;
    }

}
