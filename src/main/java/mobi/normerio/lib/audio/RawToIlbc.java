/*
 * Encodes a bundled PCM sound resource into a raw iLBC file on external storage. codeIt loads the
 * resource with loadFile, then for each whole 320-byte chunk builds a 160-sample frame through
 * mixEffect and writes one 38-byte encoded frame. Example: a 3210-byte resource gives 10 frames
 * and a 380-byte file, and its last 10 bytes are dropped.
 */
package mobi.normerio.lib.audio;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RawToIlbc
{
    public static final String TAG = "SpecialEffects";
    byte[]      drumRoll;
    /**
     * Byte offset of the next sample in drumRoll, advanced by 2 per sample and carried across
     * mixEffect calls.
     */
    int         drumIndex = 0;
    /**
     * Two-byte scratch buffer that turns a byte pair into a short.
     */
    ByteBuffer  pcmConvertBuffer = ByteBuffer.allocate(2);


    public void codeIt()
    {
        byte[] encFrame = new byte[38];

        loadFile();

        int noOfFrames = drumRoll.length/320;


        FileOutputStream out1 = null;
        try
        {
            String name = "/PleaseHold.raw";
            String filePath = Environment.getExternalStorageDirectory().toString()
                    + name;

            File file = new File(filePath);
            out1 = new FileOutputStream(file);

            IlbcCodec ilbcCodec = new IlbcCodec();

            for(int i=0; i < noOfFrames; i++)
            {
                Log.v(TAG,"Coding frame: " + i );
                short[] ilbcFrame = new short[160];
                mixEffect(ilbcFrame);
                // encFrame is reused for every frame; if the native library did not load,
                // encodeFrame leaves it untouched and its old contents are written.
                ilbcCodec.encodeFrame(ilbcFrame, 0, encFrame,  ilbcFrame.length);
                out1.write(encFrame);
            }
            out1.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(out1 != null)
            {
                try
                {
                    out1.close();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public void loadFile()
    {
        try
        {
            InputStream jBack = TiklSounds.getInstance().getPleaseHoldResource();
            drumRoll = new byte[jBack.available()];
            jBack.read(drumRoll);
            jBack.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Adds the next inFrame.length samples from drumRoll into inFrame, reading each byte pair as a
     * little-endian short and wrapping to offset 0 at the end of the data. Example: bytes 16 then
     * 1 give 16 + 256 = 272. The compound addition narrows to short, so large sums wrap.
     */
    public void mixEffect(short [] inFrame)
    {
        pcmConvertBuffer.order(ByteOrder.LITTLE_ENDIAN);

        for(int i=0; i < inFrame.length; i++)
        {
            if(drumIndex >= drumRoll.length)
            {
                drumIndex = 0;
            }
            pcmConvertBuffer.put(drumRoll[drumIndex]);
            pcmConvertBuffer.put(drumRoll[drumIndex+1]);

            short mixShort = pcmConvertBuffer.getShort(0);


            inFrame[i] += mixShort;

            drumIndex += 2;
            ((Buffer) pcmConvertBuffer).clear();
        }

    }

}
