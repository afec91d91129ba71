/*
 * Runs a full-duplex voice path in which capture, encoding, decoding, playback and echo cancelling
 * are all handed to a NativeAudio instance. startFullDuplex must run first because it creates that
 * instance. It then sets the latency offset from getLatency, opens the engine through openAudio,
 * and sets the Opus bitrate and speaker mode; stopFullDuplex closes the engine. Incoming encoded
 * frames enter through playIlbcFrame and playOpusFrame with their sequence numbers, and outgoing
 * ones are pulled with getRecordedIlbcFrame and getRecordedOpusFrame. Private helpers also manage
 * a Java AudioTrack and AudioRecord pair, sliding-window frame power averages, and circular play
 * and echo-reference buffers, which restartPlayer and initCb reset together.
 */
package mobi.normerio.lib.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import mobi.normerio.lib.phone.PlatformUtils;

public class ExpCodec extends BaseCodec
{
    private static final String  TAG = new String("STFDCodec");

    /**
     * Slot count of circularPlayBuffer; initCb fills every slot, and restartPlayer resets
     * readCBIndex and writeCBIndex to 0.
     */
    private static final int CIRCULAR_BUF_SIZE  = 300;

    /**
     * Slot count of echoRefBuffer, which initCb fills with elements that all share nullPcmFrame.
     */
    private static final int REF_ECHO_SIZE      = 500;
    /**
     * Frames of headroom for the AudioTrack buffer, so startPlayer asks for at least 3 x 320 = 960
     * bytes.
     */
    private static final int PLAYBUF_SIZE_IN_FRAMES   = 3;

    private static final int NW_JITTER_BUF_MAX_IN_FRAMES = 50;
    /**
     * restartPlayer starts echoWriteIndex this many frames ahead of echoReadIndex, which it sets
     * to 0.
     */
    private static final int NW_JITTER_BUF_MIN_IN_FRAMES = 8;
    /**
     * One PCM frame is 320 bytes of 16-bit mono samples, which is 160 samples or 20 ms of audio at
     * the 8000 Hz frequency.
     */
    private static final int pcmFrameSizeBytes   = 320;
    private static final int pcmFrameSizeShorts   = pcmFrameSizeBytes/2;
    /**
     * Encoded iLBC frame length; playIlbcFrame always passes this length to the native writer,
     * whatever the array size.
     */
    private static final int ilbcFrameSizeBytes  = 38;
    private static final int latencyOffSetInMs = 230;
    /**
     * Passed to nativeAudio.setOpusBitrate once the engine is open.
     */
    private static final int Opus_Bitrate       = 12000;

    /**
     * All zeros; initCb points every new echo reference element at this one array instead of
     * giving each its own copy.
     */
    short nullPcmFrame[] = new short[pcmFrameSizeShorts];
    /**
     * Filled with Short.MAX_VALUE on each initCb call.
     */
    short maxPowerPcmFrame[] = new short[pcmFrameSizeShorts];

    IlbcCodec myIlbcCodec = new IlbcCodec();
    /**
     * Receives each played frame as an echo reference and removes it from recorded audio in
     * processOutgoingFrame.
     */
    EchoCancel myEchoCancel = new EchoCancel();

    AudioTrack           audioPlayer;
    AudioRecord          audioRecorder;

    int frequency = 8000;
    int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    int incomingPower;
    int outgoingPower;

    /**
     * Read and write positions in circularPlayBuffer, both reset to 0 by restartPlayer.
     */
    int readCBIndex;
    int writeCBIndex;

    /**
     * framesPlayed counts writeFrame calls, including frames the native writer refused;
     * framesRecorded counts calls to the getRecorded methods.
     */
    int framesPlayed;
    int framesRecorded;

    /**
     * Byte sizes chosen in startRecorder and startPlayer; minRecBufSize keeps the platform minimum
     * for restartPlayer's log line.
     */
    int recBufferSize;
    int playBufferSize;
    int minRecBufSize;

