/*
 * Brings up MainActivity and the engine's AppActivity in one process, each through its full start
 * sequence, and checks that neither screen finished while starting.
 */
package com.dralerex.functional;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.startup.InitializationProvider;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric as the host does what Android does for the app, then launches both
 * screens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void startsApplicationAndBothScreens()
    {
        // What Android does before the app's first screen.
        Robolectric.setupContentProvider(InitializationProvider.class);

        // setup() runs create, start, postCreate, resume and visible, so an exception in any of
        // those callbacks fails the test.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The game screen starts while the main screen is still resumed, so both run in the same
        // process.
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();

        // Robolectric builds the application class named in the manifest, so this checks that
        // MainApplication is the one registered.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertNotNull(main.getWindow().getDecorView());
        // A screen that finished itself during start-up would report isFinishing.
        assertTrue(!main.isFinishing() && !game.isFinishing());

        // Printed only to the test log; nothing is asserted on it.
        System.out.println("Started " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", " + main.getClass().getName() + " and " + game.getClass().getName());
    }
}
