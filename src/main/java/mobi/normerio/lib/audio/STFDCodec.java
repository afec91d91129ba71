/*
 * Runs a full-duplex 8 kHz mono voice path that pairs iLBC frames with an echo canceller.
 * playIlbcFrame decodes incoming frames into a 1000-slot circular jitter buffer. Each
 * getRecordedIlbcFrame call reads one 160-sample microphone frame, plays one buffered or silent
 * frame, and hands an earlier played frame to the canceller as its reference. It returns an
 * encoded frame only when the canceller reports voice. Both sides share the circular buffer, its
 * indices and ecFrameCount, with ecLock around the counter updates; startFullDuplex must run
 * before frames flow, and stopFullDuplex releases the recorder, player and canceller.
 */
package mobi.normerio.lib.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import mobi.normerio.lib.phone.PlatformUtils;

public class STFDCodec extends BaseCodec {
	private static final String TAG = new String("STFDCodec");
	/**
	 * Playback starts pulling from the jitter buffer once more than 15 frames (about 300 ms at 20
	 * ms per frame) are queued; at 75 queued frames new packets are dropped.
	 */
	private static final int NW_JITTER_BUF_MIN_IN_FRAMES = 15; 
	private static final int NW_JITTER_BUF_MAX_IN_FRAMES = 75;
	private static final int PLAYBUF_SIZE_IN_FRAMES = 10;
	private static final int ilbcFrameSizeBytes = 38;
	private static final int pcmFrameSizeBytes = 320;
	private static final int pcmFrameSizeShorts=160;
	private static final int CIRCULAR_BUF_SIZE = 1000;
	private static final int REF_ECHO_SIZE = 500;
	/**
	 * All-zero frame used as silence for lead-in writes, jitter-buffer gaps and the initial echo
	 * reference slots.
	 */
	short[] nullPcmFrame = new short[160];
    short[] maxPowerPcmFrame=new short[160];
	IlbcCodec myIlbcCodec = new IlbcCodec();
	EchoCancel myEchoCancel = new EchoCancel();
	int framesRecorded;
	int framesPlayed;
	int recBufferSize;
	int playBufferSize;
	int minRecBufSize;
	int frequency = 8000;
	int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	AudioTrack audioPlayer;
	AudioRecord audioRecorder;
	int incomingPower, outgoingPower;
	int incomingPowerIndex, outgoingPowerIndex;
	// jitter buffer of decoded frames and 500 frame echo reference buffer
	JbQueElement[] circularPlayBuffer = new JbQueElement[CIRCULAR_BUF_SIZE];
    EchoRefElement [] echoRefBuffer = new EchoRefElement[REF_ECHO_SIZE];
    /**
     * The read index trails the write index by the offset set in restartPlayer, so the canceller
     * receives the frame played that many frames earlier.
     */
    int echoReadIndex;
    int echoWriteIndex;
	short[] recBuffer = new short[pcmFrameSizeShorts];
	short[] playBuffer = new short[pcmFrameSizeShorts];
	byte[] encFrame = new byte[ilbcFrameSizeBytes];
	short[] echoRemovedBuf = new short[pcmFrameSizeShorts];
	int readCBIndex;
	int writeCBIndex;
	private final int POWER_WINDOW = 10;
	int[] incomingPowerSlide = new int[POWER_WINDOW];
	int[] outgoingPowerSlide = new int[POWER_WINDOW];
	int muteOutgoing = POWER_WINDOW;
	int muteIncoming = POWER_WINDOW; 
    /**
     * Set once the jitter buffer exceeds its minimum fill and cleared when it drains to zero;
     * while false, silence is played instead of buffered frames.
     */
    volatile boolean nwJbOk;
    /**
     * Count of decoded frames not yet played; playIlbcFrame increments it and getRecordedFrame
     * decrements it, both inside ecLock.
     */
    private volatile int ecFrameCount=0;
    private final Object ecLock = new Object();
    volatile boolean audioTrackIsPlaying=false;
    long startUpLatency=0;
    /**
     * Delay in milliseconds passed to the echo canceller with every outgoing frame, computed in
     * restartPlayer.
     */
    short rDelay = 0;
    boolean speakerOn = false;
	private class EchoRefElement {
		short[]frame;
	}
	private class JbQueElement {
		boolean isNew;
		short[] frame = new short[pcmFrameSizeShorts];
	}
	public STFDCodec() {
		nwJbOk = false;
	}
	/**
	 * Allocates jitter and echo slots on the first call; later calls only mark jitter slots as
	 * consumed, and echo slots keep whatever frame they last referenced.
	 */
	void initCb() {
		for (int i=0; i< CIRCULAR_BUF_SIZE; i++) {
			if (circularPlayBuffer[i] == null) {
				circularPlayBuffer[i] = new JbQueElement();
			} else {
				circularPlayBuffer[i].isNew = false;
			}
		}
		for (int i=0; i< REF_ECHO_SIZE; i++) {
			if (echoRefBuffer[i] == null) {
				echoRefBuffer[i] = new EchoRefElement();
				echoRefBuffer[i].frame = nullPcmFrame;
			}
		}
		for (int i=0; i<maxPowerPcmFrame.length;i++){
			maxPowerPcmFrame[i]=32767;
		}
	}		
	/**
	 * Keeps a 10-entry ring of per-frame RMS values and stores their mean; computeOutgoingPower
	 * does the same for the outgoing side.
	 */
	private void computeIncomingPower(short[] monoPCM) { // in:= 160 shorts
		incomingPowerIndex++;
		if (incomingPowerIndex >= POWER_WINDOW) {
			incomingPowerIndex = 0;
		}
		incomingPowerSlide[incomingPowerIndex] = getRmsPower(monoPCM);
		int sum = 0;
		for (int i=0; i< POWER_WINDOW; i++) {
			sum += incomingPowerSlide[i];
		}
		incomingPower = sum/POWER_WINDOW;
	}
	private void computeOutgoingPower(short[] monoPCM) { // in:= 160 shorts
		outgoingPowerIndex++;
		if (outgoingPowerIndex >= POWER_WINDOW) {
			outgoingPowerIndex = 0;
		}
		outgoingPowerSlide[outgoingPowerIndex] = getRmsPower(monoPCM);
		int sum = 0;
		for (int i=0; i< POWER_WINDOW; i++) {
			sum += outgoingPowerSlide[i];
		}
		outgoingPower = sum/POWER_WINDOW;
	}

