/*
 * Plays a video from the app's assets full screen, over the Unity activity, using a MediaPlayer
 * that draws into a SurfaceView inflated from a layout resource. BindTexture builds the view tree
 * on the UI thread. LoadAsync starts a worker thread that waits for that surface, then opens the
 * asset and prepares the player asynchronously. The result reaches the load listener from
 * onPrepared or onError. The _state field follows the MediaPlayer state machine, and every control
 * method checks it before calling the player. Completion and the stop button are reported to the
 * play-completed listener passed to the constructor.
 */
package com.dorreza.movietexture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

@SuppressLint("DefaultLocale")
public class FullScreenPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, View.OnClickListener, IPlayer{
	private String _relativeFilePathEFromAssets = "";
	/**
	 * Kept so Unload can close the asset descriptor, and so _LoadAsync can skip setDataSource when
	 * the new descriptor starts at the same offset.
	 */
	private AssetFileDescriptor _lastAssetFileDescriptior = null;

	/**
	 * Mirrors the MediaPlayer state; only this class's own calls and callbacks change it, and the
	 * guards in GetDuration, Play, Pause, SeekTo and Stop read it.
	 */
	private StateType _state = StateType.IDLE;

	/**
	 * Set by LoadAsync and cleared by Unload, so load results are delivered only for the current
	 * load.
	 */
	private ILoadCompletedListener _listenerLoadCompleted = null;
	private IPlayCompletedListener _listenerPlayCompleted = null;

	// MediaPlayerは、SurfaceHolderへ描画する
	private MediaPlayer _mediaPlayer = null;
	// NativeTextureIDを受け取って、インスタンスをキープする
	private int _nativeTextureID = 0;

	// 下記UIのフレームレイアウト
	private FrameLayout _frameLayout = null;
	/**
	 * Volatile because the load thread polls it in a loop while the UI thread assigns it in
	 * _CreateFrameLayout; without it the worker might never see the new value.
	 */
	private volatile SurfaceHolder _surfaceHolder = null;
	private TextView _textView = null;
	private ImageButton _stopImmageButton = null;
	
	// 字幕
	private String _subtitleString = "";
	
	// ボリューム
	private float _normalizeVolume = 1.0f;
	// ループ
	private boolean _isLooping = false;

