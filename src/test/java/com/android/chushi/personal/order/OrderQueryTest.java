/*
 * Drives the order search screen, opened from the orders tab's query button, and checks what its
 * results list shows. Each test opens the screen and stores it in mQuery before calling search,
 * because search reads that field. search types the text, taps the query button and waits twice:
 * first for a fragment to be added, then for that fragment's view and a non-empty list. The second
 * test also checks that blank input is refused, that a new search leaves a single results
 * fragment, and that the results survive the activity being rebuilt from its saved state.
 */
package com.android.chushi.personal.order;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.OrderQueryActivity;
import com.android.chushi.personal.fragment.OrderQueryFragment;

import org.junit.Test;

import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/** Searching orders by order number or customer phone. */
public class OrderQueryTest extends OrderTestBase {

    /**
     * Null until a test sets it through followStarted, so search must not run before that.
     */
    private OrderQueryActivity mQuery;

    private OrderQueryFragment search(String text) {
        ((EditText) mQuery.findViewById(R.id.edit_order_num_or_phone)).setText(text);
        mQuery.findViewById(R.id.query_button).performClick();
        // The results fragment is added asynchronously, so reading the fragment list right after
        // the click could find it empty.
        waitFor("results", () -> !mQuery.getSupportFragmentManager().getFragments().isEmpty());
        List<Fragment> fragments = mQuery.getSupportFragmentManager().getFragments();
        final OrderQueryFragment results = (OrderQueryFragment) fragments.get(fragments.size() - 1);
        // A query with no hits never fills the adapter, so it would time out here; use search only
        // for queries expected to match.
        waitFor("results", () -> results.getView() != null && results.getListAdapter().getCount() > 0);
        return results;
    }

    @Test
    public void findsOrdersByPhoneAndShowsReview() {
        openOrders();
        mOrders.findViewById(R.id.order_query_button).performClick();
        mQuery = followStarted(mOrders, OrderQueryActivity.class);
        // The spaces around the number check that padding does not stop the phone from matching
        // its orders.
        OrderQueryFragment results = search(" 13600000001 ");
        // The order of this list is checked too, not just which orders appear.
        assertEquals(asList("1010", "1001", "1013", "1016"), ids(results));
        assertEquals("已付款", text(row(results, "1001"), R.id.query_order_state));
        View reviewed = row(results, "1013");
        assertEquals("已完成", text(reviewed, R.id.query_order_state));
        assertEquals("自行配送", text(reviewed, R.id.query_order_distribution_type));
        // Order 1016's row hides its review button, unlike the reviewed 1013.
        assertEquals(View.GONE, row(results, "1016").findViewById(R.id.check_comment).getVisibility());

        reviewed.findViewById(R.id.check_comment).performClick();
        // The dialog's root view is reached through one of its own children, so the other fields
        // can be looked up from it.
        View review = latestDialog().findViewById(R.id.comment_content).getRootView();
        assertEquals("张三", text(review, R.id.comment_user_name));
        assertEquals(4f, ((RatingBar) review.findViewById(R.id.order_rating)).getRating(), 0f);
        assertEquals("分量足", text(review, R.id.comment_content));
    }

    @Test
    public void emptyQueryIsRefusedAndANewSearchReplacesTheLast() {
        openOrders();
        mOrders.findViewById(R.id.order_query_button).performClick();
        mQuery = followStarted(mOrders, OrderQueryActivity.class);
        ((EditText) mQuery.findViewById(R.id.edit_order_num_or_phone)).setText("   ");
        mQuery.findViewById(R.id.query_button).performClick();
        assertEquals("请输入查询条件", latestToast());
        // A refused query adds no results fragment.
        assertEquals(0, mQuery.getSupportFragmentManager().getFragments().size());

        search("13600000001");
        OrderQueryFragment results = search("1002");
        assertEquals(asList("1002"), ids(results));
        // After two searches one fragment remains, so the second replaced the first.
        assertEquals(1, mQuery.getSupportFragmentManager().getFragments().size());

        // rebuilt by the system after a rotation or a restore: the same results, shown
        OrderQueryActivity again = rebuilt(mQuery);
        final OrderQueryFragment restored = (OrderQueryFragment) again.getSupportFragmentManager().getFragments().get(0);
        waitFor("restored results", () -> restored.getView() != null && restored.getListAdapter().getCount() > 0);
        assertEquals(asList("1002"), ids(restored));
        // The results frame is visible again after the rebuild, not just the fragment's list.
        assertEquals(View.VISIBLE, again.findViewById(R.id.order_query_frameLayout).getVisibility());
    }
}
