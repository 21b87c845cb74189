/*
 * Checks the product popup on the main screen. A signed-in user who taps the first good sees a
 * dialog with that good's name, stock, exchanged count and points price until the close icon
 * dismisses it. With nobody signed in, the tap only toasts a request to swipe the card.
 */
package com.velreren.bigexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

public class ProductDialogTest extends Kiosk {

    /**
     * Reads the text of a TextView in the dialog content; the cast throws ClassCastException if
     * the id names another kind of view.
     */
    private static String field(View content, int id) {
        return ((TextView) content.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingAGoodWhenSignedInShowsItUntilClosed() throws Exception {
        launch();
        signIn("ttyO5", "10000001");
        tap(goods(), 0);
        assertTrue(popup().isShowing());
        // The content width is checked against 480 dp times the display density, rounded: at
        // density 1.5 that is 720 px.
        View content = popup().getContentView();
        // layout_makesure_dialog's root is 480dp wide
        assertEquals(Math.round(480 * content.getResources().getDisplayMetrics().density), content.getWidth());
        assertEquals("洗衣液", field(content, R.id.tvName));
        assertEquals("5", field(content, R.id.tvRepertoryNum));
        assertEquals("2", field(content, R.id.tvHasExchangeNum));
        assertEquals("30", field(content, R.id.tvNeedScoreNum));
        assertNotNull(content.findViewById(R.id.ivImg));

        content.findViewById(R.id.ivClose).performClick();
        assertFalse(popup().isShowing());
    }

    @Test
    public void tappingAGoodWhenNobodyIsSignedInAsksForTheCard() throws Exception {
        launch();
        tap(goods(), 0);
        waitForToast("请先刷卡");
        // This passes only if popup() returns null, so the card check must stop the dialog from
        // ever being made, not just hide it.
        assertNull(popup());
    }
}
