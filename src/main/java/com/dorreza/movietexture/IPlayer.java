package com.dorreza.movietexture;

/**
 * One video player bound to one Unity texture id, as Facade drives it.
 */
public interface IPlayer
{
	/**
	 * The MediaPlayer states a player passes through.
	 */
	public enum StateType
	{
		IDLE,
		INITIALIZED,
		PREPARING,
		PREPARED,
		STARTED,
		PAUSED,
		STOPPED,
		PLAYBACK_COMPLETED,
		ERROR,
		END
	}

	public interface ILoadCompletedListener
	{
		void OnLoadCompleted(int textureId, Facade.ResultType resultCode, String resultDescription);
	}

	public interface IPlayCompletedListener
	{
		void OnCompleted(int textureID, Facade.CompletedType completeType);
	}

	void BindTexture(int textureID);
	void UnBindeTexture();
	void LoadAsync(String path, ILoadCompletedListener listenerLoadCompleted);
	void LoadAsyncAtAbsolutePath(String path, ILoadCompletedListener listenerLoadCompleted);
	void Unload();
	void Play();
	void Pause();
	void Resume();
	void Stop();
	void SeekTo(int msec);
	void SetLooping(boolean looping);
	void SetVolume(float volume);
	void SetEnable3DSound(boolean enable);
	void Set3DSoundVolumeMag(float volumeMag, float pan);
	void SetSubtitleText(String subtitleText);
	void RenderObject();
	void Update();
	StateType GetCurrentState();
	int GetCurrentPosition();
	int GetDuration();
	boolean IsCompletedPlay();
	boolean IsLooping();
	boolean IsPaused();
	boolean IsPlaying();
}
