package com.velreren.bigexchange;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * An order of 洗衣液 (30 points, stock 5, slot line 1 column 2) and the dispense command each
 * protocol group sends for it on the control board's port.
 */
public class DispenseTest extends Kiosk {

    private void ordered(String cardReader) throws Exception {
        order(cardReader);
        waitFor(() -> stock().equals("库存：4"));
    }

    @Test
    public void protocol0TakesThePointsAndStockAndSendsTheAA53Command() throws Exception {
        ordered("ttyO5");
        assertEquals("AA53313200000050AC", hex("ttyO2"));
        send("ttyO5", "10000001");
        waitFor(() -> text(R.id.tvFoodWasteScore).equals("70"));
    }

    @Test
    public void protocol1ResetsThenSendsTheCommandWithItsXor() throws Exception {
        protocol(1);
        ordered("ttyO4");
        // the reset of the start, the reset of the button, the command
        assertEquals("2000030023" + "2000030023" + "200002040102003217", hex("ttyO3"));
    }

    @Test
    public void protocol2SendsTheChannelCommandWithItsCrc() throws Exception {
        protocol(2);
        ordered("ttyS3");
        // 0106+CRC at start and at the button, then 0105, channel "1"+"1" = 11, CRC
        assertEquals("01068022" + "01068022" + "01050B6297", hex("ttyS1"));
    }

    @Test
    public void protocol5SendsTheWriteCommandWithItsCrc() throws Exception {
        protocol(5);
        ordered("ttyS3");
        // channel (1-1)+""+(2-1) = 1
        assertEquals("0110200100020401010000FB9E", hex("ttyS1"));
    }
}
