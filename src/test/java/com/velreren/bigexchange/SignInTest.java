/*
 * Checks sign-in by card on reader port ttyO5. A known card fills the user panel with name, card
 * number and both point balances and hides the idle picture. An unknown card toasts the server's
 * refusal and leaves the panel hidden, and an unreachable server toasts a bad-network message.
 */
package com.velreren.bigexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends Kiosk {

    @Test
    public void aCardOnTheCardReaderSignsItsUserIn() throws Exception {
        launch();
        signIn("ttyO5", "10000001");
        assertEquals("用户：张三", text(R.id.tvUsername));
        assertEquals("卡号：10000001", text(R.id.tvCardNum));
        assertEquals("易腐积分", text(R.id.tvFoodWasteScoreTitle));
        assertEquals("100", text(R.id.tvFoodWasteScore));
        assertEquals("可回收积分", text(R.id.tvRecycleScoreTitle));
        assertEquals("40", text(R.id.tvRecycleScore));
        assertFalse(shown(R.id.ivImg));
        waitForToast("刷卡成功");
    }

    @Test
    public void anUnknownCardToastsTheServersMessage() throws Exception {
        launch();
        send("ttyO5", "99999999");
        waitForToast("卡号未注册");
        assertFalse(shown(R.id.llUserInfo));
    }

    @Test
    public void noAnswerFromTheServerToastsABadNetwork() throws Exception {
        API.HOST = "http://127.0.0.1:1/";
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitForToast("网络不给力");
    }
}
