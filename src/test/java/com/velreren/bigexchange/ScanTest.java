/*
 * Checks codes from the scanner port ttyO4. A code sent with nobody signed in is refused with a
 * toast. A user's code signs that user in, and then the same bag code binds the first time and is
 * refused the second time.
 */
package com.velreren.bigexchange;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScanTest extends Kiosk {

    @Test
    public void aBagCodeWithNobodySignedInAsksForTheCard() throws Exception {
        launch();
        send("ttyO4", "YF20240001");
        waitForToast("请先扫描卡");
    }

    @Test
    public void anotherCodeSignsInAndBagCodesBindToThatUserOnce() throws Exception {
        launch();
        signIn("ttyO4", "10000002");
        assertEquals("用户：李四", text(R.id.tvUsername));
        assertEquals("易腐绿币", text(R.id.tvFoodWasteScoreTitle));
        assertEquals("可回收绿币", text(R.id.tvRecycleScoreTitle));

        send("ttyO4", "QT1234567890");
        waitForToast("绑定成功");
        send("ttyO4", "QT1234567890");
        waitForToast("该垃圾袋已绑定");
    }
}
