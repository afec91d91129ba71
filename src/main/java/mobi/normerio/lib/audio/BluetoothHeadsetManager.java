/*
 * Static helpers that start and stop Bluetooth SCO audio on a given AudioManager, plus a flag
 * telling whether the device has a Bluetooth adapter at all.
 */
package mobi.normerio.lib.audio;

import android.bluetooth.BluetoothAdapter;
import android.media.AudioManager;
import android.util.Log;

public class BluetoothHeadsetManager {
	
    private static final String TAG = "BluetoothHeadsetManager";
    
	public static BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Fixed at class load from getDefaultAdapter, which returns null when the device has no
	 * Bluetooth.
	 */
	public static final boolean hasBluetooth = (null != adapter);
	
	private static final BluetoothHeadsetManager instance = new BluetoothHeadsetManager();
    private static AudioManager audioManager_;
    private static boolean hasConnectedDevice;
    
    public static void listenForDevices(AudioManager audioManager) {
    	Log.d(TAG, "listenForDevices");
    	if (null == audioManager) {
    		return;
    	}
	      try {
	    	  audioManager.startBluetoothSco();
	      } catch (Exception e) {} // errors are silently ignored
    }
    
    public static void stopListening(AudioManager audioManager) {
    	Log.d(TAG, "stopListening");
    	if (null == audioManager) {
    		return;
    	}
    	// Unlike in listenForDevices, exceptions from stopBluetoothSco are not caught here and
    	// reach the caller.
    	audioManager.stopBluetoothSco();
    }
    
    
}
