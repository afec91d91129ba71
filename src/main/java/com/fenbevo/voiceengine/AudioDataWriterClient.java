/*
 * Writes the voice file. Start recreates the file and writes a 64-byte header holding the version,
 * codec, sample rate, channel count and frame duration, and leaves the frame count at offset 6 as
 * zero. WriteTag collects encoded blocks in a 20 KB buffer, writes that buffer to disk when the
 * next block won't fit, and keeps a running frame total. Stop writes what is left, seeks back to
 * store the 2-byte frame count and closes the file. SetParam must come before Start, and WriteTag
 * does nothing while no file is open.
 */
package com.fenbevo.voiceengine;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioDataWriterClient 
{
	private byte version = 1;
	private byte codecID = 5;
	private short samplerate = 16000;
	private byte channel = 1;
	/**
	 * Frame duration in ms; nothing here changes it, and GetFileLength multiplies by it.
	 */
	private byte framesize = 20;
	private RandomAccessFile output = null;
	/**
	 * Set to 6 by Start, which is the header offset where Stop writes the frame count.
	 */
	private int headerinfosize = 0;
	private int framecount = 0;
	
	private byte[] saveBuf = new byte[20 * 1024];
	private int curSaveBufLen = 0;
	/**
	 * Frames held in saveBuf but not yet on disk; Stop takes them off the total if the final write
	 * fails.
	 */
	private int curSaveBufFrames = 0;
	
	public AudioDataWriterClient()
	{
		
	}
	
	/**
	 * Writes v as four bytes, least significant first, the inverse of the reader's readInt.
	 */
	public static void WriteInt(byte[] buf, int offset, int v) 
	{
			buf[offset] = (byte) (v & 0xff);
			buf[offset + 1] = (byte) ((v >>> 8) & 0xff);
			buf[offset + 2] = (byte) ((v >>> 16) & 0xff);
			buf[offset + 3] = (byte) ((v >>> 24) & 0xff);
	}
	
	public static void WriteLong(byte[] buf, int offset, long v) 
	{
		buf[offset] = (byte) (v & 0xff);
		buf[offset + 1] = (byte) ((v >>> 8) & 0xff);
		buf[offset + 2] = (byte) ((v >>> 16) & 0xff);
		buf[offset + 3] = (byte) ((v >>> 24) & 0xff);
		buf[offset + 4] = (byte) ((v >>> 32) & 0xff);
		buf[offset + 5] = (byte) ((v >>> 40) & 0xff);
		buf[offset + 6] = (byte) ((v >>> 48) & 0xff);
		buf[offset + 7] = (byte) ((v >>> 56) & 0xff);
	}

	/**
	 * Only the low 16 bits are kept; for example, 16000 is written as 80 3E hex.
	 */
	public static void WriteShort(byte[] buf, int offset, int v)
	{
		buf[offset] = (byte) (v & 0xff);
		buf[offset + 1] = (byte) ((v >>> 8) & 0xff);
	}

	/**
	 * Uses the platform default charset and writes no length or terminator; buf must have room for
	 * every byte.
	 */
	public static void WriteString(byte[] buf, int offset, String s) 
	{
		byte[] strBuf = s.getBytes();
		System.arraycopy(strBuf, 0, buf, offset, strBuf.length);
	}
	
	public int GetFileLength()
	{
		return framesize * framecount;
	}
	
	public void SetParam(EncodeType type, int samplerate)
	{
		this.codecID = (byte)type.Value();
		// The rate is narrowed to 16 bits; 8000, 16000 and 32000 all fit.
		this.samplerate = (short)samplerate;
	}
	
	public boolean Start(String fileName)
	{
		try
		{
			File file = new File(fileName);
			{
				// RandomAccessFile in "rw" mode does not truncate an existing file, so deleting it
				// first keeps old bytes from lingering past the new data.
				if (file.isFile() && file.exists())
				{
					file.delete();
				}
				
				output = new RandomAccessFile(file,"rw");
				Log.i("AudioDataWriterClient", "success to create file");
			}			
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			Log.i("AudioDataWriterClient", "failed to create file");
			return false;
		}
		
		curSaveBufLen = 0;
		curSaveBufFrames = 0;
		
		byte[] buf = new byte[64];
		headerinfosize = 0;
		buf[headerinfosize++] = version;
		buf[headerinfosize++] = (byte)codecID;
		WriteShort(buf, headerinfosize, samplerate);
		headerinfosize += 2;
		buf[headerinfosize++] = channel;
		buf[headerinfosize++] = framesize;
		try 
		{
			// All 64 bytes are written; every byte after the frame duration is zero, including the
			// count slot.
			output.write(buf,0,buf.length);
		} 
		catch (IOException e)
		{
			e.printStackTrace();
			Log.i("AudioDataWriterClient", "failed to write header data");
			return false;
		}
		
		framecount = 0;
		return true;
	}
	
	public void Stop()
	{
		if (output != null)
		{
			if (curSaveBufLen > 0) {
				try
				{
					output.write(saveBuf, 0, curSaveBufLen);
					curSaveBufLen = 0;
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
					Log.i("AudioDataWriterClient", "failed to write audio data");
					// The unwritten frames are removed from the total so the header doesn't count
					// them.
					framecount -= curSaveBufFrames;
				}
			}

			// With no frames, the count slot stays zero, and AudioDataReader.Open rejects such a
			// file.
			if (framecount > 0)
			{
				try 
				{
					output.seek(headerinfosize);
					byte[] b = new byte[2];
					// Only the low 16 bits of framecount are stored.
					WriteShort(b, 0, framecount);
					output.write(b);
				} 
				catch (IOException e)
				{
					e.printStackTrace();
					Log.i("AudioDataWriterClient", "failed to write audio data");
				}
			}
			
			try 
			{
				output.close();
				Log.i("AudioDataWriterClient", "success to webview_close file");
			} 
			catch (IOException e)
			{
				e.printStackTrace();
				Log.i("AudioDataWriterClient", "failed to webview_close file");
			}
			
			output = null;
		}
	}
	
	public void WriteTag(byte[] buf,int size,short frame_count)
	{
		android.util.Log.i("test", "buf.length "+buf.length+ "_\u9286\ufffdsize  "+size +"_ frame_count  "+frame_count);
		if (output != null)
		{
			// Flushes the held data first when the new block would overflow saveBuf.
			if (curSaveBufLen + size > saveBuf.length) {
				try {
					output.write(saveBuf, 0, curSaveBufLen);
					curSaveBufLen = 0;
					curSaveBufFrames = 0;
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
					Log.i("AudioDataWriterClient", "failed to write audio data");
					// On failure the new block is dropped and the previously held data stays in
					// saveBuf.
					return;
				}
			}
			android.util.Log.i("test", "buf.length "+buf.length+ "_\u9286\ufffdsize  "+size +"_ frame_count  "+frame_count);
			System.arraycopy(buf, 0, saveBuf, curSaveBufLen, size);
			curSaveBufLen += size;
			framecount += frame_count;
			curSaveBufFrames += frame_count;
		}
	}
}
