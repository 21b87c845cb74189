package com.velreren.bigexchange;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;

import com.velreren.bigexchange.utils.PreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The kiosk's surroundings for a test: the API stand-in on a free port with the shipped data, and a
 * folder of plain files standing in for /dev, one per serial device App may open.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Kiosk {
    protected ApiServer server;
    protected File dev;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void setUpDevices() throws IOException {
        // a new process has no PreferencesUtil yet: the last test's one keeps an editor of that
        // test's preferences
        PreferencesUtil.preferencesUtil = null;
        PreferencesUtil.getInstance().init(RuntimeEnvironment.getApplication());
        dev = Files.createTempDirectory("dev").toFile();
        for (String name : new String[]{"ttyO2", "ttyO3", "ttyO4", "ttyO5", "ttyS1", "ttyS2", "ttyS3"}) {
            new File(dev, name).createNewFile();
        }
        System.setProperty("serialport.dev", dev.getPath());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Starts the API stand-in on a copy of the shipped data file, each pair (text, replacement)
     * applied, and returns the copy's folder.
     */
    protected File startServer(String... replacements) throws IOException {
        String text = new String(Files.readAllBytes(new File("stubs/apiserver/data.json").toPath()), StandardCharsets.UTF_8);
        for (int i = 0; i < replacements.length; i += 2) {
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        File data = new File(Files.createTempDirectory("api").toFile(), "data.json");
        Files.write(data.toPath(), text.getBytes(StandardCharsets.UTF_8));
        server = new ApiServer(0, data);
        API.HOST = "http://127.0.0.1:" + server.getPort() + "/";
        return data.getParentFile();
    }

    /** Saves the protocol, then starts App again, as the app's next start does. */
    protected void protocol(int type) {
        PreferencesUtil.getInstance().saveParam("ProtocolType", type);
        ((App) RuntimeEnvironment.getApplication()).onCreate();
    }

    /** Starts MainActivity, with the API stand-in on the shipped data unless one runs. */
    protected MainActivity startMain() throws IOException {
        if (server == null) {
            startServer();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Starts MainActivity and waits for its goods. */
    protected MainActivity launch() throws IOException {
        startMain();
        waitFor(() -> goods().getAdapter().getItemCount() > 0);
        return activity;
    }

    protected RecyclerView goods() {
        return activity.findViewById(R.id.rvGoods);
    }

    /** The stock line of the first good, once the list has laid it out. */
    protected String stock() {
        RecyclerView.ViewHolder holder = goods().findViewHolderForAdapterPosition(0);
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.tvRepertory)).getText().toString();
    }

    protected boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, its clock in step with real time, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle(20);
        }
    }

    protected static void idle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(((TextView) toast.getView()).getText().toString());
        }
        return texts;
    }

    protected static void waitForToast(String text) {
        waitFor(() -> toasts().contains(text));
    }

    /** What a device sends: appended to its file, where the port's reader finds it. */
    protected void send(String device, byte[] bytes) throws IOException {
        Files.write(new File(dev, device).toPath(), bytes, StandardOpenOption.APPEND);
    }

    /** All bytes in the device's file, what the app wrote there among them, as upper-case hex. */
    protected String hex(String device) {
        try {
            byte[] bytes = Files.readAllBytes(new File(dev, device).toPath());
            return HexFormat.of().withUpperCase().formatHex(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected void sendHex(String device, String hex) throws IOException {
        send(device, HexFormat.of().parseHex(hex));
    }

    protected void send(String device, String text) throws IOException {
        send(device, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Signs the user of this card in on this card reader, and waits for the user panel. */
    protected void signIn(String device, String cardId) throws IOException {
        send(device, cardId);
        waitFor(() -> shown(R.id.llUserInfo));
    }

    /**
     * Clicks a view, then runs the main looper: butterknife's click listeners ignore clicks until
     * a task they post there has run.
     */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in on this card reader and exchanges the first good (洗衣液) for perishable points. */
    protected void order(String cardReader) throws IOException {
        launch();
        signIn(cardReader, "10000001");
        tap(goods(), 0);
        popup().getContentView().findViewById(R.id.btnPerishable).performClick();
    }

    /** Taps the item once the list has laid it out. */
    protected static void tap(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(20);
    }

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
