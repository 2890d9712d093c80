/*
 * Stand-in for Unity's UnityPlayer (the Unity engine cannot run here).
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.pelvero.jz3d.GYBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Unity's UnityPlayer (the Unity engine cannot run here): the view the game draws in,
 * and the way Java sends messages to the game's scripts. Each message is printed and kept in
 * MESSAGES for tests to read (and clear). When the game hears OnInit it reports itself launched,
 * as the real game does.
 */
public class UnityPlayer extends FrameLayout {

    /** The activity that holds the player. */
    public static Activity currentActivity;

    /** Every message sent to the game, oldest first. */
    public static final List<Message> MESSAGES = Collections.synchronizedList(new ArrayList<Message>());

    /** One message to a game object's script method. */
    public static class Message {
        public final String gameObject;
        public final String method;
        public final String body;

        Message(String gameObject, String method, String body) {
            this.gameObject = gameObject;
            this.method = method;
            this.body = body;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + body + ")";
        }
    }

    public UnityPlayer(Context context) {
        super(context);
        currentActivity = (Activity) context;
    }

    public static void UnitySendMessage(String obj, String method, String msg) {
        Message message = new Message(obj, method, msg);
        System.out.println("UnitySendMessage " + message);
        MESSAGES.add(message);
        if ("OnInit".equals(method) && currentActivity instanceof GYBaseActivity) {
            ((GYBaseActivity) currentActivity).onGameLaunched();
        }
    }
}
