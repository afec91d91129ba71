/*
 * Plays a video through Android's MediaPlayer into a SurfaceTexture backed by an external OES
 * texture. Each RenderObject call copies the newest frame into a caller-supplied 2D texture by
 * drawing a full-viewport quad into a framebuffer attached to that texture. Calls must come in
 * order: BindTexture creates the surface texture, vertex buffers and shader program, then
 * LoadAsync or LoadAsyncAtAbsolutePath builds a player that writes into that surface texture.
 * Player callbacks move _state through a MediaPlayer-like lifecycle and notify the load and play
 * listeners, and the control methods check _state before touching the player. RenderObject saves
 * the host's GL state before drawing and restores it afterwards.
 */
package com.dorreza.movietexture;

import android.annotation.SuppressLint;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.view.Surface;

import com.unity3d.player.UnityPlayer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Implements the player interface together with the MediaPlayer and SurfaceTexture callback
 * interfaces, so one object receives all of its own events.
 */
@SuppressLint({"DefaultLocale", "NewApi"})
public class RenderToTexturePlayer implements SurfaceTexture.OnFrameAvailableListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, IPlayer
{
	// Reads from the external OES texture through samplerExternalOES, the sampler type that target
	// requires.
	private static final String FRAGMENT_SHADER_CODE =
	"#extension GL_OES_EGL_image_external : require\n"
	+ "varying highp vec2 coordinate;"
	+ "uniform samplerExternalOES texture;"
	+ "void main () {"
	+ "    gl_FragColor = texture2D(texture, coordinate);"
	+ "}";

	// Passes each quad corner straight through as the clip-space position. The texture coordinate
	// is multiplied by textureMatrix, which RenderObject sets from the SurfaceTexture on every
	// frame.
	private static final String VERTEX_SHADER_CODE = 
			"attribute vec4 position;"
			+ "attribute mediump vec4 textureCoordinate;"
			+ "varying mediump vec2 coordinate;"
			+ "uniform mat4 textureMatrix;"
			+ "void main() {"
			+ "  vec4 temp = vec4(textureCoordinate.x, textureCoordinate.y, 1, 1);"
			+ "  coordinate = (textureMatrix * temp).xy; "
			+ "  gl_Position = position;"
			+ "}";


	// The GL enum for the external texture target, which GLES20 does not define as a constant.
	private static final int GL_TEXTURE_EXTERNAL_OES = 0x8D65;
	
	private static float SQUARE_SIZE = 1.0f;
	
	// Corners in clip space from -1 to 1, in the order bottom-left, bottom-right, top-right,
	// top-left. With the viewport set to the video size, the quad covers the whole target texture.
	private static float[] SQUARE_COORDS = new float[] 
	{
    	-SQUARE_SIZE, -SQUARE_SIZE,
    	SQUARE_SIZE, -SQUARE_SIZE,
    	SQUARE_SIZE, SQUARE_SIZE, 
		-SQUARE_SIZE, SQUARE_SIZE  
	};

	// One texture coordinate per corner of SQUARE_COORDS, in the same order, so (0,0) belongs to
	// the bottom-left corner before the transform matrix is applied.
	private float[] TEXTURE_COORDS = new float[]
	{
		0.0f, 0.0f,
		1.0f, 0.0f, 
		1.0f, 1.0f,
		0.0f, 1.0f 
	};

	// Two triangles, 0-1-2 and 2-3-0, which share the diagonal between corners 0 and 2 and
	// together form the quad.
	private short[] SQUARE_INDICES = new short[] { 0, 1, 2, 2, 3, 0 };

	// Direct, native-order copies of the arrays above, filled by _CreateBuffer and passed to GL as
	// client-side pointers in RenderObject.
	private ShortBuffer _squareIndiceBuffer;
	private FloatBuffer _squareVertexCoordsBuffer;
	private FloatBuffer _squareTextureCoordsBuffer;

	// GL object names set by loadShaders. Zero means the object does not exist, which
	// _UnloadShaders relies on.
	private int _vertexShaderHandle, _fragmentShaderHandle, _shaderProgramHandle;
	// Uniform and attribute locations looked up after linking; they are only meaningful while that
	// program is current.
	private int _textureParamHandle, _textureCoordinateHandle, _positionHandle, _textureTranformHandle;
	
	
	// Video size read once, when the framebuffer is created, and reused as the viewport on every
	// drawn frame.
	private int _videoWidth = 0;
	private int _videoHeight = 0;

