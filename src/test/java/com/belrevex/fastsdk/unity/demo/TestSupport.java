/*
 * Static helpers shared by the test classes. All waiting is done by polling a condition while
 * idling the Robolectric main looper. call() builds on waitFor: it remembers how many UnityPlayer
 * messages existed before the call and scans only the newer ones, so an earlier answer to the same
 * method is never returned. Each message is an array whose index 1 is the Unity method and whose
 * index 2 is the parameter.
 */
package com.belrevex.fastsdk.unity.demo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Waits for the SDK's HTTP answers, which come back through the main looper, and reads what Unity
 * was sent.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Checks the condition before the first idle, so a condition that is already true returns at
     * once. Otherwise it idles the main looper and sleeps 10 ms between checks, and it fails with
     * an AssertionError after 10 seconds.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Makes Unity's call, waits for the first message to the Unity method after it and returns
     * its parameter.
     */
    public static String call(String method, Runnable unityCall) {
        final int from = UnityPlayer.messages.size();
        unityCall.run();
        // A one-element array lets the lambda hand the found parameter out to the caller.
        final String[] found = new String[1];
        waitFor(() -> {
            for (int i = from; i < UnityPlayer.messages.size(); i++) {
                if (UnityPlayer.messages.get(i)[1].equals(method)) {
                    // Only the first matching message after the start index is used, even if later
                    // ones arrive.
                    found[0] = UnityPlayer.messages.get(i)[2];
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Runs the main looper for a while, for answers that should not come.
     */
    public static void settle() {
        // The condition turns true only after 500 ms, so the looper keeps being idled for that
        // long. The 10-second limit in waitFor is never reached.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Clicks the first view under root whose text is the given one.
     */
    public static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Android matches views by substring and ignores case, so the loop keeps only an exact
        // match. A matched view that is not a TextView would throw ClassCastException.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    public static JSONObject json(String text) {
        return JSON.parseObject(text);
    }
}