    JbQueElement[]  circularPlayBuffer = new JbQueElement[CIRCULAR_BUF_SIZE];
    EchoRefElement  [] echoRefBuffer      = new EchoRefElement[REF_ECHO_SIZE];

    short[]      recBuffer          = new short[pcmFrameSizeShorts];
    short[]      playBuffer         = new short[pcmFrameSizeShorts];
    byte[]       encFrame           = new byte[ilbcFrameSizeBytes];
    short[]      echoRemovedBuf     = new short[pcmFrameSizeShorts];

    /**
     * Set by restartPlayer and cleared by startPlayer and stopPlayer; restartPlayer only stops the
     * track when this is true.
     */
    volatile boolean    audioTrackIsPlaying = false;
    boolean       speakerOn = false;
    private volatile int  ecFrameCount = 0;

    // Sliding window used to average frame power
    private final int           POWER_WINDOW = 10;
    /**
     * Last written slot in each power window; the index is advanced before each write, so the
     * first frame after start goes to slot 1.
     */
    int                   incomingPowerIndex;
    int                   outgoingPowerIndex;
    int                   incomingPowerSlide[] = new int[POWER_WINDOW];
    int                   outgoingPowerSlide[] = new int[POWER_WINDOW];

    int   muteOutgoing = 10;
    int   muteIncoming = 10;

    /**
     * Positions into echoRefBuffer; restartPlayer sets the read position to 0 and the write
     * position to NW_JITTER_BUF_MIN_IN_FRAMES.
     */
    int echoReadIndex = 0;
    int echoWriteIndex = 0;

    volatile      boolean   nwJbOk        = false;
    long                    startUpLatency = 0;
    /**
     * Set to 20 by restartPlayer and only logged there.
     */
    short                   rDelay = 0;

    NativeAudio             nativeAudio;

    private class EchoRefElement
    {
        short [] frame;
    }
    /**
     * One play-buffer slot; initCb clears isNew on every slot that already exists.
     */
    private class JbQueElement
    {
        short[] frame = new short[pcmFrameSizeShorts];
        boolean isNew;
    }

    /**
     * Keeps a sliding average over the last POWER_WINDOW frames. The newest frame's RMS replaces
     * the oldest slot, then all slots are summed and divided by the full window, even before the
     * window has filled. Example: from all-zero slots, one frame of power 100 makes incomingPower
     * 100 / 10 = 10.
     */
    private void computeIncomingPower(short speechFrame[])
    {
        incomingPowerIndex++;

        if(incomingPowerIndex >= POWER_WINDOW)
        {
            incomingPowerIndex = 0;
        }

        incomingPowerSlide[incomingPowerIndex] = getRmsPower(speechFrame);

        incomingPower = 0;
        for(int i = 0; i < POWER_WINDOW; i++)
        {
            incomingPower += incomingPowerSlide[i];
        }

        incomingPower =  incomingPower/POWER_WINDOW;
    }

    /**
     * Same sliding average as computeIncomingPower, with its own slots and index for the outgoing
     * direction.
     */
    private void computeOutgoingPower(short speechFrame[])
    {
        outgoingPowerIndex++;

        if(outgoingPowerIndex >= POWER_WINDOW)
        {
            outgoingPowerIndex = 0;
        }

        outgoingPowerSlide[outgoingPowerIndex] = getRmsPower(speechFrame);

        outgoingPower = 0;
        for(int i = 0; i < POWER_WINDOW; i++)
        {
            outgoingPower += outgoingPowerSlide[i];
        }

        outgoingPower =  outgoingPower/POWER_WINDOW;
    }
    /**
     * Sums the squared samples in a long, because 160 squares of up to 32768 squared each can
     * exceed int, then takes the integer mean and the sqrt below. Example: a frame where every
     * sample is 100 gives a mean square of 10000 and a result near 100.
     */
    private int getRmsPower(short speechFrame[])
    {
        int i, rmsPower;
        long rms = 0;

        for (i = 0; i < pcmFrameSizeShorts; i++)
        {
            rms += speechFrame[i] * speechFrame[i];
        }

        rmsPower = (int) sqrt (rms/pcmFrameSizeShorts);

        return rmsPower;
    }

