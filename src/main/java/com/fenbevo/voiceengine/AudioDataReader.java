/*
 * Plays back a voice file. Open reads a 64-byte little-endian header, checks it, and creates the
 * player and both decoders. The header holds the codec byte at offset 1, the sample rate at 2, the
 * channel count at 4, the frame duration in ms at 5 and the frame count at 6. Start launches a
 * thread running ReadAudioProc, which reads length-prefixed encoded frames, decodes each with the
 * codec named in the header, tracks the volume, optionally amplifies the samples and queues them
 * on the player. Stop clears isReading, waits on lock until that thread reports isFinished, then
 * stops the player and closes the decoders. Calls must go Open, then Start, then Stop.
 */
package com.fenbevo.voiceengine;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;

public class AudioDataReader
{
	/**
	 * Told through OnPlayingIsDone only when the reading loop ends by itself, not through Stop.
	 */
	private VoiceCallBack audio_callback = null;
	/**
	 * Cleared by Stop to end the reading loop; the thread also checks it to decide whether to fire
	 * the done callback.
	 */
	volatile boolean isReading = false;
	DataInputStream inputStream = null;
	/**
	 * The reading thread holds this for its whole run, so Stop's wait on it returns only after the
	 * thread has finished.
	 */
	private final Object lock = new Object();
	/**
	 * True whenever no reading thread is active; Start sets it false and the thread sets it back
	 * before notifying lock.
	 */
	private volatile boolean isFinished = true;
	private volatile int volume = 0;
	
	/**
	 * Defaults only; Open replaces these with values from the file header.
	 */
	private EncodeType codecID = EncodeType.ACT_SILK;
	private int samplerate = 16000;
	private byte channel = 1;
	private byte framesize = 20;
	private int framecount = 0;
	
	private VoicePlayer player = null;
	private Speex speex = null;
	private Silk silk = null;
	
	private boolean isOpen = false;
	
	/**
	 * Applied to decoded samples only after SetVolAmplification has accepted a value.
	 */
	private double volAmplification = 1.0;
	private boolean isSetVolAmplification = false;
	
	public AudioDataReader(VoiceCallBack v_callback)
	{
		audio_callback = v_callback;
	}

	/**
	 * Body of the reading thread. It runs until isReading is cleared, the file ends, a length or
	 * decode check fails, or any exception occurs. It then closes the stream and wakes a waiting
	 * Stop.
	 */
	private void ReadAudioProc() 
	{
		// Urgent audio priority helps decoding keep pace with playback.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		synchronized (lock)
		{
			// These buffers are reused for every frame; the length check below caps a frame at 256
			// bytes, so 1024 bytes is enough.
			byte[] encodeData = new byte[1024];
			short[] output = new short[1024];
			short len = 0;
			int decodeDataSize = 0;
			while( true )
			{
				if (!isReading)
				{
					break;
				}
				
				try 
				{
					// Each frame is a 2-byte little-endian length followed by that many encoded
					// bytes, as AudioDataWriter lays them out.
					inputStream.readFully(encodeData, 0, 2);
					len = (short)readShort(encodeData, 0);
					// Example: prefix bytes 3C 00 hex give len 60, which passes; a length of zero
					// or over 256 is treated as corrupt data and ends playback.
					if (len < 1 || len > 256)
					{	
						Log.i("AudioDataReader", "invalid audio data");
						break;
					}

					inputStream.readFully(encodeData, 0, len);
					
					decodeDataSize = 0;
					if (codecID == EncodeType.ACT_SPEEX)
					{
						decodeDataSize = speex.decode(encodeData, output, (int)len);
					}
					else if (codecID == EncodeType.ACT_SILK)
					{
						decodeDataSize = silk.decode(encodeData, output, (int)len);
					}
					
					if (decodeDataSize < 1)
					{
						Log.i("AudioDataReader", "decode audio error");
						break;
					}
					
					// Volume is measured before amplification, so GetVolume reports the decoded
					// level.
					volume = PublicConstVar.CalcSoundVolume(output, decodeDataSize);
					if (isSetVolAmplification) {
						for (int i = 0; i < output.length; i++) {
							// Example: a sample of 20000 with a gain of 2.0 gives 40000, which is
							// clamped to 32767.
							output[i] = (short)Math.max(-32768.0, Math.min(32767.0, output[i] * volAmplification));
						}
					}
					player.PushAudio(output, decodeDataSize);
					// The player starts only after its first frame is queued, so it never begins
					// empty.
					if (!player.IsPlaying())
					{
						player.Play();
					}
				} 
				catch (EOFException ex)
				{
					// readFully throws EOFException at the end of the file, which is the normal
					// way playback ends.
					Log.i("AudioDataReader", "finish to read audio data");
					break;
				}
				catch (Exception ex) 
				{
					ex.printStackTrace();
					Log.i("AudioDataReader", "failed to read  data");
					break;
				}
			}
			
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
					inputStream = null;
					Log.i("AudioDataReader", "success to webview_close file");
				}
				catch (Exception ex) 
				{
					ex.printStackTrace();
				}
			}
			