	// Caller-provided 2D texture that receives the frames. It is also passed as the id in every
	// listener callback and is reset to 0 by UnBindeTexture.
	private int _nativeTextureID = 0;
	// One-element arrays because the GLES20 gen and delete calls read and write names through an
	// int array; 0 means nothing has been created.
	private int[] _surfaceTextureHandleArray = new int[] { 0 };
	private int[] _frameBufferHandleArray = new int[] { 0 };

	// 4x4 matrix filled by SurfaceTexture.getTransformMatrix on each drawn frame and uploaded as
	// textureMatrix.
	private float[] _videoTextureMatrix = new float[16];

	private SurfaceTexture _videoSurfaceTexture = null;
	private MediaPlayer _mediaPlayer = null;
	// Set in onFrameAvailable and cleared in RenderObject after the frame is latched. Several
	// signals before one render result in a single draw.
	private boolean _frameAvailable = false;
	
	private ILoadCompletedListener _listenerLoadCompleted = null;
	private IPlayCompletedListener _listenerPlayCompleted = null;

	// Mirrors the player's lifecycle; each control method checks it before calling the player.
	private StateType _state = StateType.IDLE;
	private boolean _isLooping = false;
	// Base volume. Distance scaling and pan are combined with it in _ChangeVolume only while 3D
	// sound is enabled.
	private float _normalizedVolume = 1.0f;
	private boolean _enable3DSound = false;
	private float _volumeMagByDistance = 1.0f;
	private float _normalizedAudioPan = 0.0f;


	// Indices into the two scratch arrays RenderObject uses to save GL state. The first group
	// indexes an int array and the second a boolean array, which is why the numbering restarts at
	// 0.
	private static enum PrevBindingType
	{
		GL_FRAMEBUFFER_BINDING(0),
		GL_CURRENT_PROGRAM(1),
		GL_ARRAY_BUFFER_BINDING(2),
		GL_ELEMENT_ARRAY_BUFFER_BINDING(3),
		GL_TEXTURE_BINDING_2D(4),
		/**
		 * The viewport's x, y, width and height go into slots 5 to 8, because
		 * glGetIntegerv(GL_VIEWPORT) writes four ints starting at the given offset.
		 */
		GL_VIEWPORT0(5),
		GL_VIEWPORT1(6),
		GL_VIEWPORT2(7),
		GL_VIEWPORT3(8),
		/**
		 * Length of the int array, one past the last int slot; BOOL_MAX plays the same role for
		 * the boolean array.
		 */
		INT_MAX(9),
		GL_BLEND(0),
		GL_DEPTH_TEST(1),
		GL_CULL_FACE_MODE(2),
		GL_DEPTH_WRITEMASK(3),
		BOOL_MAX(4);

		private final int _intValue;

		private PrevBindingType(int INTValue)
		{
			_intValue = INTValue;
		}

		public int GetINTValue() 
		{
			return _intValue;
		}
	}
	
	// Only the play-completed listener is fixed here; the load listener is supplied with each load
	// call.
	public RenderToTexturePlayer(final IPlayCompletedListener listenerPlayCompleted)
	{
		_listenerPlayCompleted = listenerPlayCompleted;
	}
	
	// Computes the left and right gains and passes them to the player if one exists. With 3D sound
	// off, both sides get the plain volume, and distance and pan are ignored.
	private void _ChangeVolume()
	{
		float leftVolume = _normalizedVolume;
		float rightVolume = _normalizedVolume;

		if (_enable3DSound)
		{
			if (_normalizedAudioPan >= 0f)
			{
				// Example: volume 1, mag 0.8, pan 0.5 gives left 0.8 × 0.25 = 0.2 and right 0.8 ×
				// 0.75 = 0.6. Pan ±1 silences one side. Pan exactly 0 takes this branch, so both
				// sides get half of the distance-scaled volume.
				leftVolume = _normalizedVolume * _volumeMagByDistance * (0.5f - (_normalizedAudioPan * 0.5f));
				rightVolume = _normalizedVolume * _volumeMagByDistance * (0.5f + (_normalizedAudioPan * 0.5f));
			}
			else if (_normalizedAudioPan < 0f)
			{
				leftVolume = _normalizedVolume * _volumeMagByDistance * (0.5f + ((-_normalizedAudioPan) * 0.5f));
				rightVolume = _normalizedVolume * _volumeMagByDistance * (0.5f - ((-_normalizedAudioPan) * 0.5f));
			}
		}

		// With no player the gains are simply dropped; Play calls this again, so settings made
		// before loading still take effect.
		if (_mediaPlayer != null)
		{
			_mediaPlayer.setVolume(leftVolume, rightVolume);
		}
	}