	/**
	 * Decodes one 38-byte iLBC frame straight into the next jitter slot. Frames are ignored while
	 * the player is stopped or restarting, and dropped when 75 are already queued.
	 */
	@Override
	public void playIlbcFrame(byte[] ilbcFrame, int seqNum) {
		if (!audioTrackIsPlaying){
			return;
		}
		if (ecFrameCount >= NW_JITTER_BUF_MAX_IN_FRAMES)  {
			Log.v(TAG,"Jitter Buffer Overflow...packet tossed!");
			return;
		}
		if (writeCBIndex >= CIRCULAR_BUF_SIZE) {
			writeCBIndex = 0;
		}
		try {
			JbQueElement el = circularPlayBuffer[writeCBIndex];
			short[] ilbcFramePcm = el.frame;
			IlbcCodec.decodeFrame(ilbcFrame, ilbcFramePcm, 38);
			el.isNew = true;
			writeCBIndex++;
			synchronized (ecLock) { ecFrameCount++; }
			// Example: the 16th queued frame makes the count 16, which exceeds 15 and enables
			// playback from the buffer.
			if (ecFrameCount > NW_JITTER_BUF_MIN_IN_FRAMES) {
				nwJbOk = true;
			}
		} catch (Exception e) {			
			Log.e(TAG,"Exception while decoding:  " + e.getMessage());
		} 
	}
	/**
	 * Returns 38 after copying an encoded frame, or 0 when no voiced frame was produced this
	 * cycle.
	 */
	@Override
	public int getRecordedIlbcFrame(byte[] encodedFrame) {
		byte[] pkt = getRecordedFrame();
		if (pkt == null) {
			return 0;
		}
		System.arraycopy(pkt, 0, encodedFrame, 0, 38);
		return ilbcFrameSizeBytes;	
	}
	/**
	 * Mean of the squared samples, then the approximate square root. Example: a constant sample of
	 * 100 gives 1,600,000 / 160 = 10000, whose root is about 100.
	 */
	private int getRmsPower(short[] pcm) {
		long sum = 0;
		for (int i=0; i< pcmFrameSizeShorts; i++) {
			sum += pcm[i] * pcm[i];
		}
		int rms = (int)sqrt(sum/pcmFrameSizeShorts);
		return rms;
	}
	// fast approximate square root using the double's bit pattern
	public double sqrt(double a) {
	    long x = Double.doubleToLongBits(a) >> 32;
	    double y = Double.longBitsToDouble((x + 1072632448)<< 31);
	    return y;
	}
	/**
	 * Stores the played frame array itself, not a copy, at the write slot, and hands the canceller
	 * the frame stored at the read slot, five slots behind after a restart.
	 */
	private void markEchoReference(short []pcmFrame) {
		if (echoWriteIndex >= REF_ECHO_SIZE) {
			echoWriteIndex = 0;
		}
		echoRefBuffer[echoWriteIndex].frame = pcmFrame;
		echoWriteIndex++;
		if (echoReadIndex >= REF_ECHO_SIZE) {
			echoReadIndex = 0;
		}
		short[] currPcm = echoRefBuffer[echoReadIndex].frame;
		echoReadIndex++;
		myEchoCancel.setIncomingAudio(currPcm);
	}
	/**
	 * Picks the canceller's open arguments from the two PlatformUtils device checks first.
	 * Otherwise it goes by os.arch: armv5 or armv6 get a last argument of 0, and any other value,
	 * including null, gets 0,0,1.
	 */
	private void openEc() {
		String type = System.getProperty("os.arch");
		if (PlatformUtils.isGalaxyS()) {
			Log.v(TAG,"Samsung Galaxy S..using mobile EC");
			myEchoCancel.open(0,0,1);
		}else if (PlatformUtils.isNote2()) {
			Log.v(TAG,"Samsung Note 2..using Java PC EC");
			myEchoCancel.open(1,0,1);
		}else {
			Log.v(TAG, "Cpu Type: " + type);
			if (type != null)
			{
				if (type.toLowerCase().contains("armv6") ||
						type.toLowerCase().contains("armv5")) {
					Log.v(TAG,"Using mobile ec for armv6/v5");
					myEchoCancel.open(0,0,0);
				}
				else {
					Log.v(TAG,"Using Mobile EC....");
					myEchoCancel.open(0,0,1);
				}
			}
			else {
				Log.v(TAG,"Using Mobile EC....");
				myEchoCancel.open(0,0,1);
			}
		}
	}
	/**
	 * Averages the raw signed samples of each frame, so positive and negative samples offset each
	 * other and the result is a mean level rather than energy.
	 */
	private void printFramePower(short[] frameA, short[] frameB) {
		//summate 160 samples
		int currPowerA = 0;
		int currPowerB = 0;
		for (int i=0; i< pcmFrameSizeShorts; i++) {
			currPowerA += frameA[i];
			currPowerB += frameB[i];
		}
		currPowerA = currPowerA/pcmFrameSizeShorts;
		currPowerB = currPowerB/pcmFrameSizeShorts;
		Log.v(TAG, framesRecorded + ":Frame Power = " + currPowerA + ":" + currPowerB);
	}