	//
	// ***** コンストラクタ *****
	//
	public FullScreenPlayer(IPlayCompletedListener listener){
		// This listener lives for the whole object; unlike the load listener, Unload does not
		// clear it.
		_listenerPlayCompleted = listener;
	}
	
	
	//
	// ***** プログラマブルなフレームレイアウトを作成する *****
	//
	private void _CreateFrameLayout(){
		// Any exception here is only logged, so _surfaceHolder can remain null and the load thread
		// keeps waiting.
		try{
	        DLog.Log("FullScreenPlayer CreateFrameLayout");
			Activity activity = (Activity) UnityPlayer.currentActivity;

			//ビューをxmlから生成するインスタンス
			LayoutInflater inflater = activity.getLayoutInflater();

			if(null != inflater){
				//inflaterでレイアウトxmlからインスタンスを生成する
				if(_frameLayout == null){
					// The layout is looked up by name at runtime with getIdentifier rather than
					// through a generated resource class.
					_frameLayout = (FrameLayout) inflater.inflate(activity.getResources().getIdentifier("movie_full_frame_layout", "layout", activity.getPackageName()), null);
					UnityPlayer.currentActivity.addContentView(_frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				}
				_frameLayout.setFocusableInTouchMode(true);
				_frameLayout.setFocusable(true);
				
				// SurfaceViewなど、必要なものはここで取得しておく
				SurfaceView surfaceView = (SurfaceView) activity.findViewById(activity.getResources().getIdentifier("surfaceView_FullScreen", "id", activity.getPackageName()));
				if(null != surfaceView){
					// Lets the video surface sit above other surfaces in the window, such as
					// Unity's own, instead of being hidden behind them.
					surfaceView.setZOrderMediaOverlay(true);
					_surfaceHolder = surfaceView.getHolder();
				}

				
				// Subtitle
				_textView = (TextView) activity.findViewById(activity.getResources().getIdentifier("textView_Subtitle", "id", activity.getPackageName()));
				if(null != _textView){
					// Applies any subtitle stored by SetSubtitleText before this text view
					// existed.
					SetSubtitleText(_subtitleString);
				}
				
				// 停止ボタン
				_stopImmageButton = (ImageButton) activity.findViewById(activity.getResources().getIdentifier("imageButton_Stop", "id", activity.getPackageName()));
				// The stop button only raises a callback through onClick; the frame stays
				// invisible until Play shows it.
				if(null != _stopImmageButton){
					_stopImmageButton.setClickable(true);
					_stopImmageButton.setOnClickListener(this);
					_stopImmageButton.setFocusableInTouchMode(true);
				}

				// ここまで来ても、INVISIBLEにしておく
				_frameLayout.setVisibility(View.INVISIBLE);
			}
		}catch(Exception e){
			DLog.Exception(e);
		}
	}
	

	//
	// ***** 非同期でロードする *****
	//
	private void _LoadAsync(){
		// assets以下の動画ファイルへのファイル記述子を得る
		// _lastAssetFileDescriptiorとして前回の記述子をキープし、再生時の二重処理を回避する
		AssetFileDescriptor fd;
		try{
			// A missing asset is reported as FAILED_FILE_NOT_EXIST, and no player is created.
			fd = ((Activity) UnityPlayer.currentActivity).getAssets().openFd(_relativeFilePathEFromAssets);
		}catch(Exception exception){
			if(null != _listenerLoadCompleted){
				_listenerLoadCompleted.OnLoadCompleted(_nativeTextureID, Facade.ResultType.FAILED_FILE_NOT_EXIST, exception.toString());
			}
			DLog.Exception(exception);
			return;
		}

		// まだ再生できるようになっていないのであれば、MediaPlayerインスタンスの初期化
		if(null == _mediaPlayer){
			// MediaPlayerのセットアップ
			_mediaPlayer = new MediaPlayer();
			// The display must be set before prepare; the waiting loop in LoadAsync ensures the
			// holder exists by this point.
			_mediaPlayer.setDisplay(_surfaceHolder);
			_mediaPlayer.setOnCompletionListener(this);
			_mediaPlayer.setOnErrorListener(this);
			_mediaPlayer.setOnSeekCompleteListener(this);
			_mediaPlayer.setOnPreparedListener(this);
			// Applies a volume set before the player existed, so SetVolume can be called at any
			// time.
			_mediaPlayer.setVolume(_normalizeVolume, _normalizeVolume);
			
			_state = StateType.INITIALIZED;
		}

		// 再生ファイルが変更されているかもしれない
		if(_lastAssetFileDescriptior == null || _lastAssetFileDescriptior.getStartOffset() != fd.getStartOffset()){
			try{
				// The asset may be a slice of the APK, so offset and length are passed with the
				// descriptor rather than a path.
				_mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				_lastAssetFileDescriptior = fd;
			}catch(Exception exception){
				if(null != _listenerLoadCompleted){
					_listenerLoadCompleted.OnLoadCompleted(_nativeTextureID, Facade.ResultType.FAILED_UNAVAILABLE_MEDIA_FORMAT, exception.toString());
				}
				DLog.Exception(exception);
				return;
			}
		}

		// 再生準備
		_state = StateType.PREPARING;
		// Returns at once; the result arrives in onPrepared or onError, which move the state out
		// of PREPARING.
		_mediaPlayer.prepareAsync();
	}
	
	
	//
	// ***** SurfaceViewをバインドする*****
	//
	@Override
	public void BindTexture(final int nativeTextureID){
		// Detaches any previous layout first, so each bind builds a fresh view tree for the new
		// texture ID.
		UnBindeTexture();
		
		_nativeTextureID = nativeTextureID;
		
		if(null == _frameLayout){
			// Views may only be created on the UI thread, so the surface holder appears later,
			// when this runnable runs.
			UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
				@Override
				public void run(){
					_CreateFrameLayout();
				}
			});
		}
	}
	
	//
	// ***** 現タイム (_mediaPlayerのタイムを返す) *****
	//
	@Override
	public int GetCurrentPosition(){
		int result = 0;

		// Returns 0 when there is no player or it has failed; calling the player in the ERROR
		// state is not valid.
		if((null != _mediaPlayer) && (StateType.ERROR != _state)){
			result = _mediaPlayer.getCurrentPosition();
		}

		return result;
	}
	
	
	//
	// ***** 現在のステートを返す *****
	//
	@Override
	public StateType GetCurrentState(){
		return _state;
	}

	//
	// ***** _mediaPlayerの時間長を返す *****
	//
	@Override
	public int GetDuration(){
		int result = 0;

		// Duration is only queried in states where MediaPlayer defines it, so 0 is returned while
		// IDLE, INITIALIZED, PREPARING, ERROR or END.
		if((null != _mediaPlayer) &&
			((StateType.PREPARED == _state) ||
			(StateType.STARTED == _state) ||
			(StateType.PAUSED == _state) ||
			(StateType.PLAYBACK_COMPLETED == _state) ||
			(StateType.STOPPED == _state))){
			result = _mediaPlayer.getDuration();
		}

		return result;
	}

	//
	// ***** 再生が終了したかどうかを判定する *****
	//
	@Override
	public boolean IsCompletedPlay(){
		return StateType.PLAYBACK_COMPLETED == _state;
	}

	@Override
	public boolean IsLooping(){
		return _isLooping;
	}

	//
	// ***** _mediaPlayerがポーズ中かどうかを返す *****
	//
	@Override
	public boolean IsPaused(){
		return StateType.PAUSED == _state;
	}

	//
	// ***** _mediaPlayerが再生中かどうかを返す *****
	//
	@Override
	public boolean IsPlaying(){
		return (!IsPaused() && (StateType.STARTED == _state));
	}

	//
	// ***** 非同期ロードを開始する: ロード終了後にOnLoadCompleted()をコールする *****
	//
	@Override
	public void LoadAsync(String relativeFilePathFromAssets, ILoadCompletedListener listenerLoadCompleted){
		// 開放
		Unload();
		// 初期化
		_state = StateType.IDLE;
		// ファイルパス
		_relativeFilePathEFromAssets = relativeFilePathFromAssets;
		// コールバックのセット
		_listenerLoadCompleted = listenerLoadCompleted;

		// ロード スレッド作成＆開始
		Thread thread = new Thread(new Runnable(){
			// Polls every 100 ms until the UI thread has published the surface holder; starting
			// playback before that leaves a black screen.
			@Override
			public void run(){
				// _surfaceHolderが生成されないうちに再生を開始すると、黒画面のままになる
				// ローカルスレッドでUIインスタンスの生成完了へのポーリング
				// SurfaceHolder生成の所の、findViewById()
				while(_surfaceHolder == null){
					try{
						Thread.sleep(100);
					}catch(Exception exception){
						DLog.Exception(exception);
					}
				}
				// Runs on this worker thread, so the file open and setDataSource do not block the
				// Unity or UI thread.
				_LoadAsync();
			}
		});

		thread.start();
	}
	
	@Override
	public void LoadAsyncAtAbsolutePath(String AbsolutePath, ILoadCompletedListener listenerLoadCompleted){
		
	}

	//
	// ***** 一時停止する *****
	//
	@Override
	public void Pause(){
		// 再生を一時停止 (一時停止から再生再開は、Play()を使用する)
		if((null != _mediaPlayer) &&
			((StateType.STARTED == _state) ||
			(StateType.PAUSED == _state) ||
			(StateType.PLAYBACK_COMPLETED == _state))){
			// Also accepts PAUSED and PLAYBACK_COMPLETED, since MediaPlayer allows pause in those
			// states; calling it twice is harmless.
			_mediaPlayer.pause();
			_state = StateType.PAUSED;
		}
	}

	//
	// ***** 再生する *****
	//
	@Override
	public void Play(){
		DLog.Log("FullScreenPlayer Play : ");
		// Play is a no-op until preparation has finished; for example, a call while PREPARING is
		// ignored and must be repeated after the load listener reports SUCCESS.
		if((null != _mediaPlayer) &&
			((StateType.PREPARED == _state) ||
			(StateType.STARTED == _state) ||
			(StateType.PAUSED == _state) ||
			(StateType.PLAYBACK_COMPLETED == _state) ||
			(StateType.STOPPED == _state))){
			
			// A stopped player has to be prepared again before start.
			if(StateType.STOPPED == _state){
				try{
					// Synchronous prepare runs on the calling thread; if it fails, the method
					// returns with the state still STOPPED and the frame still hidden.
					_mediaPlayer.prepare();
				}catch(Exception exception){
					DLog.Exception(exception);
					return;
				}
			}

			// 表示
			UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
				@Override
				public void run(){
					// The frame may have been removed by UnBindeTexture before this runs, hence
					// the null check.
					if(null != _frameLayout){
						_frameLayout.setVisibility(View.VISIBLE);
						_frameLayout.requestLayout();
					}
				}
			});
			
			// ループ
			// ここで保持しているループ設定を適用する
			_mediaPlayer.setLooping(_isLooping);

			// 再生
			_mediaPlayer.start();
			
			// ステート
			_state = StateType.STARTED;
		}
	}

	//
	// ***** レンダリング (何もしない) *****
	//
	@Override
	public void RenderObject(){
	}

	//
	// ***** 再開する *****
	//
	@Override
	public void Resume(){
		// Resuming behaves exactly like Play, and so reapplies the looping setting as well.
		Play();
	}

	//
	// ***** シークさせる *****
	//
	@Override
	public void SeekTo(int msec){
		// Seeking is not allowed after stop, so SeekTo(5000) while STOPPED is dropped, but while
		// PAUSED it moves to the 5 s mark and onSeekComplete logs the new position.
		if((null != _mediaPlayer) &&
				((StateType.PREPARED == _state) ||
				(StateType.STARTED == _state) ||
				(StateType.PAUSED == _state) ||
				(StateType.PLAYBACK_COMPLETED == _state))){
			// タイム指定
			_mediaPlayer.seekTo(msec);
		}
	}
	
	//
	// ***** 3Dサウンド (何もしない) *****
	//
	@Override
	public void Set3DSoundVolumeMag(float distance, float rollOffDistance){
	}

	@Override
	public void SetEnable3DSound(boolean isPlayStereophonic){
	}
	
	//
	// ***** ループさせる *****
	//
	@Override
	public void SetLooping(boolean flag){
		// The flag is stored so a later player, or the next Play, picks it up even when no player
		// exists yet.
		_isLooping = flag;
		if(null != _mediaPlayer){
			_mediaPlayer.setLooping(_isLooping);
		}
	}

	//
	// ***** 字幕を設定する *****
	//
	@Override
	public void SetSubtitleText(final String subtitleText){
		_subtitleString = subtitleText;
		// The runnable reads the field when it runs, so when several calls are queued the text
		// view shows the last value set.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	if(null != _textView){
	        		_textView.setText(_subtitleString);
	        	}
	        }
	      });
	}
	
	//
	// ***** 再生のボリュームを設定する *****
	//
	@Override
	public void SetVolume(float normalizeVolume){
		// The same value is applied to the left and right channels; it is stored for players
		// created later in _LoadAsync.
		_normalizeVolume = normalizeVolume;
		if(null != _mediaPlayer){
			_mediaPlayer.setVolume(_normalizeVolume, _normalizeVolume);
		}
	}

	//
	// ***** 停止させる *****
	//
	@Override
	public void Stop(){
        DLog.Log("FullScreenPlayer Stop");
		if((null != _mediaPlayer) &&
				((StateType.PREPARED == _state) ||
				(StateType.STARTED == _state) ||
				(StateType.PAUSED == _state) ||
				(StateType.PLAYBACK_COMPLETED == _state) ||
				(StateType.STOPPED == _state))){
			// A stopped player must be prepared again before it can start, and Play does that
			// through its STOPPED branch.
			_mediaPlayer.stop();
			_state = StateType.STOPPED;
		}
	}
	
	//
	// ***** UnityInstanceとの関連を解除する *****
	//
	@Override
	public void UnBindeTexture(){
		if(null != _frameLayout){
			// A local copy is captured because _frameLayout is set to null below, before the
			// posted runnable runs on the UI thread.
			final FrameLayout frameLayout = _frameLayout;
			UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
				@Override
				public void run(){
					ViewGroup parent = (ViewGroup) frameLayout.getParent();
					if(null != parent){
						parent.removeView(frameLayout);
					}
				}
			});
			_frameLayout = null;
		}
		
		_nativeTextureID = 0;
		_textView = null;
		// Clearing the holder makes a load started afterward wait until BindTexture builds a new
		// surface.
		_surfaceHolder = null;
		_subtitleString = "";
	}

	//
	// ***** 開放する *****
	//
	@Override
	public void Unload(){
        DLog.Log(String.format("FullScreenPlayer Unload"));
		// Releasing the player frees its native resources; a new one is built by the next
		// _LoadAsync.
		if(null != _mediaPlayer){
			_mediaPlayer.release();
			_mediaPlayer = null;
		}

		_listenerLoadCompleted = null;
		if(null != _lastAssetFileDescriptior){
			try{
				_lastAssetFileDescriptior.close();
			}catch(Exception exception){
				DLog.Exception(exception);
			}
		}
		_lastAssetFileDescriptior = null;
		// END marks the player as released; only LoadAsync resets the state to IDLE.
		_state = StateType.END;
	}
	
	//
	// ***** フレーム更新 (何もしない) *****
	//
	@Override
	public void Update(){
	}


	/*
	 * (非 Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view){
		if(null != _stopImmageButton){
			// The button does not stop playback itself; it reports FORCE_STOP with the bound
			// texture ID, and the listener decides what to do.
			if(view == _stopImmageButton){
				if(null != _listenerPlayCompleted){
					_listenerPlayCompleted.OnCompleted(_nativeTextureID, Facade.CompletedType.FORCE_STOP);
				}
			}
		}
	}
	

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
	 */
	@Override
	public void onCompletion(MediaPlayer mp){
		// 終了通知
		if(mp == _mediaPlayer){
			_state = StateType.PLAYBACK_COMPLETED;

            DLog.Log("MediaPlayer onCompletion ");
			if(null != _listenerPlayCompleted){
				_listenerPlayCompleted.OnCompleted(_nativeTextureID, Facade.CompletedType.PLAYBACK_COMPLETION);
			}
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra){
		// エラー
		if(mp == _mediaPlayer){
			// Captured before the state is overwritten, so a load failure is reported only for
			// errors that happen during preparation.
			boolean wasPreparing = (StateType.PREPARING == _state);
			_state = StateType.ERROR;
			String msg;
			switch(what){
				case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
					msg = "The video is streamed and its container is not valid for progressive playback";
					break;
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					msg = "Media server died";
					break;
				case MediaPlayer.MEDIA_ERROR_UNKNOWN:
					msg = "Unspecified media player error";
					break;
				default:
					msg = "Unknown error " + what;
					break;
			}
			// The extra code is logged next to the translated message for diagnosis.
			DLog.Error("Error while opening the file. Unloading the media player (" + msg + ", " + extra + ")");
			if(wasPreparing && (null != _listenerLoadCompleted)){
				_listenerLoadCompleted.OnLoadCompleted(_nativeTextureID, Facade.ResultType.FAILED_UNAVAILABLE_MEDIA_FORMAT, msg);
			}
			// Returning true tells MediaPlayer the error was handled, so it does not then call
			// onCompletion.
			return true;
		}
		return false;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.MediaPlayer)
	 */
	@Override
	// 再生準備完了の通知
	public void onPrepared(MediaPlayer mp){
		// The PREPARING check ties this callback to the prepareAsync started in _LoadAsync; in any
		// other state no load result is sent.
		if((mp == _mediaPlayer) && (StateType.PREPARING == _state)){
			_state = StateType.PREPARED;
			if(null != _listenerLoadCompleted){
				_listenerLoadCompleted.OnLoadCompleted(_nativeTextureID, Facade.ResultType.SUCCESS, "");
			}
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.media.MediaPlayer.OnSeekCompleteListener#onSeekComplete (android.media.MediaPlayer)
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp){
		if(mp == _mediaPlayer){
			// The position is logged only for diagnosis; callers read it through
			// GetCurrentPosition.
			DLog.Log(String.format("MediaPlayer onSeekComplete %d", _mediaPlayer.getCurrentPosition()));
		}
	}
}
