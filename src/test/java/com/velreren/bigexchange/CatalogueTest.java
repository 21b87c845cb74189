/*
 * Checks MainActivity's category and goods lists against the test server's data. Both lists fill,
 * tapping a category scrolls the goods to its first good, and scrolling marks the category of the
 * top good. No categories shows the empty view, and a reload with fewer categories marks the first
 * one.
 */
package com.velreren.bigexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class CatalogueTest extends Kiosk {

    private RecyclerView categories() {
        return activity.findViewById(R.id.rvCategory);
    }

    /**
     * A category counts as marked only when its row is laid out and its item view is selected, so
     * a row not yet laid out reads as unmarked.
     */
    private boolean marked(int category) {
        RecyclerView.ViewHolder holder = categories().findViewHolderForAdapterPosition(category);
        return holder != null && holder.itemView.isSelected();
    }

    @Test
    public void categoriesAndGoodsFromTheServerFillBothLists() throws Exception {
        launch();
        assertEquals(3, categories().getAdapter().getItemCount());
        assertEquals(8, goods().getAdapter().getItemCount());
        // Waited for, since the first category may be marked only after the lists fill.
        waitFor(() -> marked(0));
        assertEquals("文具", ((TextView) categories().findViewHolderForAdapterPosition(2).itemView).getText());
        TextView name = goods().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvName);
        assertEquals("洗衣液", name.getText());
        assertTrue(shown(R.id.llRecycleView));
        assertFalse(shown(R.id.llEmptyView));
    }

    @Test
    public void tappingACategoryScrollsToItsFirstGoodAndScrollingMarksTheCategory() throws Exception {
        launch();
        LinearLayoutManager layout = (LinearLayoutManager) goods().getLayoutManager();
        tap(categories(), 2);
        // In the served data category 0 holds goods 0 to 2, category 1 goods 3 to 5 and category 2
        // goods 6 and 7, so tapping category 2 brings good 6 to the top.
        waitFor(() -> layout.findFirstVisibleItemPosition() == 6);
        assertTrue(marked(2));
        assertFalse(marked(0));

        // Good 3 is the first of category 1, so scrolling it to the top must move the mark there.
        goods().scrollToPosition(3);
        waitFor(() -> marked(1));
        assertFalse(marked(2));
    }

    @Test
    public void noCategoriesShowsTheEmptyView() throws Exception {
        // Renames the real categories key and adds an empty array in its place, so the server
        // returns no categories.
        startServer("\"categories\": [", "\"categories\": [], \"unused\": [");
        startMain();
        waitFor(() -> shown(R.id.llEmptyView));
        assertFalse(shown(R.id.llRecycleView));
    }

    @Test
    public void aReloadWithFewerCategoriesMarksItsFirst() throws Exception {
        launch();
        tap(categories(), 2);
        waitFor(() -> marked(2));
        // the list after the order has one category: the goods of the other two join the first
        server.stop();
        // Each pair swaps a boundary between two categories for a comma, joining their goods into
        // the first category's list.
        startServer("]},\n    {\"prdParentName\": \"食品\", \"list\": [", ",",
                "]},\n    {\"prdParentName\": \"文具\", \"list\": [", ",");
        // The order needs a signed-in user, so card 10000001 is read again on ttyO5.
        signIn("ttyO5", "10000001");
        // Good 6 belonged to the third category, which is marked before the order; after the
        // reload only one category is left.
        tap(goods(), 6);
        popup().getContentView().findViewById(R.id.btnPerishable).performClick();
        waitFor(() -> categories().getAdapter().getItemCount() == 1);
        waitFor(() -> marked(0));
    }
}
