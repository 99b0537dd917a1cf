package com.gallarel.jamini;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app's start: Robolectric stands for the phone and launches the launcher activity; prints what
 * the screen shows, then again after the slider's 5 s, and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Device.prepare();
        Activity activity = Device.launch();
        System.out.println("START screen: " + Device.texts(activity));
        // The slider's timer runs on its own thread by the wall clock.
        Thread.sleep(5500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("START after 5 s: " + Device.texts(activity));
        Device.screenshot(activity, "target/start.png");
        System.out.println("START screenshot: target/start.png");
        Device.stop();
    }
}
