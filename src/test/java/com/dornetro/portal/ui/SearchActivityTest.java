/*
 * Robolectric tests that drive the search screen through its views, checking the address each
 * search opens and how the keyword history behaves. open() builds the activity and waits until the
 * category list and the hot tags are filled. search() then types a keyword, taps the search button
 * and returns the "extra url" of the activity it started. The tests cover hot tags, plain
 * keywords, history tags in a chosen category, the history's order, cap and persistence, and an
 * empty search. screen is set only by open(), so each test calls it before any helper.
 */
package com.dornetro.portal.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dornetro.portal.R;
import com.dornetro.portal.RealmRule;
import com.dornetro.portal.SiteRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public final SiteRule site = new SiteRule();
    @Rule
    public final RealmRule realm = new RealmRule();

    /**
     * Holds the activity from the latest open(); search() and the tests find views through it.
     */
    private SearchActivity screen;

    private SearchActivity open() {
        screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView categories = screen.findViewById(R.id.recycler_search_keywords);
        ViewGroup hot = screen.findViewById(R.id.flowLayout_hot_search);
        // Polls until both lists are non-empty, so no test taps a tag or category before it
        // exists.
        SiteRule.await(() -> categories.getAdapter().getItemCount() > 0 && hot.getChildCount() > 0);
        return screen;
    }

    private String search(String keyword) {
        ((EditText) screen.findViewById(R.id.et_search)).setText(keyword);
        screen.findViewById(R.id.tv_search).performClick();
        // getNextStartedActivity takes the intent off the queue, so each search sees only its own;
        // when nothing was started it is null and search() returns null.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        return opened == null ? null : opened.getStringExtra("extra url");
    }

    private static String tag(ViewGroup tags, int index) {
        return ((TextView) tags.getChildAt(index)).getText().toString();
    }

    @Test
    public void aSearchOpensTheCategoryPageAndKeepsItsKeywordFirstInTheHistory() {
        open();
        String base = site.server.getBaseUrl();
        ViewGroup hot = screen.findViewById(R.id.flowLayout_hot_search);
        assertEquals("租房", tag(hot, 0));
        hot.getChildAt(0).performClick();
        // A hot tag opens its own page, not a keyword search.
        assertEquals(base + "house/zu.html", shadowOf(screen).getNextStartedActivity().getStringExtra("extra url"));

        // With no category chosen, the keyword is searched under "article/".
        assertEquals(base + "article/search.html?keywords=bike", search("bike"));
        assertEquals(base + "article/search.html?keywords=piano", search("piano"));
        // A keyword goes into the address as one query value, whatever it holds.
        assertEquals(base + "article/search.html?keywords=rock%20%26%20roll%23%E4%B9%90", search("rock & roll#乐"));
        ViewGroup history = screen.findViewById(R.id.flowLayout_history_search);
        // Three distinct keywords give three history tags, the newest first.
        assertEquals(3, history.getChildCount());
        assertEquals("rock & roll#乐", tag(history, 0));

        // Searching a kept keyword again moves it to the top without a second copy.
        search("bike");
        assertEquals(3, history.getChildCount());
        assertEquals("bike", tag(history, 0));

        // A history tag searches in the chosen category.
        RecyclerView categories = screen.findViewById(R.id.recycler_search_keywords);
        // A RecyclerView has no child rows until it is measured and laid out, so getChildAt(1)
        // needs this; 480 wide, at most 200 high.
        categories.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        categories.layout(0, 0, 480, categories.getMeasuredHeight());
        categories.getChildAt(1).performClick();
        // After "bike" moved to the top, the order is bike, "rock & roll#乐", piano, so index 1 is
        // the encoded keyword, now searched under the second category's "house/" path.
        history.getChildAt(1).performClick();
        assertEquals(base + "house/search.html?keywords=rock%20%26%20roll%23%E4%B9%90", shadowOf(screen).getNextStartedActivity().getStringExtra("extra url"));
    }

    @Test
    public void theHistoryKeepsTheTenNewestAndIsThereOnTheNextVisit() {
        open();
        // Eleven searches, k1 to k11; with ten kept, k1 drops out, leaving k11 at index 0 and k2
        // at index 9.
        for (int i = 1; i <= 11; i++) {
            search("k" + i);
        }
        // A new activity is built by the next open(), so the history must come from storage, not
        // from the old views.
        screen.finish();
        open();
        ViewGroup history = screen.findViewById(R.id.flowLayout_history_search);
        assertEquals(10, history.getChildCount());
        assertEquals("k11", tag(history, 0));
        assertEquals("k2", tag(history, 9));
    }

    @Test
    public void anEmptySearchOpensNothingAndAsksForAKeyword() {
        open();
        // An empty keyword starts nothing, so search() returns null, and it is not added to the
        // history.
        assertNull(search(""));
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.flowLayout_history_search)).getChildCount());
    }
}