    /**
     * Hands the frame to the Java echo canceller as the playback reference; writeFrame calls this
     * only after the native writer accepted the frame.
     */
    private void markEchoReference(short []frameMark)
    {
        myEchoCancel.setIncomingAudio(frameMark);
    }

    /**
     * Chooses the native echo-canceller setup from the os.arch property. armv5 or armv6 CPUs get
     * the mobile canceller with gain control and noise suppression off at a fixed 8000 Hz. Every
     * other or unknown architecture gets the PC canceller with both turned on at the sound card's
     * sample rate.
     */
    private  void openAudio()
    {
        String arch = System.getProperty("os.arch");
        Log.v(TAG, "Cpu Type: " + arch);

        boolean useMobile = false;
        if(arch != null)
        {
            // Lowercased so the substring checks match whatever case the property uses.
            arch = arch.toLowerCase();
            if((arch.contains( "armv6" )) ||
                    (arch.contains("armv5" )))
            {
                useMobile = true;
            }
        }

        if(useMobile)
        {
            Log.v(TAG, "Using mobile ec for armv6/v5");
            nativeAudio.open( NativeAudio.EC_MOBILE_VERSION,
                    NativeAudio.AGC_OFF,
                    NativeAudio.NS_OFF,
                    8000);
        }
        else
        {

            // Get the sampleRate first
            int sampleRate = AudioUtils.getSndCardSampleRate();
            Log.v(TAG, "Using PC EC with card sampling rate...." + sampleRate);
            nativeAudio.open( NativeAudio.EC_PC_VERSION,
                    NativeAudio.AGC_ON,
                    NativeAudio.NS_ON,
                    sampleRate);

        }
    }

