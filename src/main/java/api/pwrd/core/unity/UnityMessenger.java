/*
 * Routes string messages from Java to game code. When MainActivity.isUnity() is true, calls go
 * through UnityPlayer.UnitySendMessage; otherwise they are handed to the current activity, cast to
 * DevelopActivity. SetMainGameObject must run before any Unity-mode send, because an unset or
 * empty MAIN_GAMEOBJECT makes both send paths log and drop the message. Bad arguments (a null or
 * empty name, or a null param) are logged and ignored rather than thrown.
 */
package api.pwrd.core.unity;

import android.util.Log;

import api.pwrd.core.main.MainActivity;
import api.pwrd.develop.DevelopActivity;

import com.unity3d.player.UnityPlayer;

/**
 * This file define the send message method interface to notify unity context
 *
 */
public class UnityMessenger {
    /**
     * Receiver name for SendMessageToMain, set only through SetMainGameObject. It is also the
     * readiness check for every Unity-mode send.
     */
    public static String MAIN_GAMEOBJECT;
    private static String TAG = "com.freejoy.ff.unity";

    /**
     * @param gameObject 物体名
     * @param function 函数名
     * @param param 参数
     */
    public static void SendMessageToGameObject(String gameObject, String function, String param) {
        if (gameObject != null && !gameObject.isEmpty()) {
            if (function != null && !function.isEmpty()) {
                if (param == null) {
                    Log.i(TAG, "param is null");
                    return;
                }

                // Outside Unity, currentActivity must be a DevelopActivity or the cast throws
                // ClassCastException. The game object name is passed last to CallFunction.
                if(MainActivity.isUnity() ) {
                    if (MAIN_GAMEOBJECT == null || MAIN_GAMEOBJECT.isEmpty()) {
                        Log.i(TAG, "unity uninit!!! function:" + function);
                        return;
                    }

                    UnityPlayer.UnitySendMessage(gameObject, function, param);
                }
                else{

                    ((DevelopActivity)MainActivity.currentActivity).CallFunction(function,param,gameObject);
                }



                return;
            }

            Log.i(TAG, "function is error");
            return;
        }

        Log.i(TAG, "gameObject is null or empty");
    }

    @Deprecated
    public static void SendMessageToMain(int type, String... params) {
        // Prefixes the type and joins params with commas: type 3 with "a","b" sends "3:a,b" to
        // function SystemMessageHandler, and no params sends "3:".
        String sParams = "";
        int i = 0;

        for (int j = params.length; i < j; ++i) {
            if (i == 0) {
                sParams = params[i];
            } else {
                sParams = sParams + "," + params[i];
            }
        }

        SendMessageToMain("SystemMessageHandler", type + ":" + sParams);
    }

    public static void SendMessageToMain(String function, String param) {
        if (function != null && !function.isEmpty()) {
            if (param == null) {
                Log.i(TAG, "param is null");
                return;
            }

            if(MainActivity.isUnity() ) {
                if (MAIN_GAMEOBJECT == null || MAIN_GAMEOBJECT.isEmpty()) {
                    Log.i(TAG, "unity uninit!!! function:" + function);
                    return;
                }

                UnityPlayer.UnitySendMessage(MAIN_GAMEOBJECT, function, param);
            }
            else{

                ((DevelopActivity)MainActivity.currentActivity).CallFunction(function,param);
            }



            return;
        }

        Log.i(TAG, "function is error");
    }

    public static void SetMainGameObject(String mainGameObject) {
        Log.i(TAG, "SetMainGameObject mainGameObject:" + mainGameObject);
        MAIN_GAMEOBJECT = mainGameObject;
    }
}