	// GL reads client vertex and index pointers from native memory, so each array is copied into a
	// direct buffer in native byte order. Each size is element count times element bytes: 6 shorts
	// take 12 bytes and 8 floats take 32.
	private void _CreateBuffer()
	{
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(SQUARE_INDICES.length * 2);
		byteBuffer.order(ByteOrder.nativeOrder());
		_squareIndiceBuffer = byteBuffer.asShortBuffer();
		// put leaves the position at the end, so it is rewound to 0 afterwards to make GL read
		// from the first element.
		_squareIndiceBuffer.put(SQUARE_INDICES);
		((Buffer) _squareIndiceBuffer).position(0);

		byteBuffer = ByteBuffer.allocateDirect(SQUARE_COORDS.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		_squareVertexCoordsBuffer = byteBuffer.asFloatBuffer();
		_squareVertexCoordsBuffer.put(SQUARE_COORDS);
		((Buffer) _squareVertexCoordsBuffer).position(0);

		byteBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		_squareTextureCoordsBuffer = byteBuffer.asFloatBuffer();
		_squareTextureCoordsBuffer.put(TEXTURE_COORDS);
		((Buffer) _squareTextureCoordsBuffer).position(0);
	}

	// Allocates RGB 5-6-5 storage of the video size on the target texture with no initial data,
	// then attaches it as colour attachment 0 of a new framebuffer. The glClear acts on that
	// framebuffer because it is bound at that point; default framebuffer 0 is bound again at the
	// end.
	private void _CreateFrameBufferObject(int textureID_, int width_, int height_)
	{   		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID_);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, width_, height_, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, null);

