/*
 * Unity player activity that stores itself in Helper as the shared context with debug mode on, and
 * reapplies immersive mode on every window focus change.
 */
package helper;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity
{
    @Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		
		Helper.SetContext(this);
		Helper.SetDebugMode(true); // Debug模式
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		ImmersiveMode.Apply();
	}
}
