/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). The real engine
 * is not rebuilt: this is a plain FrameLayout, and UnitySendMessage, the game's inbox, prints each
 * message and keeps it so that the start and the tests can read what the game received.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    /** One received message: the game object, its method and the argument. */
    public static class Message {
        public final String gameObject;
        public final String method;
        public final String argument;

        Message(String gameObject, String method, String argument) {
            this.gameObject = gameObject;
            this.method = method;
            this.argument = argument;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + argument + ")";
        }
    }

    private static final List<Message> MESSAGES = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        Message message = new Message(gameObject, method, argument);
        synchronized (MESSAGES) {
            MESSAGES.add(message);
        }
        System.out.println("UNITY <- " + message);
    }

    /** The messages received so far, oldest first. */
    public static List<Message> messages() {
        synchronized (MESSAGES) {
            return new ArrayList<>(MESSAGES);
        }
    }

    public static void clearMessages() {
        synchronized (MESSAGES) {
            MESSAGES.clear();
        }
    }
}