			// Set before notifyAll so that a Stop blocked in lock.wait sees the thread as
			// finished.
			isFinished = true;
			lock.notifyAll();
			// isReading still being true means the loop ended on its own, at end of file or on an
			// error, rather than through Stop.
			if (isReading && audio_callback != null) {
				audio_callback.OnPlayingIsDone();
			}
		}
	}
	
	/**
	 * Builds an int from four bytes, least significant first; for example, bytes 10 27 00 00 hex
	 * give 10000.
	 */
	protected static int readInt(byte[] buffer, int offset) {
	    int int1 = 0xff & (int) buffer[offset + 0];
	    int int2 = 0xff & (int) buffer[offset + 1];
	    int int3 = 0xff & (int) buffer[offset + 2];
	    int int4 = 0xff & (int) buffer[offset + 3];
	    return ((int4 << 24) | (int3 << 16) | (int2 << 8) | int1);
	}
	
	/**
	 * Each byte is widened to long before shifting, so the upper four bytes don't wrap within 32
	 * bits.
	 */
	protected static long readLong(byte[] buffer, int offset) {
	    int int1 = 0xff & (int) buffer[offset + 0];
	    int int2 = 0xff & (int) buffer[offset + 1];
	    int int3 = 0xff & (int) buffer[offset + 2];
	    int int4 = 0xff & (int) buffer[offset + 3];
	    int int5 = 0xff & (int) buffer[offset + 4];
	    int int6 = 0xff & (int) buffer[offset + 5];
	    int int7 = 0xff & (int) buffer[offset + 6];
	    int int8 = 0xff & (int) buffer[offset + 7];
	    return ((long) int8 << 56) | ((long) int7 << 48)
	            | ((long) int6 << 40) | ((long) int5 << 32)
	            | ((long) int4 << 24) | ((long) int3 << 16) | ((long) int2 << 8)
	            | int1;
	}
	
	/** The high byte keeps its sign, so the result is a signed 16-bit value. */
	protected static int readShort(byte[] buffer, int offset) {
	    // Example: bytes 80 3E hex give 0x3E80 = 16000.
	    int int1 = 0xff & (int) buffer[offset + 0];
	    int int2 = buffer[offset + 1];
	    return ((int2 << 8) | int1);
	}
	
	/**
	 * Duration in ms, frame duration times frame count; for example, 20 * 150 = 3000. It returns 0
	 * after Stop clears framecount.
	 */
	public int GetFileLength()
	{
		return framesize * framecount;
	}
	
	public int GetVolume()
	{
		return volume;
	}
	
	/**
	 * On any header failure, the finally block closes the stream and clears it, and isOpen stays
	 * false.
	 */
	public boolean Open(String fileName)
	{
		isOpen = false;
		try 
		{
			inputStream = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName)));
			Log.i("AudioDataReader", "success to open file");	
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.i("AudioDataReader", "failed to open file");
			return false;
		}
		
		byte[] encodeData = new byte[64];
		boolean headerRead = false;
		try 
		{
			// Only bytes 1 to 7 of the fixed 64-byte header are checked. AudioDataWriterClient
			// writes the same layout and patches the frame count at offset 6.
			inputStream.readFully(encodeData, 0, 64);
			
			byte codecType = encodeData[1];
			if (codecType < 0 || codecType > 6)
			{
				Log.i("AudioDataReader", "failed to read header data: codec type");
				return false;
			}
			codecID = EncodeType.setVaule(codecType);
			
			samplerate = readShort(encodeData, 2);
			if (samplerate != 8000 && samplerate != 16000 && samplerate != 32000)
			{
				Log.i("AudioDataReader", "failed to read header data: samplerate");
				return false;
			}
			
			channel = (byte)encodeData[4];
			if (channel != 1 && channel != 2)
			{
				Log.i("AudioDataReader", "failed to read header data: channel");
				return false;
			}
			
			framesize = (byte)encodeData[5];
			if (framesize != 20 && framesize != 40)
			{
				Log.i("AudioDataReader", "failed to read header data: frame size");
				return false;
			}
			
			// The count is read as a signed 16-bit value, so counts above 32767 come back negative
			// and are rejected here along with zero.
			framecount = readShort(encodeData, 6);
			if (framecount <= 0)
			{
				Log.i("AudioDataReader", "failed to read header data: frame count");
				return false;
			}
			
			Log.i("AudioDataReader", String.format("total length:%d ms", framesize*framecount));
			
			player = new VoicePlayer(samplerate);
			speex = new Speex();		
			silk = new Silk();
			// Both decoders are opened whatever the codec; the loop uses the one matching codecID,
			// and Stop closes both.
			speex.open(samplerate, 4);
			silk.open(samplerate, Silk.GetBitrate(samplerate), Silk.GetComplexity(samplerate));
			headerRead = true;
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
			Log.i("AudioDataReader", "failed to read header data");
			return false;
		}
		finally
		{
			// headerRead becomes true only after every check and the decoder setup pass, so each
			// early return or exception closes the stream here.
			if (!headerRead)
			{
				try
				{
					inputStream.close();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				inputStream = null;
			}
		}
		
		isOpen = true;
		return true;
	}
	
	/** 设置音量扩增倍数，如设定放大2倍
	 * 
	 * @param volAmplification <= [0.0, 30.0]
	 */
	public void SetVolAmplification(double volAmplification) {
		// Values outside 0 to 30 are ignored and the previous gain is kept.
		if (volAmplification >= 0.0
				&& volAmplification <= 30.0) {
			this.volAmplification = volAmplification;
			isSetVolAmplification = true;
		}
	}
	
	/**
	 * The flags are set before the thread starts, so a Stop called right away still waits for that
	 * thread to exit.
	 */
	public boolean Start()
	{
		if (!isOpen)
		{
			return false;
		}
		
		isReading = true;
		isFinished = false;
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				ReadAudioProc();
			}
		}, "AudioData_Reader_Thread").start();
			
		return true;
	}
	
	public void Stop()
	{
		// Cleared before taking lock; lock.wait then releases the lock so the thread can leave its
		// loop and notify.
		isReading = false;
		synchronized (lock)
		{
			if (!isFinished)
			{
				try
				{
					lock.wait();
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
			
			try
			{
				volume = 0;
				// Resetting framecount makes GetFileLength return 0 after a stop.
				framecount = 0;
				
				if (player != null)
				{
					player.Stop();
				}
				
				if (speex != null)
				{
					speex.close();
				}
				
				if (silk != null)
				{
					silk.close();
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			isFinished = true;
			// Start fails from here on until Open succeeds again.
			isOpen = false;
		}
	}
}