	/**
	 * Runs the canceller on the latest microphone frame with rDelay, writing into echoRemovedBuf;
	 * 1 means voice, -1 is logged as an error, and any other value means no voice.
	 */
	private boolean processOutgoingFrame() {
		int voiceInc = myEchoCancel.echoCancelOutgoingAudio(recBuffer, echoRemovedBuf, rDelay, 0);
		if ( voiceInc == 1) {
			return true;
		}
		else if (voiceInc == -1) {
			Log.v(TAG,"Voice Detection Error");
		}
		return false;
    }
    /**
     * Stops the track if it is playing, waits 750 ms, then resets the jitter buffer, echo indices
     * and counters before playing again. Clearing audioTrackIsPlaying first makes playIlbcFrame
     * ignore packets during the reset.
     */
    private synchronized void restartPlayer() {
		if (audioPlayer == null) {
			Log.v(TAG,"AudioPlayer is null...task may be over. Not restarting");
			return;
		}
		if (audioTrackIsPlaying) {
			audioTrackIsPlaying = false;
			try {
				audioPlayer.pause();
				audioPlayer.flush();
				audioPlayer.stop();
			}catch(Exception e) {
				Log.v(TAG,"Exception while stopping " + e.getMessage());
			}
			Log.v(TAG, "AudioTrack stopped....");
		}
		try {
			Thread.sleep(750);  //drain the buffer
			Log.v(TAG,"Should empty buffers by now....");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		echoReadIndex = 0;
		int rDelayBufCount = minRecBufSize/pcmFrameSizeBytes;
		// With read at 0 and write at 5, the echo reference lags playback by five 20 ms frames.
		echoWriteIndex = 5; //enqueue 5 frames then start dequeue
		int deltaDelay = 0;
		if (PlatformUtils.isGalaxyS()) {
			deltaDelay = 180;
			Log.v(TAG,"Galaxy S delta used...");
		}
		short leadIn = PLAYBUF_SIZE_IN_FRAMES * 10 + 30;
		// Example: leadIn is 10*10+30 = 130, plus 20*5 = 100, gives rDelay 230, or 410 when
		// deltaDelay adds 180.
		rDelay = (short)(leadIn + 20 * echoWriteIndex + deltaDelay); //frame size 20 ms.
		Log.v(TAG,"Expected buffers/delay Play:" + PLAYBUF_SIZE_IN_FRAMES + " Rec:" + rDelayBufCount + " WriteIndx:" + echoWriteIndex + " rDelay:" + (int)rDelay);
		initCb();
		readCBIndex = 0;
		writeCBIndex = 0;
		ecFrameCount=0;
                // Zero framesPlayed makes the next recorded frame first write 10 silent frames to
                // prime the track.
                framesPlayed = 0;
		audioPlayer.play();
		audioTrackIsPlaying = true;
		Log.v(TAG, "AudioTrack started....");
    }   
	private void startPlayer() {
		framesPlayed = 0;
		audioTrackIsPlaying = false;
    	int minBufferSizeInBytes = AudioTrack.getMinBufferSize(frequency,
				channelConfiguration, audioEncoding);
		// 10 frames of 320 bytes gives 3200 bytes, raised to the platform minimum if that is
		// larger.
		playBufferSize = PLAYBUF_SIZE_IN_FRAMES * pcmFrameSizeBytes;
		if (playBufferSize < minBufferSizeInBytes) {
			playBufferSize = minBufferSizeInBytes;
		}
		audioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, frequency,
				channelConfiguration, audioEncoding,
				playBufferSize, AudioTrack.MODE_STREAM);
		restartPlayer();
    	Log.v(TAG,"iLBC Player Started MinBuf in Bytes = " + minBufferSizeInBytes + " Ours:" + playBufferSize);
    }
    private void startRecorder() {
    	int minBufferSize =
    		AudioRecord.getMinBufferSize(
    				frequency, channelConfiguration, audioEncoding);
    	recBufferSize = minBufferSize *1;
    	// Adds five frames (1600 bytes) of headroom; the platform minimum itself is kept for the
    	// delay log in restartPlayer.
    	recBufferSize += pcmFrameSizeBytes * 5;
    	audioRecorder = new AudioRecord(
    			MediaRecorder.AudioSource.MIC, frequency,
    			channelConfiguration, audioEncoding, recBufferSize);
    	minRecBufSize = minBufferSize;
		framesRecorded = 0;
    	Log.v(TAG,"TiKL Recording Min Buffer in Bytes:=" + minBufferSize + " Our Buffer:" + recBufferSize);
    }
    /**
     * Clears the playing flag first so the record path stops writing to the track, and releases
     * the track even when stop throws.
     */
    private void stopPlayer() {
    	audioTrackIsPlaying = false;
		if (audioPlayer == null) {
			Log.v(TAG,"Cannot stop audio player..its null");
		    return;
		}
		try {
			Log.v(TAG,"TiKL Audio player stopped");
			audioPlayer.stop();
		} catch (Exception e) {
			Log.v(TAG,"Exception while stopping player..." + e.getMessage());
		}
		finally {
			audioPlayer.release();
			audioPlayer = null;
		}
    }
    private void stopRecorder() {
		Log.v(TAG, "Ilbc Audio recorder Stopped Frames Recorded = " + framesRecorded);
		try {
			audioRecorder.stop();
		} catch (Exception e) {
			Log.v(TAG, "Exception while closing stoping recorder " + e.getMessage());
		} finally {
			if (audioRecorder != null) {
				audioRecorder.release();
				audioRecorder = null;
			}
		}
    }
    /**
     * Only frames the track accepted become echo references, keeping the reference in step with
     * actual playback.
     */
    private void writeFrame(short[] pcmFrame) {
    	framesPlayed++;
		int samplesWritten =
			audioPlayer.write(pcmFrame, 0, pcmFrame.length);
		if (samplesWritten <= 0) {
			Log.e(TAG, "AudioTrack Write Buffers Full..packet tossed written = " + samplesWritten);
		} else {
			markEchoReference(pcmFrame);
		}
	}
	
