package com.pelvero.jz3d;

import com.unity3d.player.UnityPlayer;

/**
 * Sends results back to the game: each one is a named message to the game object that listens for
 * the SDK on the Unity side.
 */
public class UnityMessageSender {

    /** Unity game object whose script receives the SDK messages. */
    public static final String GAME_OBJECT = "SDKManager";

    /**
     * Sends a message without a body.
     */
    public static void sendToGame(String name) {
        sendToGame(name, "");
    }

    /**
     * Sends a message with a body (usually JSON text).
     */
    public static void sendToGame(String name, String body) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, name, body);
    }
}
