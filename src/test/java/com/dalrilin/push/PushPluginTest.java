/*
 * Tests the push plugin MainActivity, which getInstance attaches to the running Unity activity as
 * a fragment tagged "MainActivity". setUp clears its static instance by reflection, so each test
 * gets a new plugin on a newly built activity. The plugin keeps its settings and accounts in the
 * SharedPreferences file XGPushConfig, where the tests read them back.
 */
package com.dalrilin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Unity calls the push plugin on its running activity.
 */
@RunWith(RobolectricTestRunner.class)
public class PushPluginTest {
    private Activity unity;
    private MainActivity push;

    @Before
    public void setUp() throws Exception {
        // The static instance would otherwise survive from the previous test and stay bound to an
        // old activity.
        Field instance = MainActivity.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        unity = Robolectric.buildActivity(com.belrevex.fastsdk.unity.demo.MainActivity.class).setup().get();
        push = MainActivity.getInstance();
        // idle lets the pending fragment transaction commit, so findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences settings() {
        return unity.getSharedPreferences("XGPushConfig", Activity.MODE_PRIVATE);
    }

    @Test
    public void getInstanceAttachesTheFragmentToUnityOnce() {
        assertSame(push, unity.getFragmentManager().findFragmentByTag("MainActivity"));
        assertSame(push, MainActivity.getInstance());
    }

    @Test
    public void registrationNeedsTheKeysAndGivesAToken() {
        push.SetDebugMode(true);
        push.SetDomain("http://127.0.0.1:18080/push");
        push.RegisterPushCallback();
        // Before InitXGPush supplies the keys, registering gives no token.
        assertNull(push.GetToken());

        push.InitXGPush(2100000001, "A1B2C3D4");
        push.RegisterPush();
        String token = push.GetToken();
        assertNotNull(token);
        // Registering again keeps the same token. The debug flag and the domain are stored as
        // debug and gameServer.
        push.RegisterPushCallback();
        assertEquals(token, push.GetToken());
        assertTrue(settings().getBoolean("debug", false));
        assertEquals("http://127.0.0.1:18080/push", settings().getString("gameServer", null));

        push.UnRegisterPush();
        // UnRegisterPush clears the token.
        assertNull(push.GetToken());
    }

    @Test
    public void accountsAreBoundAppendedAndDeleted() {
        push.BindAccount("old");
        push.BindAccountCallback("alice");
        push.AppendAccount("bob");
        push.AppendAccountCallback("carol");
        push.DelAccount("bob");
        // The bind call replaced "old" with "alice". bob and carol were appended, and bob was then
        // deleted, leaving "alice,carol". Deleting alice leaves "carol".
        assertEquals("alice,carol", settings().getString("accounts", null));
        push.DelAccountCallback("alice");
        assertEquals("carol", settings().getString("accounts", null));
    }
}