	/**
	 * Drives both directions once per call. The first call starts the recorder and logs how long
	 * the first read took, and a short read returns the previous encoded frame. Otherwise one
	 * buffered or silent frame is written to the track and the echo-cancelled microphone frame is
	 * encoded. Null means the player is stopped or no voice was detected.
	 */
	private byte[] getRecordedFrame() {
		int samples;
		if (framesRecorded == 0) {
			startUpLatency = System.currentTimeMillis();
    		audioRecorder.startRecording();
    		samples = audioRecorder.read(recBuffer, 0, pcmFrameSizeShorts);
    		startUpLatency = System.currentTimeMillis() - startUpLatency;
    		Log.v(TAG,"Record Startup Latency = " + startUpLatency);
		} else {
    		samples = audioRecorder.read(recBuffer, 0, pcmFrameSizeShorts);
		}
		framesRecorded++;
		if (samples  < pcmFrameSizeShorts) {
			Log.e(TAG, "Error samples.read is less than 160..:= " + samples);
			return encFrame;
		} else {
			// Empty buffer: fall back to silence until it refills past the minimum.
			if (ecFrameCount == 0){
				nwJbOk = false;
			}
			if (audioTrackIsPlaying) {
				if (framesPlayed == 0) {
					for (int w=0; w< PLAYBUF_SIZE_IN_FRAMES; w++) {
						writeFrame(nullPcmFrame);
					}
				}
				short[] writeFrame = nullPcmFrame;
				if (nwJbOk) {
					if (readCBIndex >= CIRCULAR_BUF_SIZE) {
						 readCBIndex = 0;
					}
					JbQueElement el = circularPlayBuffer[readCBIndex];
					// A slot not yet refilled means the reader caught up with the writer, so
					// silence is played and the read index stays put.
					if (el.isNew) {
						writeFrame = el.frame;
						readCBIndex++;
						el.isNew = false; //consumed packet
						synchronized (ecLock) { ecFrameCount--; }
					} else {
						Log.v(TAG, "Should not see this...use null frame");
					}
				}
				writeFrame(writeFrame);
				boolean rc = processOutgoingFrame();
				if (rc) {
	            	IlbcCodec.encodeFrame(echoRemovedBuf, 0, encFrame, pcmFrameSizeShorts);
		            return encFrame;
				}
			}
		}
		return null; 
	}

