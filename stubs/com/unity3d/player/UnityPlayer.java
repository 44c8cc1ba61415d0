package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (not rebuilt here). It keeps the running Unity activity
 * and prints, and keeps, each message the game would receive.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Every message sent so far, as {gameObject, method, param}.
     */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    /**
     * Unity invokes the GameObject's method; this stub only records and prints it.
     */
    public static void UnitySendMessage(String gameObject, String method, String param) {
        messages.add(new String[]{gameObject, method, param});
        System.out.println("Unity <- " + gameObject + "." + method + "(" + param + ")");
    }
}
