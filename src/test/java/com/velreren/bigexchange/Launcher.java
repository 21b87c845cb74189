package com.velreren.bigexchange;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): Robolectric is the Android host. It starts App and then MainActivity from
 * the manifest, with API.HOST set to -Dapi.host and the serial devices in target/dev (the
 * device files made there empty), runs the main looper for -Dseconds, prints each toast, and at the end
 * writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void run() throws Exception {
        API.HOST = System.getProperty("api.host", API.HOST);
        File dev = new File("target/dev").getAbsoluteFile();
        dev.mkdirs();
        for (String name : new String[]{"ttyO2", "ttyO3", "ttyO4", "ttyO5", "ttyS1", "ttyS2", "ttyS3"}) {
            new FileOutputStream(new File(dev, name)).close();
        }
        System.setProperty("serialport.dev", dev.getPath());
        System.out.println("API " + API.HOST + ", serial devices in " + dev);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        int shown = 0;
        for (long i = 0, steps = Long.getLong("seconds", 60) * 10; i < steps; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            List<String> toasts = Kiosk.toasts();
            for (; shown < toasts.size(); shown++) {
                System.out.println("toast: " + toasts.get(shown));
            }
        }

        View screen = controller.get().getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 800, 1280);
        Bitmap bitmap = Bitmap.createBitmap(800, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
        controller.pause().stop().destroy();
    }
}
