/*
 * Bridges Unity calls to native movie players, keeping one IPlayer per Unity texture id and
 * forwarding each call to the player for that id. BindTexture is the only place a player is
 * created, so it must come first; every other per-id call does nothing, or returns 0 or false, for
 * an id that is not bound. Load results and playback completions come back through listener
 * callbacks, are turned into JSON and sent to the Unity object and method stored by SetListener.
 * Stop tears a player down, removes its entry and reports FORCE_STOP to Unity.
 */
package com.dorreza.movietexture;

import android.annotation.SuppressLint;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class Facade 
{
	/**
	 * Keyed by texture id; entries are added only by BindTexture and removed only by Stop.
	 */
	private Map<Integer,IPlayer> _playerMap = new TreeMap<Integer,IPlayer>();
	
	/**
	 * Empty until SetListener runs, so JSON replies sent earlier go out with empty object and
	 * method names.
	 */
	private String _unityListenerGameObjectName = "";
	private String _unityListenerResponseMethodName = "";
	
	//public////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void BindTexture(int textureId)
	{		
		DLog.Log(String.format("Facade BindTexture  : %d",textureId));
		
		// On API levels below 14 no player is created, so all later calls for that id fall through
		// to their default results.
		if (Build.VERSION.SDK_INT >= 14)
		{
			IPlayer player = null;
			// Binding the same id again reuses the existing player and binds it again rather than
			// creating a second one.
			if (_playerMap.containsKey(textureId)) 
			{
				player = _playerMap.get(textureId);		
			}		
			else 
			{				
				// Completion is routed through _HandleOnPlayComplete so that a forced stop also
				// clears the map entry via Stop.
				player = new RenderToTexturePlayer(new IPlayer.IPlayCompletedListener(){

					@Override
					public void OnCompleted(int textureID, CompletedType completeType) 
					{
						_HandleOnPlayComplete(textureID, completeType);
					}
				});				
				_playerMap.put(textureId,player);
			}
			
			player.BindTexture(textureId);
		}
	}
	
	
	public int GetCurrentPosition(int textureId)
	{
		if (_playerMap.containsKey(textureId)) 
		{
			IPlayer player = _playerMap.get(textureId);		
			
			if (player != null)
			{
				return player.GetCurrentPosition();
			}
		}
		
		// An unknown id also yields 0, so callers cannot tell an unbound texture from position 0.
		return 0;
	}
	
	public int GetDuration(int textureId)
	{
		if (_playerMap.containsKey(textureId)) 
		{
			IPlayer player = _playerMap.get(textureId);		
			
			if (player != null)
			{
				return player.GetDuration();
			}
		}
		
		return 0;
	}
	
	public boolean IsLooping(int textureId) 
	{		
		if (_playerMap.containsKey(textureId)) 
		{
			IPlayer player = _playerMap.get(textureId);			
			if (player != null)
			{
				return player.IsLooping();
			}
		}		
		return false; 
	}
	
	public boolean IsPaused(int textureId) 
	{		
		if (_playerMap.containsKey(textureId)) 
		{
			IPlayer player = _playerMap.get(textureId);			
			if (player != null)
			{
				return player.IsPaused();
			}
		}		
		return false; 
	}
	
	public boolean IsPlaying(int textureId) 
	{
		if (_playerMap.containsKey(textureId)) 
		{
			IPlayer player = _playerMap.get(textureId);			
			if (player != null)
			{
				return player.IsPlaying();
			}
		}		
		 
		return false;	//不存在play则认为停止了	
	}
	
	/**
	 * The result arrives later through the listener; the id reported to Unity is the one the
	 * player passes back, not this argument.
	 */
	public void LoadAsync(int textureId,String alPath) 
	{
		DLog.Log(String.format("Facade LoadAsync  : %s",alPath));
		
		if (_playerMap.containsKey(textureId)) 
		{
			IPlayer player = _playerMap.get(textureId);
			if (player != null)
			{
				player.LoadAsync(alPath,new IPlayer.ILoadCompletedListener(){

					@Override
					public void OnLoadCompleted(int textureId, ResultType resultCode,
							String resultDescription) 
					{
						_HandleOnResponseLoadAsync(textureId, resultCode, resultDescription);
					}				
				});
			}
		}
	}
	
	/**
	 * Same flow as LoadAsync but for an absolute path; both share one response handler, so Unity
	 * receives the same message shape.
	 */
	public void LoadAsyncAtAbsolutePath(int textureId,String aePath) 
	{
		DLog.Log( String.format("Facade LoadAsyncAtAbsolutePath  : %s",aePath) );
		
		if (_playerMap.containsKey(textureId)) 
		{
			IPlayer player = _playerMap.get(textureId);		
			if (player != null)
			{
				player.LoadAsyncAtAbsolutePath(aePath,new IPlayer.ILoadCompletedListener(){					
					@Override
					public void OnLoadCompleted(int textureId, ResultType resultCode,String resultDescription) 
					{
						_HandleOnResponseLoadAsync(textureId, resultCode, resultDescription);
					}
				});
			}
		}
	}
	
	public void Pause(int textureId) 
	{
		DLog.Log( String.format("Facade Pause  : %d",textureId) );
		
		if (_playerMap.containsKey(textureId)) 
		{
			IPlayer player = _playerMap.get(textureId);	
			if (player != null)
			{
				player.Pause();
			}
		}
	}
		
	public void Play(int textureId) 
	{
		DLog.Log(String.format("Facade Play  : %d",textureId));
		
		if (_playerMap.containsKey(textureId)) 
		{
			IPlayer player = _playerMap.get(textureId);		
			if (player != null)
			{
				player.Play();
			}
		}
	}
	
	public void RenderObject(int textureId) 
	{
		if (_playerMap.containsKey(textureId)) 
		{
			IPlayer player = _playerMap.get(textureId);		
			if (player != null)
			{
				player.RenderObject();
			}
		}
	}
	
	public void Resume(int textureId) 
	{
		if (_playerMap.containsKey(textureId)) 
		{
			IPlayer player = _playerMap.get(textureId);		
			if (player != null)
			{
				player.Resume();
			}
		}
	}
	
	public void SeekTo(int textureId,int msec) 
	{
		if (_playerMap.containsKey(textureId)) 
		{
			IPlayer player = _playerMap.get(textureId);		
			if (player != null)
			{
				player.SeekTo(msec);
			}
		}
	}
	
	public void Set3DSoundVolumeMag(int textureId,float leftSoundMag,float rightSoundMag) 
	{
		if (_playerMap.containsKey(textureId)) 
		{
			IPlayer player = _playerMap.get(textureId);		
			if (player != null)
			{
				player.Set3DSoundVolumeMag(leftSoundMag, rightSoundMag);
			}
		}
	}
	
	public void SetEnable3DSound(int textureId,boolean enable) 
	{
		if (_playerMap.containsKey(textureId)) 
		{
			IPlayer player = _playerMap.get(textureId);		
			if (player != null)
			{
				player.SetEnable3DSound(enable);
			}
		}
	}
	
	public void SetListener(String gameObjectName,String responseMethodName) 
	{
		_unityListenerGameObjectName = gameObjectName;
		_unityListenerResponseMethodName = responseMethodName;		
		// Only the object name reaches DLog; its method name comes from SetLog, so DLog sends to
		// Unity only after both calls.
		DLog.RegisterUnityListenerGameObjectName(_unityListenerGameObjectName);
	}
	
	public void SetLog(String logMethodName,boolean enable)
	{
		// The two steps only store values, so their order does not matter.
		DLog.Enable(enable);
		DLog.RegisterLogCallback(logMethodName);
	}
	
	public void SetLooping(int textureId,boolean looping) 
	{
		if (_playerMap.containsKey(textureId)) 
		{
			IPlayer player = _playerMap.get(textureId);		
			if (player != null)
			{
				player.SetLooping(looping);
			}
		}
	}
	
	public void SetSubtitle(int textureId,String subtitleText)
	{
		if (_playerMap.containsKey(textureId)) 
		{
			IPlayer player = _playerMap.get(textureId);		
			if (player != null)
			{
				player.SetSubtitleText(subtitleText);
			}
		}
	}
	
	public void SetVolume(int textureId,float volume) 
	{
		if (_playerMap.containsKey(textureId)) 
		{
			IPlayer player = _playerMap.get(textureId);		
			if (player != null)
			{
				player.SetVolume(volume);
			}
		}
	}
	
	public void Stop(int textureId) 
	{
		DLog.Log(String.format("Facade Stop  : %d",textureId));
		
		if (_playerMap.containsKey(textureId)) 
		{
			IPlayer player = _playerMap.get(textureId);		
			if (player != null)
			{
				// Playback is stopped, the media unloaded and the texture released before the
				// entry is dropped, so later calls for this id become no-ops.
				player.Stop();
				player.Unload();
				player.UnBindeTexture();
			}
			_playerMap.remove(textureId);
			// Sent only when the id was bound; stopping an unknown id reports nothing to Unity.
			_SendCompletedMessage(textureId, CompletedType.FORCE_STOP);
		}
	}
	
	//private////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void _HandleOnPlayComplete(int textureId,CompletedType completedType)
	{
		DLog.Log(String.format("Facade _HandleOnPlayComplete  : %d CompletedType :%d ",textureId,completedType.ToInt()));
		
		// Stop itself sends the FORCE_STOP message after removing the entry, so this branch needs
		// no separate send.
		if (CompletedType.FORCE_STOP == completedType) 
		{
			//如果是强制停止，则调用Stop函数，不需要向Unity发回播放完成的消息
			Stop(textureId);
		}
		else
		{
			//如果是自然播放完成，则需要向Unity发回播放完成的消息
			_SendCompletedMessage( textureId,  completedType);
		}
	}
	
	private void _HandleOnResponseLoadAsync(int textureId,ResultType resultCode,String resultDescription)
	{		
		DLog.Log(String.format("Facade _HandleOnResponseLoadAsync  : %d Result :%d %s",textureId,resultCode.ToInt(),resultDescription));
		
		try 
		{
			// For texture 3 failing with a missing file this yields
			// {"MethodIDType":0,"NativeTextureID":3,"Result":1,"ResultDescription":...}.
			JSONObject jObj = new JSONObject();
			
			
			jObj.put(JsonKey.METHOD_ID_TYPE, 
					MethodIDType.EnumToInt(MethodIDType.AU_RESPONSE_LOAD_ASYNC));
			jObj.put(JsonKey.NATIVE_TEXURE_ID, textureId);			
			jObj.put(JsonKey.ResponseLoadAsync.RESULT, resultCode.ToInt());
			jObj.put(JsonKey.ResponseLoadAsync.RESULT_DESC, resultDescription);
			
			UnityPlayer.UnitySendMessage( 
					_unityListenerGameObjectName, 
					_unityListenerResponseMethodName, 
					jObj.toString());
		}
		catch (Exception exception) 
		{	
			// A failure here reaches only the log, and only if logging is on; Unity gets no reply
			// for this load.
			DLog.Exception(exception);
		}
	}
	
	private void _SendCompletedMessage(int textureId,CompletedType completeType)
	{
		DLog.Log(String.format("Facade _SendCompletedMessage  : %d CompletedType :%d ",textureId,completeType.ToInt()));
		
		try 
		{
			// A natural end on texture 3 yields
			// {"MethodIDType":1,"NativeTextureID":3,"CompletedType":0}.
			JSONObject jObj = new JSONObject();			
			jObj.put(JsonKey.METHOD_ID_TYPE, 
					MethodIDType.EnumToInt(MethodIDType.AU_PLAY_COMPLETED));
			jObj.put(JsonKey.NATIVE_TEXURE_ID, textureId);			
			jObj.put(JsonKey.PlayCompleted.COMPLETED_TYPE, completeType.ToInt());
			
			UnityPlayer.UnitySendMessage( 
					_unityListenerGameObjectName, 
					_unityListenerResponseMethodName, 
					jObj.toString());
		}
		catch (Exception exception) 
		{	
			DLog.Exception(exception);
		}
	}
		
	
	//结构体区///////////////////////////////////////////////////////////////////////////////////////////////////////////
	private static class JsonKey
	{
		/**
		 * These key strings define the JSON Unity receives; renaming one changes the message
		 * format.
		 */
		public static final String METHOD_ID_TYPE = "MethodIDType";
		public static final String NATIVE_TEXURE_ID = "NativeTextureID";
		
		public static class ResponseLoadAsync
		{			
			public static final String RESULT = "Result";
			public static final String RESULT_DESC = "ResultDescription";
		}
		public static class PlayCompleted
		{	
			public static final String COMPLETED_TYPE = "CompletedType";
		}
	}
	
	/**
	 * The integer codes are the values written to the "MethodIDType" field; NONE (999) is never
	 * sent by this class.
	 */
	public enum MethodIDType
	{
		AU_RESPONSE_LOAD_ASYNC(0),
		AU_PLAY_COMPLETED(1),
		NONE(999);
		
		private final int _intValue;  
		
		private MethodIDType(int value)
		{  
			_intValue = value;  
		}
		
		public static int EnumToInt(MethodIDType methodIDType)
		{
			return methodIDType._intValue;
		}
		
		/**
		 * Linear search over all constants; an unmatched value such as 5 returns null rather than
		 * NONE.
		 */
		public static MethodIDType IntToEnum(int value)
		{
			MethodIDType[] values = MethodIDType.values();
			for(MethodIDType vs : values ) {
				if(vs._intValue == value){
					return vs;
				}
			}
			return null;
		}
		
		public int GetINTValue()
		{
			return _intValue;
		}
	}
	
	/**
	 * Codes go into the "Result" field, e.g. FAILED_UNAVAILABLE_MEDIA_FORMAT is sent as 2.
	 */
	public enum ResultType
	{
		SUCCESS(0),
		FAILED_FILE_NOT_EXIST(1),
		FAILED_UNAVAILABLE_MEDIA_FORMAT(2),
		FAILED_EXCEPTION(3);
		
		private final int _intValue;  
		
		private ResultType(int value)
		{  
			_intValue = value;  
		}
		
		public int ToInt()
		{
			return _intValue;
		}
	}
	
	/**
	 * Codes go into the "CompletedType" field: 0 for a natural end, 1 for a forced stop.
	 */
	public enum CompletedType
	{
		PLAYBACK_COMPLETION(0),
		FORCE_STOP(1);
		
		private final int _intValue;  
		
		private CompletedType(int value)
		{  
			_intValue = value;  
		}
		
		public int ToInt()
		{
			return _intValue;
		}
	}

}