		GLES20.glGenFramebuffers(1, _frameBufferHandleArray, 0);
		_CheckGlError("_CreateTargetTextureFrameBufferObject glGenFramebuffers ");

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, _frameBufferHandleArray[0]);
		_CheckGlError("_CreateTargetTextureFrameBufferObject glBindFramebuffer ");
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, 
									  GLES20.GL_COLOR_ATTACHMENT0, 
									  GLES20.GL_TEXTURE_2D, 
									  textureID_, 
									  0);  
		_CheckGlError("_CreateTargetTextureFrameBufferObject glFramebufferTexture2D ");
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);  
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);  
		DLog.Log(String.format("CreateFrameBufferObject Texture:%d Width:%d Height:%d", textureID_, width_, height_));
	}
	
	// Does nothing if a surface texture already exists; BindTexture clears it first through
	// UnBindeTexture, so each bind builds a fresh set. The GL calls need a current GL context on
	// the calling thread.
	private void _CreateSurfaceTexture()
	{
		if (_videoSurfaceTexture == null)
		{	
			_CreateBuffer();

			// Create the external texture that receives the video frames
			GLES20.glGenTextures(1, _surfaceTextureHandleArray, 0);
			_CheckGlError("Texture generate");

			GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, _surfaceTextureHandleArray[0]);
			_CheckGlError("Texture bind");

			// Linear filtering for both minification and magnification, since external textures
			// have no mipmaps.
			GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, 0);
			
			// Wraps the external texture. Frames the player writes arrive here and are latched by
			// updateTexImage in RenderObject.
			_videoSurfaceTexture = new SurfaceTexture(_surfaceTextureHandleArray[0]);
			_videoSurfaceTexture.setOnFrameAvailableListener(this);
			_frameAvailable = false;
			DLog.Log("RenderToTexturePlayer create VideoSurfaceTexture");

			// The program is built in the same call as the buffers and texture, so all of them
			// exist before the first RenderObject.
			loadShaders();
		}
	}
	
	// Resetting the name to 0 makes RenderObject create a new framebuffer on the next available
	// frame.
	private void _DeleteFrameBufferObject()
	{
		if (_frameBufferHandleArray[0] > 0)
		{
			GLES20.glDeleteFramebuffers(1, _frameBufferHandleArray, 0);
			_frameBufferHandleArray[0] = 0;
		}
	}
	
	// Each handle is deleted only if it is positive and is then zeroed, so a second call, or a
	// call before loadShaders, deletes nothing.
	private void _UnloadShaders()
	{
		if (_shaderProgramHandle > 0)
		{
			GLES20.glDeleteProgram(_shaderProgramHandle);
			_shaderProgramHandle = 0;
		}

		if (_vertexShaderHandle > 0)
		{
			GLES20.glDeleteShader(_vertexShaderHandle);
			_vertexShaderHandle = 0;
		}

		if (_fragmentShaderHandle > 0)
		{
			GLES20.glDeleteShader(_fragmentShaderHandle);
			_fragmentShaderHandle = 0;
		}
	}
	
	// Compiles both shaders and links them. A link failure is logged with the program info log,
	// and the locations below are still queried. _CheckGlError after each step reports only
	// pending GL error flags.
	private void loadShaders()
	{
		_vertexShaderHandle = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		GLES20.glShaderSource(_vertexShaderHandle, VERTEX_SHADER_CODE);
		GLES20.glCompileShader(_vertexShaderHandle);
		_CheckGlError("Vertex shader compile");

		_fragmentShaderHandle = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		GLES20.glShaderSource(_fragmentShaderHandle, FRAGMENT_SHADER_CODE);
		GLES20.glCompileShader(_fragmentShaderHandle);
		_CheckGlError("Pixel shader compile");

		_shaderProgramHandle = GLES20.glCreateProgram();
		GLES20.glAttachShader(_shaderProgramHandle, _vertexShaderHandle);
		GLES20.glAttachShader(_shaderProgramHandle, _fragmentShaderHandle);

		GLES20.glLinkProgram(_shaderProgramHandle);
		_CheckGlError("Shader program compile");

		int[] status = new int[1];
		GLES20.glGetProgramiv(_shaderProgramHandle, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] != GLES20.GL_TRUE)
		{
			String error = GLES20.glGetProgramInfoLog(_shaderProgramHandle);
			DLog.Error("Error while linking program:\n" + error);
		}
		
		// These names must match the identifiers in the shader strings above; a name absent from
		// the linked program gives -1.
		_textureParamHandle = GLES20.glGetUniformLocation(_shaderProgramHandle, "texture");
		_textureCoordinateHandle = GLES20.glGetAttribLocation(_shaderProgramHandle, "textureCoordinate");
		_positionHandle = GLES20.glGetAttribLocation(_shaderProgramHandle, "position");
		_textureTranformHandle = GLES20.glGetUniformLocation(_shaderProgramHandle, "textureMatrix");
	}

	

	// UnBindeTexture frees any previous surface texture, shaders and framebuffer before the new
	// ones are created, and the state returns to IDLE. This must run before a load, because
	// loading attaches the player to the surface texture made here.
	@Override
	public void BindTexture(int textureID_)
	{
		UnBindeTexture();
		
		_state = StateType.IDLE;
		DLog.Log(String.format("RenderToTexturePlayer BindTexture textureID_ : %d", textureID_));
		
		_nativeTextureID = textureID_;

		_CreateSurfaceTexture();
	}

	// Returns 0 when there is no player or after an error, without querying the player.
	@Override
	public int GetCurrentPosition()
	{
		if (_mediaPlayer != null && StateType.ERROR != _state)
		{
			return _mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public StateType GetCurrentState()
	{
		return _state;
	}

	// Queries the player only in states where it has a prepared source. In every other state,
	// including PREPARING and ERROR, it returns 0.
	@Override
	public int GetDuration()
	{
		if (_mediaPlayer != null && (StateType.PREPARED == _state 
				|| StateType.STARTED == _state 
				|| StateType.PAUSED == _state
				|| StateType.PLAYBACK_COMPLETED == _state
				|| StateType.STOPPED == _state))
		{
			return _mediaPlayer.getDuration();
		}
		return 0;
	}

	@Override
	public boolean IsCompletedPlay() 
	{
		return StateType.PLAYBACK_COMPLETED == _state;
	}
	
	@Override
	public boolean IsLooping()
	{
		return _isLooping;
	}

	@Override
	public boolean IsPaused()
	{
		return StateType.PAUSED == _state;
	}

	// True only in STARTED.
	@Override
	public boolean IsPlaying()
	{
		return !IsPaused() ? StateType.STARTED == _state : false;
	}

	// Opens the path from the app's assets through UnityPlayer.currentActivity. Unload runs first
	// and nulls the player, so the check below always builds a new MediaPlayer. A missing asset is
	// reported as FAILED_FILE_NOT_EXIST and a setDataSource failure as
	// FAILED_UNAVAILABLE_MEDIA_FORMAT, both before returning. On success the result arrives later,
	// in onPrepared or onError.
	@Override
	public void LoadAsync(String path_,	final ILoadCompletedListener listenerLoadCompleted_)
	{
		DLog.Log(String.format("RenderToTexturePlayer LoadAsync  : %s", path_));
		
		Unload();
		
		_listenerLoadCompleted = listenerLoadCompleted_;

		AssetFileDescriptor afd = null;
		try
		{
			afd = UnityPlayer.currentActivity.getAssets().openFd(path_);
		}
		catch (Exception e)
		{
			if(_listenerLoadCompleted != null)
			{ 
				_listenerLoadCompleted.OnLoadCompleted(_nativeTextureID,
													   Facade.ResultType.FAILED_FILE_NOT_EXIST, 
						 		 							e.toString() );
			}

			DLog.Exception(e);
			return;
		}

		if (_mediaPlayer == null)
		{
			_mediaPlayer = new MediaPlayer();
			// The Surface wraps the surface texture from BindTexture, so frames decoded by the
			// player go to that texture.
			Surface surface = new Surface(_videoSurfaceTexture);
			_mediaPlayer.setSurface(surface);
			surface.release();

			_mediaPlayer.setOnCompletionListener(this);
			_mediaPlayer.setOnErrorListener(this);
			_mediaPlayer.setOnSeekCompleteListener(this);
			_mediaPlayer.setOnPreparedListener(this);

			_state = StateType.INITIALIZED;
		}

		try
		{
			_mediaPlayer.reset();

	        _mediaPlayer.setDataSource(afd.getFileDescriptor(), 
	        						   afd.getStartOffset(), 
	        						   afd.getLength()); 
		}
		catch(Exception e)
		{
			if(_listenerLoadCompleted != null)
			{ 
				_listenerLoadCompleted.OnLoadCompleted(_nativeTextureID,
													   Facade.ResultType.FAILED_UNAVAILABLE_MEDIA_FORMAT, 
										 		 				e.toString() );
			}
			DLog.Exception(e);
			return;
		}
		finally
		{
			// Closes the descriptor whether setDataSource succeeded or threw; a failure to close
			// is only logged.
			try
			{
				afd.close();
			}
			catch (Exception e)
			{
				DLog.Exception(e);
			}
		}

		// Preparation finishes asynchronously in onPrepared or onError, and the state stays
		// PREPARING until then.
		_mediaPlayer.prepareAsync();
		_state = StateType.PREPARING;
	}

	// Same flow as LoadAsync, except the file path goes straight to setDataSource and no
	// descriptor is opened. Any setDataSource failure is reported as FAILED_FILE_NOT_EXIST.
	@Override
	public void LoadAsyncAtAbsolutePath(String path_, final ILoadCompletedListener listenerLoadCompleted_) 
	{
		DLog.Log(String.format("RenderToTexturePlayer LoadAsyncAtAbsolutePath  : %s", path_));
		
		Unload();
		
		_listenerLoadCompleted = listenerLoadCompleted_;

		if (_mediaPlayer == null)
		{
			_mediaPlayer = new MediaPlayer();
			Surface surface = new Surface(_videoSurfaceTexture);
			_mediaPlayer.setSurface(surface);
			surface.release();

			_mediaPlayer.setOnCompletionListener(this);
			_mediaPlayer.setOnErrorListener(this);
			_mediaPlayer.setOnSeekCompleteListener(this);
			_mediaPlayer.setOnPreparedListener(this);

			_state = StateType.INITIALIZED;
		}
		try
		{
			_mediaPlayer.reset();		
	        _mediaPlayer.setDataSource(path_); 
		}
		catch(Exception e)
		{
			if(_listenerLoadCompleted != null)
			{ 
				_listenerLoadCompleted.OnLoadCompleted(_nativeTextureID,
													   Facade.ResultType.FAILED_FILE_NOT_EXIST, 
						 		 						e.toString() );
			}

			DLog.Exception(e);
			return;
		}

		_mediaPlayer.prepareAsync();
		_state = StateType.PREPARING;
	}

	// Also accepted when already paused or after completion; in each case the state becomes
	// PAUSED.
	@Override
	public void Pause()
	{
		if (_mediaPlayer != null 
			&& (StateType.STARTED == _state 
				|| StateType.PAUSED == _state
				|| StateType.PLAYBACK_COMPLETED == _state))
		{
			_mediaPlayer.pause();
			_state = StateType.PAUSED;
		}
	}

	// Starts or resumes playback from any state with a prepared source, including STOPPED, because
	// Stop only pauses the player. Looping is applied again before start.
	@Override
	public void Play()
	{
		DLog.Log("RenderToTexturePlayer Play");
		
		if (_mediaPlayer != null 
			&& (StateType.PREPARED == _state 
				|| StateType.STARTED == _state 
				|| StateType.PAUSED == _state
				|| StateType.PLAYBACK_COMPLETED == _state
				|| StateType.STOPPED == _state))
		{
			_mediaPlayer.setLooping(_isLooping);
			// This reapplies the volume, including any 3D pan and distance set earlier.
			_ChangeVolume();

			_mediaPlayer.start();
			_state = StateType.STARTED;
		}
	}

	// Does nothing until onFrameAvailable has flagged a frame. The first drawn frame creates the
	// framebuffer at the current video size. It then saves the host's GL state, latches the frame,
	// draws the quad from the external texture into the target texture, and restores the saved
	// state.
	@Override
	public void RenderObject()
	{
		if(_frameAvailable)
		{
			if(_frameBufferHandleArray[0] <= 0)
            {
				_videoWidth = _mediaPlayer.getVideoWidth();
				_videoHeight = _mediaPlayer.getVideoHeight();
            	_CreateFrameBufferObject(_nativeTextureID, _videoWidth, _videoHeight);
            }

    		// 9 ints and 4 booleans, sized by the INT_MAX and BOOL_MAX entries.
    		int[] binding = new int[PrevBindingType.INT_MAX.GetINTValue()];
    		boolean[] binding1 = new boolean[PrevBindingType.BOOL_MAX.GetINTValue()];

    		GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, binding, PrevBindingType.GL_FRAMEBUFFER_BINDING.GetINTValue());    		
    		GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, binding, PrevBindingType.GL_CURRENT_PROGRAM.GetINTValue());
    		GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, binding, PrevBindingType.GL_VIEWPORT0.GetINTValue());
    		GLES20.glGetIntegerv(GLES20.GL_ARRAY_BUFFER_BINDING, binding, PrevBindingType.GL_ARRAY_BUFFER_BINDING.GetINTValue());
    		GLES20.glGetIntegerv(GLES20.GL_ELEMENT_ARRAY_BUFFER_BINDING, binding, PrevBindingType.GL_ELEMENT_ARRAY_BUFFER_BINDING.GetINTValue());
    		GLES20.glGetIntegerv(GLES20.GL_TEXTURE_BINDING_2D, binding, PrevBindingType.GL_TEXTURE_BINDING_2D.GetINTValue());

    		GLES20.glGetBooleanv(GLES20.GL_BLEND, binding1, PrevBindingType.GL_BLEND.GetINTValue());
    		GLES20.glGetBooleanv(GLES20.GL_DEPTH_TEST, binding1, PrevBindingType.GL_DEPTH_TEST.GetINTValue());
    		GLES20.glGetBooleanv(GLES20.GL_CULL_FACE, binding1, PrevBindingType.GL_CULL_FACE_MODE.GetINTValue());
    		GLES20.glGetBooleanv(GLES20.GL_DEPTH_WRITEMASK, binding1, PrevBindingType.GL_DEPTH_WRITEMASK.GetINTValue());
    		int[] prevActiveTexture = new int[1];
    		GLES20.glGetIntegerv(GLES20.GL_ACTIVE_TEXTURE, prevActiveTexture, 0);
    		// Read before the attributes are enabled, so afterwards only those that were disabled
    		// are disabled again.
    		int[] prevAttribEnabled = new int[2];
    		GLES20.glGetVertexAttribiv(_positionHandle, GLES20.GL_VERTEX_ATTRIB_ARRAY_ENABLED, prevAttribEnabled, 0);
    		GLES20.glGetVertexAttribiv(_textureCoordinateHandle, GLES20.GL_VERTEX_ATTRIB_ARRAY_ENABLED, prevAttribEnabled, 1);

			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, _frameBufferHandleArray[0]);
			_CheckGlError("glBindFramebuffer this._frameBufferIDArray[0]");
			
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		    GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, _surfaceTextureHandleArray[0]);
			_CheckGlError("glBindTexture this._surfaceTextureIDArray[0]");

			// Takes the same lock as onFrameAvailable while latching the frame, reading its
			// transform and clearing the flag.
			synchronized(this)
			{
				// updateTexImage() may throw; log it and keep rendering
				try
				{
					_videoSurfaceTexture.updateTexImage();
				}
				catch (Exception e)
				{
					DLog.Exception(e);
				}
								
				_CheckGlError("RenderObject::updateTexImage ");
				_videoSurfaceTexture.getTransformMatrix(_videoTextureMatrix);
				_frameAvailable = false;
			}

			// The viewport matches the video size, so the clip-space quad fills the whole target
			// texture.
			GLES20.glViewport(0, 0, this._videoWidth, this._videoHeight);

			GLES20.glDisable(GLES20.GL_BLEND);
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			GLES20.glDisable(GLES20.GL_CULL_FACE);
			GLES20.glDepthMask(false);

			// Unbinds any host buffer objects so the pointer calls below read the client-side
			// direct buffers rather than offsets into a bound buffer.
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

			GLES20.glUseProgram(_shaderProgramHandle);
			_CheckGlError("glUseProgram ");

			GLES20.glUniform1i(_textureParamHandle, 0);  /* 0 corresponds to GL_TEXTURE0 */
			_CheckGlError("glUniform1i textureParamHandle");

			GLES20.glEnableVertexAttribArray(_positionHandle);
			GLES20.glVertexAttribPointer(_positionHandle, 2, GLES20.GL_FLOAT, false, 0, _squareVertexCoordsBuffer);
			_CheckGlError("glVertexAttribPointer glVertexAttribPointer");

			GLES20.glEnableVertexAttribArray(_textureCoordinateHandle);
			GLES20.glVertexAttribPointer(_textureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, _squareTextureCoordsBuffer);
			_CheckGlError("glVertexAttribPointer textureCoordinateHandle");

			GLES20.glUniformMatrix4fv(_textureTranformHandle, 1, false, _videoTextureMatrix, 0);
	
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, _squareIndiceBuffer);

			// Restores in this order: attribute enables, buffers, viewport, program, capabilities,
			// active unit, 2D binding, and finally the framebuffer.
			if (prevAttribEnabled[0] == 0)
			{
				GLES20.glDisableVertexAttribArray(_positionHandle);
			}
			if (prevAttribEnabled[1] == 0)
			{
				GLES20.glDisableVertexAttribArray(_textureCoordinateHandle);
			}

	    	GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, binding[PrevBindingType.GL_ARRAY_BUFFER_BINDING.GetINTValue()]);
	    	GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, binding[PrevBindingType.GL_ELEMENT_ARRAY_BUFFER_BINDING.GetINTValue()]);

	    	GLES20.glViewport(binding[PrevBindingType.GL_VIEWPORT0.GetINTValue()], 
	    					  binding[PrevBindingType.GL_VIEWPORT1.GetINTValue()],
	    					  binding[PrevBindingType.GL_VIEWPORT2.GetINTValue()],
	    					  binding[PrevBindingType.GL_VIEWPORT3.GetINTValue()]);
	    	GLES20.glUseProgram(binding[PrevBindingType.GL_CURRENT_PROGRAM.GetINTValue()]);

	    	if (binding1[PrevBindingType.GL_BLEND.GetINTValue()])
	    	{
	    		GLES20.glEnable(GLES20.GL_BLEND);
	    	}
	    	else
	    	{
	    		GLES20.glDisable(GLES20.GL_BLEND);
	    	}

	    	if (binding1[PrevBindingType.GL_DEPTH_TEST.GetINTValue()])
	    	{
	    		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
	    	}
	    	else
	    	{
	    		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
	    	}

	    	if (binding1[PrevBindingType.GL_CULL_FACE_MODE.GetINTValue()])
	    	{
	    		GLES20.glEnable(GLES20.GL_CULL_FACE);
	    	}
	    	else
	    	{
	    		GLES20.glDisable(GLES20.GL_CULL_FACE);
	    	}

	    	GLES20.glDepthMask(binding1[PrevBindingType.GL_DEPTH_WRITEMASK.GetINTValue()]);

	    	// The 2D binding is restored on the previously active unit, the same unit it was read
	    	// from.
	    	GLES20.glActiveTexture(prevActiveTexture[0]);
	    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, binding[PrevBindingType.GL_TEXTURE_BINDING_2D.GetINTValue()]);

	    	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, binding[PrevBindingType.GL_FRAMEBUFFER_BINDING.GetINTValue()]);
		}
	}

	// Same as Play, with the same state checks.
	@Override
	public void Resume()
	{
		Play();
	}

	// Position in milliseconds. The state does not change, and completion is only logged in
	// onSeekComplete.
	@Override
	public void SeekTo(int ms)
	{
		if (_mediaPlayer != null && 
			(StateType.PREPARED == _state 
				|| StateType.STARTED == _state 
				|| StateType.PAUSED == _state
				|| StateType.PLAYBACK_COMPLETED == _state))
		{
			_mediaPlayer.seekTo(ms);
		}
	}

	// Stores the distance factor and pan and applies them immediately; they affect the gains only
	// while 3D sound is enabled.
	@Override
	public void Set3DSoundVolumeMag(float volumeMag, float pan)
	{
		_volumeMagByDistance = volumeMag;
		_normalizedAudioPan = pan;

		_ChangeVolume();
	}

	// Only stores the flag; it takes effect on the next SetVolume, Set3DSoundVolumeMag or Play.
	@Override
	public void SetEnable3DSound(boolean enable)
	{
		_enable3DSound = enable;
	}

	// Stored for Play, and also applied at once if a player exists.
	@Override
	public void SetLooping(boolean isLooping)
	{
		_isLooping = isLooping;

		if (_mediaPlayer != null)
		{
			_mediaPlayer.setLooping(_isLooping);
		}
	}
	// The text is ignored.
	@Override
	public void SetSubtitleText(String strText) {

	}
	@Override
	public void SetVolume(float value)
	{
		_normalizedVolume = value;
		_ChangeVolume();
	}

	// Pauses the player instead of stopping it, so it keeps its prepared source and Play continues
	// from the same position. The STOPPED state is what tells callers the two apart.
	@Override
	public void Stop()
	{
		DLog.Log("MediaPlayerHelper Stop");
		
		if (_mediaPlayer != null 
			&& (StateType.STARTED == _state 
				|| StateType.PAUSED == _state 
				|| StateType.PLAYBACK_COMPLETED == _state
				|| StateType.STOPPED == _state))
		{
			_mediaPlayer.pause();
			_state = StateType.STOPPED;
		}
	}

	// Frees each GL object this class created and zeroes its handle. The caller's target texture
	// is forgotten but not deleted, and the player is left untouched; Unload handles that
	// separately.
	@Override
	public void UnBindeTexture()
	{
		if (_videoSurfaceTexture != null)
		{
			_videoSurfaceTexture.release();
			_videoSurfaceTexture = null;
		}
		_UnloadShaders();
		_DeleteFrameBufferObject();
		if (_surfaceTextureHandleArray[0] > 0)
		{
			GLES20.glDeleteTextures(1, _surfaceTextureHandleArray, 0);
			_surfaceTextureHandleArray[0] = 0;
		}
		
		_frameAvailable = false;
		_nativeTextureID = 0;
	}

	// Releases the player while GL resources stay until UnBindeTexture. Later callbacks from the
	// released player are ignored, because each one compares mp with _mediaPlayer.
	@Override
	public void Unload()
	{
		DLog.Log(String.format("RenderToTexturePlayer Unload"));
		
		if (_mediaPlayer != null)
		{
			_mediaPlayer.release();
			_mediaPlayer = null;
		}

		_state = StateType.END;
	}
	
	@Override
	public void Update()
	{
	}

	// glGetError returns one error flag per call, so this loops until GL_NO_ERROR, logging every
	// pending error under the same label.
	@SuppressLint("NewApi")
	public void _CheckGlError(String op)
	{
		int error;
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR)
		{
			DLog.Error("GL ERROR:" + op + ": glError " + GLUtils.getEGLErrorString(error));
        }
	}

	// Ignores events from any player other than the current one.
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		if (mp == _mediaPlayer)
		{
			_state = StateType.PLAYBACK_COMPLETED;
			DLog.Log("MediaPlayer onCompletion ");
			
			if(_listenerPlayCompleted!=null)
			{
				_listenerPlayCompleted.OnCompleted(_nativeTextureID, Facade.CompletedType.PLAYBACK_COMPLETION);
			}
		}
	}

	// Returning true for the current player tells MediaPlayer the error was handled, so it does
	// not also call onCompletion. The load listener is told only if the error came during
	// preparation; later errors only set ERROR and are logged. The player is not released here.
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		if (mp == _mediaPlayer)
		{
			boolean wasPreparing = StateType.PREPARING == _state;
			_state = StateType.ERROR;

			String message;
			switch (what)
			{
				case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				{
					message = "Unspecified media player error";
				}
				break;
				
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				{
					message = "Media server died";
				}
				break;
				
				case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
				{
					message = "The video is streamed and its container is not valid for progressive playback";
				}
				break;
				
				default:
				{
					message = "Unknown error " + what;
				}
				break;
			}

			DLog.Error("Error while opening the file. Unloading the media player (" + message + ", " + extra + ")");

			if (wasPreparing && _listenerLoadCompleted != null)
			{
				_listenerLoadCompleted.OnLoadCompleted(_nativeTextureID,
													   Facade.ResultType.FAILED_UNAVAILABLE_MEDIA_FORMAT,
													   message);
			}
			
			return true;
		}
		return false;
	}

	// May be called on a thread other than the GL thread, so it only sets the flag; updateTexImage
	// runs in RenderObject with the GL context.
	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) 
	{
		synchronized(this)
		{
			_frameAvailable = true;
		}
	}

	// Reports SUCCESS with an empty message; playback does not start until Play.
	@Override
	public void onPrepared(MediaPlayer mp) 
	{
		if (mp == _mediaPlayer)
		{
			_state = StateType.PREPARED;
			DLog.Log(String.format("MediaPlayer onPrepared"));

			if (_listenerLoadCompleted != null)
			{
				_listenerLoadCompleted.OnLoadCompleted(_nativeTextureID, Facade.ResultType.SUCCESS, "");
			}
		}
	}

	// Only logs the new position.
	@Override
	public void onSeekComplete(MediaPlayer mp) 
	{
		if (mp == _mediaPlayer)
		{
			DLog.Log(String.format("MediaPlayer onSeekComplete %d", _mediaPlayer.getCurrentPosition()));
		}
	}
}
