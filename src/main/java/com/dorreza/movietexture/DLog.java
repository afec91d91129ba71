/*
 * Routes the plugin's log messages, when enabled, either to a Unity game object method via
 * UnityPlayer.UnitySendMessage or to Android logcat under the tag "SMovieTexture". All state is
 * static and shared by every caller: an on/off flag, a target object name and a target method
 * name, set through Enable and the two Register methods. The Unity route is used only when both
 * names are non-empty, so a caller must register both before messages leave logcat. Each message
 * gets a level prefix from Prefix before it is sent.
 */
package com.dorreza.movietexture;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class DLog 
{
	private static String _gameObjectName = "";
	private static String _logMethodName = "";
	/**
	 * Off by default, so every logging call is a no-op until Enable(true) is called.
	 */
	private static Boolean _enableLogging = false;	
	
	//静态方法，字段
	public static void Enable(Boolean enableLogging)
	{
		_enableLogging = enableLogging;
	}
	
	public static void Log(String logMessage)
	{
		if (_enableLogging)
		{
			// Both names must be set; if only the object name is registered, messages still go to
			// logcat.
			if (!_gameObjectName.isEmpty() && !_logMethodName.isEmpty()) 
			{
				// The prefix is joined with no space, e.g. Log("Facade Play  : 3") sends
				// "[LOG]Facade Play  : 3".
				UnityPlayer.UnitySendMessage(_gameObjectName, _logMethodName, Prefix.LOG+logMessage);
			}
			else
			{
				Log.d("SMovieTexture", Prefix.LOG+logMessage);
			}
		}
	}
	
	public static void Warning(String logMessage)
	{	
		if (_enableLogging)
		{
			if (!_gameObjectName.isEmpty() && !_logMethodName.isEmpty()) 
			{
				UnityPlayer.UnitySendMessage(_gameObjectName, _logMethodName, Prefix.WARNING+logMessage);
			}
			else
			{
				Log.w("SMovieTexture", Prefix.WARNING+logMessage);
			}
		}
	}
	
	public static void Error(String logMessage)
	{
		if (_enableLogging)
		{
			if (!_gameObjectName.isEmpty() && !_logMethodName.isEmpty()) 
			{
				UnityPlayer.UnitySendMessage(_gameObjectName, _logMethodName, Prefix.ERROR+logMessage);
			}
			else
			{
				Log.e("SMovieTexture", Prefix.ERROR+logMessage);
			}
		}
	}
	
	public static void Exception(Exception exception)
	{
		if (_enableLogging)
		{
			// The stack trace is printed into an in-memory buffer so it can be sent as a single
			// string through either route.
			ByteArrayOutputStream ostr = new ByteArrayOutputStream(); 
			PrintStream ps = new PrintStream( ostr ); 
			exception.printStackTrace(ps);
			
			if (!_gameObjectName.isEmpty() && !_logMethodName.isEmpty()) 
			{
				UnityPlayer.UnitySendMessage(_gameObjectName, _logMethodName, Prefix.EXCEPTION + ostr.toString() );
			}
			else
			{
				Log.e("SMovieTexture", Prefix.EXCEPTION+ostr.toString() );
			}
		}
	}
	
	/**
	 * Only stores the name; any string, including empty, is accepted, and empty disables the Unity
	 * route.
	 */
	public static void RegisterUnityListenerGameObjectName(String gameObjectName)
	{
		_gameObjectName = gameObjectName;
	}
	
	public static void RegisterLogCallback(String logMethodName)
	{
		_logMethodName = logMethodName;
	}
	
	//结构体
	public class Prefix
	{
		public static final String LOG = "[LOG]";
		public static final String WARNING = "[WARNING]";
		public static final String ERROR = "[ERROR]";
		public static final String EXCEPTION = "[EXCEPTION]";
	}
}
