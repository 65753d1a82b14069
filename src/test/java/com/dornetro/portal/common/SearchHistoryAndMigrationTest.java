/*
 * Uses a per-test Realm from RealmRule to check two things. Saving search history must replace the
 * whole list and read back in saved order. HNRealmMigration, run on an empty schema, must apply
 * the steps that come after the version it is given.
 */
package com.dornetro.portal.common;

import com.dornetro.portal.RealmRule;
import com.dornetro.portal.common.helper.SearchRealmHelper;
import com.dornetro.portal.common.realm.HNRealmMigration;
import com.dornetro.portal.model.SearchKeywords;

import io.realm.DynamicRealm;
import io.realm.RealmSchema;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryAndMigrationTest {
    @Rule
    public final RealmRule realm = new RealmRule();

    @Test
    public void searchHistoryIsReplacedWholeAndReadBackInOrder() {
        // The second save discards the first, so only b and c remain, in that order, and c keeps
        // an empty url.
        SearchRealmHelper.refreshHistorySearchList(Arrays.asList(new SearchKeywords("a", "u1")));
        SearchRealmHelper.refreshHistorySearchList(Arrays.asList(
                new SearchKeywords("b", "u2"), new SearchKeywords("c", "")));
        List<SearchKeywords> history = SearchRealmHelper.getHistorySearchList();
        assertEquals(2, history.size());
        assertEquals("b", history.get(0).getKeyword());
        assertEquals("u2", history.get(0).getUrl());
        assertEquals("c", history.get(1).getKeyword());
    }

    @Test
    public void migrationFromTheOldestVersionRunsEveryStep() {
        RealmSchema schema = new RealmSchema();
        // Starting from 222 runs each step up to currentVersion. The user info table then has
        // chatToken and no rongToken, and the later tables and fields all exist.
        new HNRealmMigration().migrate(new DynamicRealm(schema), 222, HNRealmMigration.currentVersion);
        assertTrue(schema.get("HNUserInfo").hasField("chatToken"));
        assertFalse(schema.get("HNUserInfo").hasField("rongToken"));
        assertTrue(schema.get("HomeAdv").hasField("link"));
        assertTrue(schema.get("HNCookie").hasField("cookie"));
        assertTrue(schema.get("HomeBottomNav").hasField("pageUrl"));
        assertTrue(schema.get("SearchRealm").hasField("url"));
    }

    @Test
    public void migrationFromALaterVersionRunsOnlyTheStepsAfterIt() {
        RealmSchema schema = new RealmSchema();
        // Starting from 341, nothing creates HomeAdv, so schema.get returns null for it.
        // HomeBottomNav and SearchRealm still receive their fields.
        new HNRealmMigration().migrate(new DynamicRealm(schema), 341, HNRealmMigration.currentVersion);
        assertNull(schema.get("HomeAdv"));
        assertTrue(schema.get("HomeBottomNav").hasField("name"));
        assertTrue(schema.get("SearchRealm").hasField("keyword"));
    }
}
