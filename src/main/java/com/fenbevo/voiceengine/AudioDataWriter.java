/*
 * Encodes raw 16-bit little-endian PCM into the voice file format that AudioDataReader parses.
 * Callers queue buffers with PutData or PutTotalData. WriteAudioProc takes them on its own thread
 * after Start, and WriteAudioProcSynchronous takes one on the caller's thread after StartWrite.
 * Each buffer is split into fixed frames, measured for volume, optionally denoised and encoded.
 * Every encoded frame gets a 2-byte length prefix, and the frames are passed in batches to
 * AudioDataWriterClient.WriteTag with their frame counts. Open must succeed before writing starts.
 * Stop waits on lock for the writer thread, then stops the client, which saves the frame count,
 * and closes the codecs.
 */
package com.fenbevo.voiceengine;

import android.util.Log;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class  AudioDataWriter 
{
	/**
	 * The buffer currently being encoded, shared by both write paths.
	 */
	private AudioData audioData;
	/**
	 * Producers append under lock2, and the writer removes buffers from the head.
	 */
	private List<AudioData> list;
	private volatile boolean isDenoise = false;
	/**
	 * WriteAudioProc holds this for its whole run, and Stop waits on it.
	 */
	private final Object lock = new Object();
	/**
	 * Serialises queueing with the encoding of one buffer, so PutData blocks while a buffer is
	 * being encoded.
	 */
	private final Object lock2 = new Object();
	private volatile boolean isFinished = true;
	private AudioDataWriterClient client = null;
	private boolean isOpen = false;
	/**
	 * PutData drops data while this is false; Stop and StopCompressFile clear it to end the writer
	 * loop.
	 */
	private volatile boolean isRecording = true;
	private int samplerate = 16000;
	/**
	 * Fixed codec for every file; Open passes it to the client so the header names it.
	 */
	private static final EncodeType encodeType = EncodeType.ACT_SILK;
	
	private Speex speex = null;
	private Silk silk = null;
	
	/**
	 * Bytes in one mono PCM frame at this sample rate; the work buffers and the frame split are
	 * sized from it.
	 */
	int framesize = 0;
	
	private volatile int volume = 0;

	public AudioDataWriter(int samplerate) 
	{
		this.samplerate = samplerate;
		framesize = PublicConstVar.SIZE_PER_FRAME(this.samplerate, 1);
		list = Collections.synchronizedList(new LinkedList<AudioData>());
		client = new AudioDataWriterClient();
	}
	
	public int GetFileLength()
	{
		return client.GetFileLength();
	}
	
	public int GetVolume()
	{
		return volume;
	}
	
	/**
	 * Returns false only when the client can't create the file or write its header; the codecs are
	 * opened after that.
	 */
	public boolean Open(String fileName)
	{
		isOpen = false;
		client.SetParam(encodeType, samplerate);
		if (!client.Start(fileName))
		{
			return false;
		}
		
		speex = new Speex();		
		speex.open(samplerate, 4);
		speex.setAGC(false, 0.0F);
		speex.setDenoise(true, -30);
		speex.setVAD(false);
		// This last call applies the current isDenoise flag and overrides the true set two lines
		// above.
		speex.setDenoise(isDenoise, -30);
		
		if (encodeType == EncodeType.ACT_SILK)
		{
			silk = new Silk();
			silk.open(samplerate, Silk.GetBitrate(samplerate), Silk.GetComplexity(samplerate));
		}
		
		isOpen = true;
		return true;
	}
	
	/**
	 * Copies the first size bytes, so the caller may reuse buf at once.
	 */
	public void  PutData(byte[] buf,int size)
	{
		if (isRecording)
		{
			synchronized (lock2) 
			{
				AudioData aData = new AudioData(buf,size);
				list.add(aData);
			}
		}
	}
	
	/*
	 * @Description 将整段音频数据加入缓存
	 *              除此之外，其他功能都同方法PutData(byte[] buf, int size)
	 * @param buf
	 */
	public void PutTotalData(byte[] buf) {
		// Unlike PutData, this queues buf itself without copying and even while not recording, so
		// the caller must leave buf unchanged afterwards.
		synchronized (lock2) 
		{
			AudioData aData = new AudioData(buf);
			list.add(aData);
		}
	}
	
	public void SetDenoise(boolean isDenoise)
	{
		this.isDenoise = isDenoise;
	}

	public boolean Start()
	{
		// Same startup order as the reader: the flags are set before the thread starts, so an
		// immediate Stop still waits for it.
		if (!isOpen)
		{
			return false;
		}
		
		isRecording = true;
		isFinished = false;    
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				WriteAudioProc();
			}
		}, "AudioData_Writer_Thread").start();
		
		return true;
	}
	
	/**
	 * @Title: StartWrite<br>
	 * @Description: 同步开启录音开始写数据的处理过程，及同步调用WriteAudioProcSynchronous()<br>
	 */
	public boolean StartWrite() {
		// Encodes only the buffer at the head of the queue, on the caller's thread; with an empty
		// queue, list.remove(0) throws IndexOutOfBoundsException.
		if (!isOpen)
		{
			return false;
		}
		isRecording = true;
		isFinished = false;
		WriteAudioProcSynchronous();
		return true;
	}
	
	public void Stop()
	{
		// Cleared before taking lock so the writer loop exits, and lock.wait releases the lock so
		// the writer can notify.
		isRecording = false;
		synchronized (lock) 
		{
			if (!isFinished)
			{
				// waiting
				try
				{
					lock.wait();
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
			// client.Stop writes the buffered data and patches the frame count; queued buffers not
			// yet encoded are then discarded.
			client.Stop();
			list.clear();
			if (speex != null)
			{
				speex.close();
			}
			
			if (silk != null)
			{
				silk.close();
			}
			isFinished = true;
			isOpen = false;
			volume = 0;
		}
	}
	
	/**
	 * @Title: StopCompressFile<br>
	 * @Description: 停止语音录取并停止将语音数据进行压缩<br>
	 */
	public void StopCompressFile() {
		// Does not take lock, so it does not wait for a WriteAudioProc thread.
		isRecording = false;
		// Unlike Stop, this leaves any queued buffers in list.
		client.Stop();
		if (speex != null)
		{
			speex.close();
		}
		if (silk != null)
		{
			silk.close();
		}
		isFinished = true;
		isOpen = false;
		volume = 0;
	}

	/**
	 * Polls the queue every 20 ms while it is empty, and encodes each buffer fully before checking
	 * isRecording again.
	 */
	public void WriteAudioProc() 
	{
		synchronized (lock) 
		{												
			byte[] buf = new byte[framesize];		
			// Collects length-prefixed encoded frames until the next one would overflow it, then
			// flushes them to the client as one tag.
			byte[] encodeData = new byte[framesize * 2];
			while (isRecording) 
			{						
				if (list.size() > 0 ) 
				{
					synchronized (lock2) 
					{
						audioData = list.remove(0);
						// Only whole frames are encoded. With a 640-byte frame, a 1500-byte buffer
						// yields 2 frames and its last 220 bytes are dropped; a buffer shorter
						// than one frame is skipped.
						short framecount = (short)(audioData.size / framesize);		
						if (framecount < 1)
						{
							continue;
						}
						
						short encodeDataLen = 0;
						short index = 0;
						for ( int i = 0; i < framecount; i++)
						{
							System.arraycopy(audioData.buf, i * framesize, buf, 0, framesize);
							
							short[] rawdata = byteToShortArray(buf, framesize/2);
							// Volume is taken from the raw samples, before any denoise.
							volume = PublicConstVar.CalcSoundVolume(rawdata , rawdata.length);
							if (isDenoise)
							{
								speex.preprocess(rawdata, rawdata.length);
							}
							
							int len = 0;
							if (encodeType == EncodeType.ACT_SPEEX)
							{							
								len = (short) speex.encode(rawdata, 0, buf); //length can't determinate							
								if (len <= 0)
								{
									continue;
								}
							}
							else if (encodeType == EncodeType.ACT_SILK)
							{	
								// The encoded bytes overwrite buf; the raw frame has already been
								// copied into rawdata.
								len = (short) silk.encode(rawdata, 0, buf, framesize/2);							
								if (len <= 0)
								{
									continue;
								}							
							}
							
							// flush the pending frames when the next one no longer fits
							if (encodeDataLen + len + 2 > encodeData.length)
							{
								// i - index counts the frames appended since the last flush; for
								// example, flushing at i = 5 after a flush at index 2 records 3
								// frames.
								client.WriteTag(encodeData, (int)encodeDataLen, (short)(i - index));
								encodeDataLen = 0;
								index = (short)i;
							}
							
							// The length is stored little-endian, which matches the reader's
							// readShort.
							encodeData[encodeDataLen++] = (byte)(len & 0xff);;
							encodeData[encodeDataLen++] = (byte)((len >>> 8) & 0xff);;
							System.arraycopy(buf, 0, encodeData, encodeDataLen, len);
							encodeDataLen += len;
						}
						
						if (encodeDataLen > 0)
						{
							// One tag per flush. Its frame count feeds the header count and
							// GetFileLength.
							client.WriteTag(encodeData, (int)encodeDataLen, (short)(framecount - index));
						}
					}	
				}
				else 
				{
					try 
					{
						Thread.sleep(20);
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				}
			}
			
			// Set before notifyAll so that a Stop waiting on lock sees the writer as finished.
			isFinished = true;
			lock.notifyAll();
		} 
	}
	
	/**
	 * @Title: WriteAudioProcSynchronous<br>
	 * @Description: 同步开始写数据的处理过程<br>
	 */
	private void WriteAudioProcSynchronous() {
		// Applies the same frame split, encoding and tag flushing as WriteAudioProc to a single
		// buffer, without lock2 or a loop.
		byte[] buf = new byte[framesize];
		byte[] encodeData = new byte[framesize * 2];
		audioData = list.remove(0);
		short framecount = (short) (audioData.size / framesize);
		if (framecount < 1)
		{
			return ;
		}
		short encodeDataLen = 0;
		short index = 0;
		
		for ( int i = 0; i < framecount; i++)
		{
			System.arraycopy(audioData.buf, i * framesize, buf, 0, framesize);
			
			short[] rawdata = byteToShortArray(buf, framesize/2);
			volume = PublicConstVar.CalcSoundVolume(rawdata , rawdata.length);
			if (isDenoise)
			{
				speex.preprocess(rawdata, rawdata.length);
			}
			
			int len = 0;
			if (encodeType == EncodeType.ACT_SPEEX)
			{	
				len = (short) speex.encode(rawdata, 0, buf); //length can't determinate								
				if (len <= 0)
				{
					continue;
				}
			}
			else if (encodeType == EncodeType.ACT_SILK)
			{	
				len = (short) silk.encode(rawdata, 0, buf, framesize/2);				
				if (len <= 0)
				{
					continue;
				}							
			}
			// flush the pending frames when the next one no longer fits
			if (encodeDataLen + len + 2 > encodeData.length) {
				client.WriteTag(encodeData, (int)encodeDataLen, (short)(i - index));	
				encodeDataLen = 0;
				index = (short)i;
			}
				
			encodeData[encodeDataLen++] = (byte)(len & 0xff);;
			encodeData[encodeDataLen++] = (byte)((len >>> 8) & 0xff);;
			Log.i("test", String.format("end write  framecount %d  i %d  buf.length %d  encodeData.length %d   encodeDataLen %d   len %d", framecount, i, buf.length, encodeData.length, encodeDataLen, len));
			System.arraycopy(buf, 0, encodeData, encodeDataLen, len);
			Log.i("test", " arraycopy end !");
			encodeDataLen += len;	
		}
		
		if (encodeDataLen > 0)
		{
			client.WriteTag(encodeData, (int)encodeDataLen, (short)(framecount - index));	
		}
	}

	/**
	 * 传话筒录音数据转换short类型
	 * @param input
	 * @param len
	 * @return
	 */
	private short[] byteToShortArray(byte[] input, int len){
		  // Example: bytes 34 12 hex become sample 0x1234. Masking the high byte to FF00 keeps its
		  // sign bits out, and the cast to short restores the sign, so FF FF gives -1.
		  short[] out = new short[len];
		  for(int i=0;i<out.length;i++){
			   int num = 0;
			   
			   //按小端顺序组合两个字节
			   int k = 0;
			   num |= (input[2*i+k] & 0xFF);
			   num |= ((input[2*i + (k+1)] << 8) & 0xFF00);
			   out[i] = (short) num;
		  }
		  
		  return out;
	 }
	
	/**
	 * One queued PCM buffer; size is its length in bytes.
	 */
	class AudioData 
	{
		private int size = 0;
		private byte[] buf = null;
		
		public AudioData(byte[] buf,int size)
		{
			this.size = size;
			this.buf = new byte[this.size];
			System.arraycopy(buf, 0, this.buf, 0,this.size);
		}
		
		public AudioData(byte[] buf) {
			this.size = buf.length;
			this.buf = buf;
		}
	}
}