    /**
     * Logs the mean of each frame's signed samples, not their power, so a frame of alternating
     * +100 and -100 averages 0. The int sums cannot overflow, since 160 samples of at most 32767
     * stay far below the int range.
     */
    private void printFramePower(short []inPcmI, short []inPcmO)
    {
        int lsumI = 0;
        int lsumO = 0;

        for(int k = 0; k < pcmFrameSizeShorts; k++)
        {
            lsumI += inPcmI[k];
            lsumO += inPcmO[k];
        }

        lsumI = lsumI/pcmFrameSizeShorts;
        lsumO = lsumO/pcmFrameSizeShorts;
        Log.v(TAG,"" + framesRecorded + ":Frame Power = " + lsumI + ":" +  lsumO);
    }
    /**
     * Runs the Java echo canceller from recBuffer into echoRemovedBuf and reports voice activity.
     * It returns true only for a result of 1; it returns false for 0, for -1 (after logging) and
     * for any other value.
     */
    private boolean processOutgoingFrame()
    {
        int vadStat = myEchoCancel.echoCancelOutgoingAudio(this.recBuffer, this.echoRemovedBuf, (short)120, 0);

        if(vadStat == 1)
        {
            return true;
        }
        else
        {
            if(vadStat == -1)
            {
                Log.v(TAG, "Voice Detection Error");
            }
        }
        return false;
    }
    /**
     * Stops a playing track and waits 750 ms so queued audio drains. It then resets the echo and
     * circular buffer positions and the counters before marking the player active. It is
     * synchronized with the codec's other locked methods.
     */
    private synchronized void restartPlayer()
    {
        // Returns early once stopPlayer has released and nulled the track.
        if(audioPlayer == null) {
            Log.v(TAG, "AudioPlayer is null...task may be over. Not restarting");
            return;
        }
        if(audioTrackIsPlaying == true)
        {
            audioTrackIsPlaying = false;
            try
            {
                audioPlayer.pause();
                audioPlayer.flush();
                audioPlayer.stop();
            }
            catch(Exception e)
            {
                Log.v(TAG, "Exception while stopping " + e.getMessage());
            }
            Log.v(TAG, "AudioTrack stopped....");
        }
        try {
            Thread.sleep(750);
            Log.v(TAG, "Should empty buffers by now....");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.echoReadIndex = 0;
        // Used only in the log line below; for example, a 4096-byte minimum gives 4096 / 320 = 12
        // frames.
        int recBuffers = minRecBufSize/pcmFrameSizeBytes;

        // Puts the echo writer 8 frames ahead of the reader, a 160 ms gap at 20 ms per frame.
        this.echoWriteIndex = NW_JITTER_BUF_MIN_IN_FRAMES;

        if(PlatformUtils.isGalaxyS())
        {
            Log.v(TAG, "Galaxy S delta used...");
        }
        // Set to 20 whichever branch of the device check above runs.
        rDelay = 20;

        Log.v(TAG, "Expected buffers/delay Play:" + PLAYBUF_SIZE_IN_FRAMES + " Rec:" + recBuffers
                + " WriteIndx:" + echoWriteIndex + " rDelay:" + rDelay);

        // The buffers are cleared before the indices and the flag below, so the flag is set only
        // after everything it guards has been reset.
        initCb();
        readCBIndex  = 0;
        writeCBIndex = 0;
        this.ecFrameCount = 0;
        this.framesPlayed = 0;
        this.audioTrackIsPlaying = true;
        Log.v(TAG, "AudioTrack started....");
    }

    /**
     * Builds the AudioTrack and runs restartPlayer on it. Example: with a platform minimum of 640
     * bytes, playBufferSize becomes max(960, 640) = 960.
     */
    private void startPlayer()
    {
        framesPlayed = 0;
        // Cleared first so that restartPlayer skips stopping this new track.
        audioTrackIsPlaying = false;
        int  minBufSize = AudioTrack.getMinBufferSize(frequency, channelConfiguration, audioEncoding);

        playBufferSize = Math.max(PLAYBUF_SIZE_IN_FRAMES*pcmFrameSizeBytes, minBufSize);

        audioPlayer  = new AudioTrack(AudioManager.STREAM_MUSIC,
                frequency, channelConfiguration,
                audioEncoding, playBufferSize,
                AudioTrack.MODE_STREAM);

        restartPlayer();

        Log.v(TAG, "iLBC Player Started MinBuf in Bytes = " + minBufSize + " Ours:" + playBufferSize);

        return;
    }

    /**
     * Creates the microphone AudioRecord with 1600 bytes, or five 320-byte frames, above the
     * platform minimum; it does not start recording.
     */
    private void startRecorder()
    {
        int  minBufSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding );

        recBufferSize = minBufSize + 1600;

        audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                frequency, channelConfiguration,
                audioEncoding, recBufferSize);

        // Kept for restartPlayer, which logs how many whole frames this minimum holds.
        this.minRecBufSize = minBufSize;
        framesRecorded = 0;
        Log.v(TAG, "TiKL Recording Min Buffer in Bytes:=" + minBufSize + " Our Buffer:" + recBufferSize);

