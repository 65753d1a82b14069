/*
 * Saves and loads the search history as SearchRealm rows in the Realm from RealmUtils, converting
 * to and from SearchKeywords keyword/URL pairs.
 */
package com.dornetro.portal.common.helper;

import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.nativeui.realm.SearchRealm;

import com.dornetro.portal.model.SearchKeywords;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class SearchRealmHelper {
    static final String TAG = "SearchRealmHelper";

    public static void refreshHistorySearchList(List<SearchKeywords> keywords) {
        final List<SearchRealm> historySearchRealmList = new ArrayList<>();
        for (SearchKeywords searchKeywords : keywords) {
            historySearchRealmList.add(new SearchRealm(searchKeywords.getKeyword(), searchKeywords.getUrl()));
        }
        RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Deleting and copying in one transaction replaces the whole history at once; an
                // empty list simply clears it.
                realm.delete(SearchRealm.class);
                realm.copyToRealm(historySearchRealmList);
            }
        });
    }

    public static List<SearchKeywords> getHistorySearchList() {
        List<SearchKeywords> rs = new ArrayList<>();
        Realm rm = RealmUtils.getInstance();
        rm.beginTransaction();
        RealmResults<SearchRealm> hsrs = rm.where(SearchRealm.class).findAll();
        // Fields are copied into plain SearchKeywords while the results are open, so the returned
        // list no longer depends on Realm after commit.
        for (SearchRealm hsr : hsrs) {
            rs.add(new SearchKeywords(hsr.getKeyword(), hsr.getUrl()));
        }
        rm.commitTransaction();
        return rs;
    }
}
