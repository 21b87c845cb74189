/*
 * Plays the control board after an order of 洗衣液 by writing its frames into the port file and
 * reading back what the app wrote there. The tests check the loading dialog, the poll, the
 * acknowledgement, and on failure the toast, the restored points and the restored stock. The old
 * protocol runs on ttyO2 with AA-framed commands, the new one on ttyS1 with frames starting 01.
 */
package com.velreren.bigexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The control board's replies after an order of 洗衣液 (line 1, column 2). */
public class ControlBoardTest extends Kiosk {

    /**
     * Waits until the board's file ends with the dispense command, so the app has sent it before
     * the test answers as the board.
     */
    private void ordered(String cardReader, String controlBoard, String command) throws Exception {
        order(cardReader);
        waitFor(() -> hex(controlBoard).endsWith(command));
    }

    private static Dialog loading() {
        return ShadowDialog.getLatestDialog();
    }

    private static void waitForLoading() {
        // The latest dialog showing with this message shows the start frame was handled.
        waitFor(() -> loading() != null && loading().isShowing());
        assertEquals("出货中,请稍后", ((TextView) loading().findViewById(R.id.tvLoadingMsg)).getText().toString());
    }

    /**
     * The board's start frame shows the loading dialog and starts the poll; its success frame
     * hides the dialog and is answered with 0106+CRC.
     */
    private void startPollSucceed(String board, String start, String poll, String success) throws Exception {
        sendHex(board, start);
        waitForLoading();
        waitFor(() -> hex(board).contains(poll));
        sendHex(board, success);
        waitFor(() -> !loading().isShowing());
        // Searching from the success frame's offset counts the 01068022 acknowledgement only if it
        // was written after that frame, not the one the new protocol writes at start.
        waitFor(() -> hex(board).indexOf("01068022", hex(board).indexOf(success)) > 0);
    }

    @Test
    public void oldProtocolStartShowsLoadingAndPollsThenSuccessHidesItAndAcknowledges() throws Exception {
        ordered("ttyO5", "ttyO2", "AA53313200000050AC");
        startPollSucceed("ttyO2", "2000A20082", "AA52313200000051AC", "2000A103000280");
    }

    @Test
    public void oldProtocolFailureHidesLoadingAndRollsTheOrderBack() throws Exception {
        ordered("ttyO5", "ttyO2", "AA53313200000050AC");
        sendHex("ttyO2", "2000A20082");
        waitForLoading();
        ((TextView) activity.findViewById(R.id.tvFoodWasteScore)).setText("");
        sendHex("ttyO2", "2000A103010083");
        waitForToast("运行超时!积分已还原");
        waitFor(() -> text(R.id.tvFoodWasteScore).equals("100"));
        assertFalse(loading().isShowing());
        // the reloaded list has the good's stock back
        waitFor(() -> stock().equals("库存：5"));
    }

    @Test
    public void aFrameTooShortForTheOldProtocolCountsAsFailure() throws Exception {
        ordered("ttyO5", "ttyO2", "AA53313200000050AC");
        // Two bytes are too few for an old-protocol frame, yet the app still reports a timeout and
        // restores the points.
        sendHex("ttyO2", "20A1");
        waitForToast("运行超时!积分已还原");
    }

    @Test
    public void newProtocolStartPollsWithItsCrcAndSuccessAcknowledges() throws Exception {
        protocol(2);
        ordered("ttyS3", "ttyS1", "01050B6297");
        startPollSucceed("ttyS1", "0005007290", "01034021", "0003020000");
        // The file begins with the 0106 frame the app wrote when it started, before the order.
        assertTrue(hex("ttyS1").startsWith("01068022"));
    }

    @Test
    public void newProtocolFailureAfterThePollSignedTheUserOutStillRollsTheOrderBack() throws Exception {
        protocol(2);
        ordered("ttyS3", "ttyS1", "01050B6297");
        sendHex("ttyS1", "0005007290");
        waitForLoading();
        // the poll signs the user out
        waitFor(() -> !shown(R.id.llUserInfo));
        sendHex("ttyS1", "0003000001");
        waitForToast("运行超时!积分已还原");
        waitFor(() -> stock().equals("库存：5"));
    }
}