        return;
    }

    /**
     * Clears the playing flag before the null check, so the flag is cleared even when there is no
     * track. The release and the null assignment sit in finally, so they run even if stop throws.
     */
    private void stopPlayer()
    {
        this.audioTrackIsPlaying = false;
        if(audioPlayer == null) {
            Log.v(TAG,"Cannot stop audio player..its null");
            return;
        }
        try
        {
            Log.v(TAG,"TiKL Audio player stopped");
            audioPlayer.stop();
        }
        catch(Exception e)
        {
            Log.v(TAG, "Exception while stopping player..." + e.getMessage());
        } finally
        {
            audioPlayer.release();
            audioPlayer = null;
        }
    }
    /**
     * Any exception, including one from a null recorder, is logged and not rethrown.
     */
    private void stopRecorder()
    {
        Log.v(TAG,"Ilbc Audio recorder Stopped Frames Recorded = " + framesRecorded);
        try
        {
            audioRecorder.stop();
            audioRecorder.release();
            audioRecorder = null;
        }
        catch(Exception e)
        {
            Log.v(TAG, "Exception while closing stoping recorder " + e.getMessage());
        }
    }

    /**
     * Counts the frame before writing, so framesPlayed includes rejected frames; only a positive
     * write result makes the frame an echo reference.
     */
    private void writeFrame(short playBuffer[])
    {
        this.framesPlayed++;
        int written = nativeAudio.write(playBuffer, playBuffer.length);
        if(written <= 0)
        {
            Log.e(TAG,"AudioTrack Write Buffers Full..packet tossed written = " + written );
            return;
        }

        markEchoReference(playBuffer);  // Mark this frame as playback echo reference
    }

    /**
     * Starts from the sample-rate mapping in ModelToLatency, then overrides it for a few device
     * models matched by substrings of the uppercased Build.MODEL. Three of those branches return
     * 50 ms at 44100 or 48000 Hz and a larger fixed value otherwise; one returns 120 whatever the
     * rate. Example: the first model branch with a 22050 Hz card rate yields 350. startFullDuplex
     * uses the short result as the native latency offset.
     */
    public short getLatency()
    {
        String model = Build.MODEL.toUpperCase();
        int sampleRate = AudioUtils.getSndCardSampleRate();

        short latency = (short)ModelToLatency.getMappedLatency(sampleRate);


        try
        {
            if(model.contains("NEXUS 10"))
            {
                 if((sampleRate == 44100) || (sampleRate == 48000))
                 {
                     latency = 50;
                 }
                 else
                 {
                     latency = 350;
                 }
            }
            else if(model.contains("NEXUS 7") || model.contains("NEXUS 5"))
            {
                if((sampleRate == 44100) || (sampleRate == 48000))
                {
                    latency = 50;
                }
                else
                {
                    latency = 340;
                }
            }
            else if(model.contains("GALAXY NEXUS"))
            {
                if((sampleRate == 44100) || (sampleRate == 48000))
                {
                    latency = 50;
                }
                else
                {
                    latency = 250;
                }
            }
            else if(model.contains("MI 4W"))
            {
                Log.v(TAG, "Xiaomi MI 4W Detected..");
                latency = 120;
            }


        }catch(Exception e)
        {
            Log.v(TAG, "Exception while getting model..." + e);

        }



        Log.w(TAG,"model: " + model + ":Latency:" + latency);

        return latency;
    }

    /**
     * Pulls one encoded iLBC frame from the native engine into encFrame and returns its byte count
     * unchanged; framesRecorded grows on every call, whatever the result.
     */
    @Override
    public int getRecordedIlbcFrame(byte[] encFrame)
    {
        int bytesRecorded = nativeAudio.readIlbcFrame(encFrame);
        framesRecorded++;
        return bytesRecorded;
    }

    /**
     * Opus counterpart of getRecordedIlbcFrame, with the same counting.
     */
    @Override
    public int getRecordedOpusFrame(byte[] opusFrame)
    {
        int bytesRecorded = nativeAudio.readOpusFrame(opusFrame);
        framesRecorded++;
        return bytesRecorded;
    }
    /**
     * Prepares both ring buffers by allocating only the slots that are still null. Repeat calls
     * therefore keep the existing play frames and only clear their isNew flags, and they leave
     * existing echo elements as they are.
     */
    void initCb()
    {
        for(int i = 0; i < CIRCULAR_BUF_SIZE; i++)
        {
            if (circularPlayBuffer[i] == null)
            {
                circularPlayBuffer[i] = new JbQueElement();
            }
            else
            {
                circularPlayBuffer[i].isNew = false;
            }
        }

        for(int i = 0; i < REF_ECHO_SIZE; i++)
        {
            if (echoRefBuffer[i] == null)
            {
                echoRefBuffer[i] = new EchoRefElement();
                echoRefBuffer[i].frame = nullPcmFrame;
            }
        }

        for(int i = 0; i < maxPowerPcmFrame.length; i++)
        {
            maxPowerPcmFrame[i] = Short.MAX_VALUE;
        }
    }

    /**
     * Sends the frame and its sequence number to the native decoder; only -1 is logged, and any
     * other result, including other negatives, is ignored.
     */
    @Override
    public  void playIlbcFrame(byte[] encAudioFrame, int seqNumber)
    {
        int bytesPlayed = 0;

        bytesPlayed = nativeAudio.writeIlbcFrameWithSeq(encAudioFrame, (short)ilbcFrameSizeBytes, seqNumber );

        if(bytesPlayed == -1)
        {
            Log.v(TAG,"Error playing ilbc frame seq:" + seqNumber);
            return;
        }
    }

    /**
     * chunkLen is cast to short, so a length above 32767 would wrap to a negative value before
     * reaching native code.
     */
    @Override
    public  void playOpusFrame(byte[] encAudioFrame, int chunkLen, int seqNumber)
    {
        int bytesPlayed = 0;

        bytesPlayed = nativeAudio.writeOpusFrameWithSeq(encAudioFrame, (short)chunkLen, seqNumber );

        if(bytesPlayed == -1)
        {
            Log.v(TAG,"Error playing opus frame seq:" + seqNumber + " Len:" + chunkLen);
            return;
        }
    }

    /**
     * On a tablet speakerphone device the native canceller is forced into speaker mode. speakerOn
     * still records the requested value, so it can differ from the native mode.
     */
    @Override
    public synchronized void setSpeakerOn(boolean on)
    {
        Log.v(TAG,"Speaker is set to " + on);

        // Over ride for tablet
        if(AudioUtils.isTabletSpeakerPhone())
        {
            Log.v(TAG,"SpeakerPhone is always ON for tablet");

            nativeAudio.setSpeakerMode(true);
        }
        else
        {
            Log.v(TAG,"SpeakerPhone toggled to " + on);
            nativeAudio.setSpeakerMode(on);
        }

        this.speakerOn = on;
    }

    // Fast approximate square root using the exponent bits
    public double sqrt(double a) {
        // Used by getRmsPower, which passes only a non-negative mean of squares.
        long x = Double.doubleToLongBits(a) >> 32;
        double y = Double.longBitsToDouble((x + 1072632448) << 31);
        return y;
    }

    /**
     * Creates a new NativeAudio on each call, so it must come before every other call that uses
     * nativeAudio. The latency offset is set before openAudio and the Opus bitrate after it. The
     * two minimum buffer sizes are only logged, and openTime covers both getLatency and the open.
     */
    @Override
    public synchronized void startFullDuplex()
    {
        long startMillis;

        int recordBuffer = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
        int playBuffer   = AudioTrack.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
        Log.v(TAG, "Min Record Buffer: " + recordBuffer + " Min Play Buffer:" + playBuffer);

        nativeAudio   = new NativeAudio();

        startMillis = System.currentTimeMillis();
        int latencyOffSetInMs = getLatency();
        Log.v(TAG,"Setting latency offset..." + latencyOffSetInMs);
        nativeAudio.setLatencyOffset((short)latencyOffSetInMs);

        openAudio();

        nativeAudio.setOpusBitrate(Opus_Bitrate);

        long openTime = System.currentTimeMillis() - startMillis;
        Log.v(TAG,"OpenSL start time = " + openTime);

         // check if the device is a tablet
        if(AudioUtils.isTabletSpeakerPhone())
        {
            Log.v(TAG,"Speakerphone set to ON for tablet");
            nativeAudio.setSpeakerMode(true);
        }
        else
        {
            Log.v(TAG,"Speakerphone set to OFF");
            nativeAudio.setSpeakerMode(false);
        }

        return;
    }

    /**
     * Closes the native engine created by startFullDuplex; the field keeps the closed instance.
     */
    @Override
    public synchronized void stopFullDuplex()
    {
        nativeAudio.close(1);
    }

    @Override
    public boolean supportsOpus()
    {
        return true;
    }
}