	@Override
	public boolean supportsOpus() {
		return false;
	}

	@Override
	public void playOpusFrame(byte[] narrowBandOpusFrame, int seqNum, int numBytes) {
		Log.v(TAG, "Received Opus Frame...");
	}

	@Override
	public int getRecordedOpusFrame(byte[] encodedFrame) {
		Log.v(TAG, "Opus recording not supported..");
		return 0;
	}

	public void setRecEncoder(short encoder) {
		Log.v(TAG, "Unsupported operation cannot set encoder to: " + encoder);
	}

    /**
     * Switching speaker mode restarts the player, which also discards any queued jitter frames.
     */
    @Override
    public synchronized void setSpeakerOn(boolean on) {
        Log.v(TAG,"Speaker is set to " + on);
        myEchoCancel.setSpeakerMode(on);
        speakerOn = on;
        if (audioTrackIsPlaying) {
                        restartPlayer();
        }
    }

	/**
	 * The recorder starts before the player so its minimum buffer size is set when restartPlayer
	 * logs it, and the canceller is opened before any frame uses it.
	 */
	@Override
	public synchronized void startFullDuplex() {
		initCb();
		openEc();
		myEchoCancel.setSpeakerMode(false);
		startRecorder();
		startPlayer();
	}
	@Override
	public synchronized void stopFullDuplex() {
		stopRecorder();
		stopPlayer();
		myEchoCancel.close();
	}
}
