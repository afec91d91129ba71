/*
 * Checks the voice-file format and the player that api.pwrd.sdk.speech relies on. compress feeds a
 * synthetic tone through AudioDataWriter in the order the speech code uses; one test parses the
 * result by hand and decodes it with Silk to measure fidelity. Other tests play files with
 * VoiceManage, covering the self-stop at the end, an early Stop on a pipe that is still being
 * written, and files whose header Open refuses.
 */
package com.fenbevo.voiceengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Voice files as api.pwrd.sdk.speech drives the engine: SpeechCompress writes them, SpeechPlayer plays them. */
@RunWith(RobolectricTestRunner.class)
public class VoiceFileTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** A 440 Hz tone at 16000 Hz. */
    private static short[] tone(int samples) {
        short[] s = new short[samples];
        for (int i = 0; i < samples; i++) s[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000));
        return s;
    }

    /** The calls of SpeechCompress.WriteCompressedAudio on a 16-bit little-endian recording. */
    private File compress(short[] samples) throws Exception {
        byte[] pcm = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            pcm[2 * i] = (byte) samples[i];
            pcm[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        File file = tmp.newFile();
        AudioDataWriter writer = new AudioDataWriter(16000);
        writer.SetDenoise(false);
        writer.Open(file.getPath());
        writer.PutTotalData(pcm);
        writer.StartWrite();
        writer.StopCompressFile();
        return file;
    }

    /**
     * Reads an unsigned 16-bit little-endian value, e.g. bytes 0x80, 0x3E give 16000.
     */
    private static int le16(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8;
    }

    @Test
    public void compressesARecordingIntoAVoiceFileThatDecodesToTheTone() throws Exception {
        short[] tone = tone(16000);
        byte[] file = Files.readAllBytes(compress(tone).toPath());

        // Header as asserted: byte 0 is 1, byte 1 the codec, bytes 2-3 the rate, byte 4 channels,
        // byte 5 frame milliseconds, bytes 6-7 the frame count. One second in 20 ms frames makes
        // 50 frames.
        assertEquals(1, file[0]);
        assertEquals(EncodeType.ACT_SILK.Value(), file[1]);
        assertEquals(16000, le16(file, 2));
        assertEquals(1, file[4]);
        assertEquals(20, file[5]);
        assertEquals(50, le16(file, 6));
        // The raw tone is 32000 bytes, so the file must stay under 10666.
        assertTrue(file.length < tone.length * 2 / 3);

        Silk silk = new Silk();
        silk.open(16000, Silk.GetBitrate(16000), Silk.GetComplexity(16000));
        short[] out = new short[1024];
        byte[] frame = new byte[256];
        double signal = 0, noise = 0;
        // Frames start at byte 64, each a 2-byte length followed by that many Silk bytes; 20 ms at
        // 16000 Hz is 320 samples per frame.
        int at = 64, frames = 0;
        while (at < file.length) {
            int len = le16(file, at);
            assertTrue(len >= 1 && len <= 256);
            System.arraycopy(file, at + 2, frame, 0, len);
            assertEquals(320, silk.decode(frame, out, len));
            for (int i = 0; i < 320; i++) {
                double s = tone[frames * 320 + i];
                signal += s * s;
                noise += (s - out[i]) * (s - out[i]);
            }
            at += 2 + len;
            frames++;
        }
        silk.close();
        assertEquals(50, frames);
        // The frames exactly fill the file, with no trailing bytes.
        assertEquals(file.length, at);
        // A ratio above 100 is better than 20 dB.
        assertTrue("SNR " + 10 * Math.log10(signal / noise), signal / noise > 100);
    }

    @Test
    public void playsAVoiceFileToItsEndAndReportsTheAutoStop() throws Exception {
        File file = compress(tone(16000));
        CountDownLatch autoStop = new CountDownLatch(1);
        VoiceManage voice = new VoiceManage();
        voice.SetPlayEventCallBack(autoStop::countDown);
        assertTrue(voice.Open(false, file.getPath()));
        // The reported length is in milliseconds: 50 frames of 20 ms.
        assertEquals(1000, voice.GetFileLength());
        assertTrue(voice.Start());
        assertTrue(autoStop.await(10, TimeUnit.SECONDS));
        // The engine stopped itself: playing again needs a new Open.
        assertFalse(voice.Start());
    }

    @Test
    public void stopEndsPlaybackEarlyWithoutTheAutoStop() throws Exception {
        byte[] voiceFile = Files.readAllBytes(compress(tone(16000)).toPath());
        // A pipe stands for a file still being written: the reader waits in it for more frames.
        File pipe = new File(tmp.getRoot(), "pipe.dat");
        // mkfifo comes from the host; the test needs a system where that command exists.
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
        AtomicBoolean autoStop = new AtomicBoolean();
        VoiceManage voice = new VoiceManage();
        voice.SetPlayEventCallBack(() -> autoStop.set(true));
        Thread stopper = new Thread(voice::Stop);
        // The recorder starts before Open because opening a pipe blocks until the other end is
        // opened too.
        Thread recorder = new Thread(() -> {
            try (FileOutputStream out = new FileOutputStream(pipe)) {
                // The header plus 1000 bytes of frames, so playback starts and then waits for
                // more.
                out.write(voiceFile, 0, 64 + 1000);
                // The rest never comes: the pipe closes once Stop waits for the reader.
                while (stopper.getState() != Thread.State.BLOCKED && stopper.getState() != Thread.State.WAITING) {
                    Thread.sleep(1);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Daemon threads cannot keep the JVM alive if the engine hangs; join's 10-second limit
        // turns a hang into a failure.
        stopper.setDaemon(true);
        recorder.setDaemon(true);
        recorder.start();
        assertTrue(voice.Open(false, pipe.getPath()));
        assertTrue(voice.Start());
        stopper.start();
        stopper.join(10000);
        assertFalse("Stop returned", stopper.isAlive());
        assertFalse(autoStop.get());
        assertFalse(voice.Start());
    }

    /**
     * Stop releases whatever Open acquired, so one file per call leaves nothing open.
     */
    private boolean opens(byte[] content) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), content);
        VoiceManage voice = new VoiceManage();
        boolean opened = voice.Open(false, file.getPath());
        voice.Stop();
        return opened;
    }

    /**
     * Overwrites a copy from offset at, leaving the good file unchanged for the next case.
     */
    private static byte[] patch(byte[] file, int at, int... bytes) {
        byte[] copy = file.clone();
        for (int i = 0; i < bytes.length; i++) copy[at + i] = (byte) bytes[i];
        return copy;
    }

    @Test
    public void refusesAFileWhoseHeaderIsNotAVoiceFile() throws Exception {
        // 3200 samples give 10 frames, enough to make a well-formed file.
        byte[] good = Files.readAllBytes(compress(tone(3200)).toPath());
        assertTrue(opens(good));
        assertFalse("codec", opens(patch(good, 1, 7)));
        assertFalse("22050 Hz", opens(patch(good, 2, 0x22, 0x56)));
        assertFalse("channels", opens(patch(good, 4, 3)));
        assertFalse("frame ms", opens(patch(good, 5, 30)));
        assertFalse("count never patched", opens(patch(good, 6, 0, 0)));
        // Bytes 0x00, 0x80 make 32768, one above the accepted maximum.
        assertFalse("count above 32767", opens(patch(good, 6, 0, 0x80)));
        // 40 bytes is shorter than the 64-byte header.
        assertFalse("shorter than a header", opens(Arrays.copyOf(good, 40)));
    }
}
