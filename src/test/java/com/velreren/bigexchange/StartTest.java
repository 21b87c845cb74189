/*
 * Checks start-up. Robolectric creates App as the application, and the saved protocol decides
 * which serial ports MainActivity opens and what it sends to them. Each port opened gets a reader
 * thread, and those threads end when the activity is destroyed, even part-way through a frame.
 */
package com.velreren.bigexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends Kiosk {

    @Test
    public void appAndMainActivityStartWithTheSavedProtocolsPorts() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        protocol(1);
        launch();
        // protocol 1 opens the control board on ttyO3 and resets it at start
        waitFor(() -> hex("ttyO3").equals("2000030023"));
        assertEquals("积分商城", text(R.id.tvTitle));
    }

    /**
     * Finds the live threads whose class name ends in SerialPortHelper$ReadThread. Taking a set
     * before launch and removing it afterwards leaves only the readers this launch started.
     */
    private static Set<Thread> readers() {
        Set<Thread> readers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().endsWith("SerialPortHelper$ReadThread")) {
                readers.add(thread);
            }
        }
        return readers;
    }

    @Test
    public void closingThePortsWhileTheirReadersWaitForAFrameEndsThem() throws Exception {
        Set<Thread> before = readers();
        launch();
        Set<Thread> readers = readers();
        readers.removeAll(before);
        // One byte sent to each of the three ports starts a frame, so every reader is waiting for
        // the rest of it when the ports close.
        assertEquals(3, readers.size());
        send("ttyO2", "1");
        send("ttyO4", "1");
        send("ttyO5", "1");
        // each reader waits 200 ms for the rest of its frame
        Thread.sleep(100);
        // Destroying 100 ms after the bytes, half of the 200 ms frame wait, closes the ports while
        // every reader is still waiting.
        controller.pause().stop().destroy();
        controller = null;
        waitFor(() -> readers.stream().noneMatch(Thread::isAlive));
    }
}
