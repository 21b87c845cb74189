package com.velreren.bigexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
}
