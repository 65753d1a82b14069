/*
 * Lets the user pick a search category, type a keyword and open the results in LoadActivity, using
 * the category's base URL followed by the encoded keyword. Categories come from a server call and
 * fill a horizontal list, and the chosen one's URL is kept in mSearchUrlBuilder for keyword
 * searches to read. Past keywords are stored in Realm through SearchRealmHelper, mirrored in
 * mHistoryKeywordsList and shown as tags. Hot keywords from a second server call open their own
 * URL directly. onResume clears the input and reloads history, and onDestroy closes Realm.
 */
package com.dornetro.portal.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.dynamic.widget.VerticalDividerItemDecoration;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.HNHomeAClientFactory;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.HotSearchResp;

import com.dornetro.portal.R;
import com.dornetro.portal.base.BaseActivity;
import com.dornetro.portal.common.helper.SearchRealmHelper;
import com.dornetro.portal.model.SearchKeywords;
import com.dornetro.portal.ui.home.adapter.SearchKeywordsAdapter;
import com.dornetro.portal.ui.widget.SearchFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    private final String TAG = SearchActivity.class.getSimpleName();

    private EditText mSearchET;
    private Context mContext;
    private SearchFlowLayout mHotSearchFlowLayout;
    private SearchFlowLayout mHistorySearchFlowLayout;

    private SearchKeywordsAdapter mSearchKeywordsAdapter;
    private List<SearchKeywords> mSearchKeywordsList = new ArrayList<>();
    private List<SearchKeywords> mHistoryKeywordsList = new ArrayList<>();
    private List<SearchKeywords> mHotKeywordsList = new ArrayList<>();

    /**
     * Holds the selected category's base search URL. It stays empty until the category list loads
     * or the user picks one, and the search button and history tags refuse to search while it is
     * empty.
     */
    private StringBuilder mSearchUrlBuilder = new StringBuilder();

    public static void open(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void registerStores() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_search);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSearchET.clearFocus();
        // Clearing the box and reloading history here means that, coming back from a results
        // screen, the user sees an empty input and any keyword just saved.
        mSearchET.setText("");
        refreshHistorySearchTag();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RealmUtils.close();
    }

    private void initView() {
        LinearLayout rootLayout = getView(R.id.layout_root);
        rootLayout.setPadding(0, super.getStatusBarHeight(), 0, 0);

        ImageView backIV = getView(R.id.iv_back);
        backIV.setOnClickListener(v -> SearchActivity.this.finish());

        mSearchET = getView(R.id.et_search);
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        TextView searchTV = getView(R.id.tv_search);
        searchTV.setOnClickListener(v -> {
            // 搜索索引为空, 直接 toast
            if (TextUtils.isEmpty(SearchActivity.this.mSearchUrlBuilder.toString())) {
                Toast.makeText(SearchActivity.this.mContext, "请先选择分类", Toast.LENGTH_SHORT).show();
                return;
            }
            // 没有搜索关键词
            if (TextUtils.isEmpty(mSearchET.getText().toString())) {
                Toast.makeText(SearchActivity.this.mContext, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
                return;
            }
            // 将搜索关键词写入 Realm
            refreshHistorySearchCache(new SearchKeywords(mSearchET.getText().toString(), ""));
            SearchRealmHelper.refreshHistorySearchList(mHistoryKeywordsList);
            refreshHistorySearchTag();

            // Uri.encode escapes the keyword before it is appended. For example, a base URL ending
            // in "q=" with input "a b" opens a URL ending in "q=a%20b".
            LoadActivity.open(SearchActivity.this, mSearchUrlBuilder.toString() + Uri.encode(mSearchET.getText().toString()));
        });
        // (搜索分类界面)
        RecyclerView searchKeywordList = getView(R.id.recycler_search_keywords);
        searchKeywordList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayout.HORIZONTAL, false));
        searchKeywordList.addItemDecoration(new VerticalDividerItemDecoration.Builder(mContext).space(48).build());
        mSearchKeywordsAdapter = new SearchKeywordsAdapter(mContext);
        searchKeywordList.setAdapter(mSearchKeywordsAdapter);
        mSearchKeywordsAdapter.setOnClickKeywordListener((index, keywords) -> {
            // The stored base URL is replaced rather than appended to. A null entry leaves it
            // empty, which blocks searching until another category is chosen.
            mSearchUrlBuilder.delete(0, mSearchUrlBuilder.length());
            mSearchUrlBuilder.append(keywords == null ? "" : keywords.getUrl());
            mSearchKeywordsAdapter.selectKeyword(index);
        });
        initSearchKeywords();

        // History Search Keywords
        mHistorySearchFlowLayout = getView(R.id.flowLayout_history_search);
        mHistorySearchFlowLayout.setOnClickSearchTagListener(keywords -> {
            // 搜索索引为空, 直接 toast
            if (TextUtils.isEmpty(mSearchUrlBuilder.toString())) {
                Toast.makeText(SearchActivity.this.mContext, "请先选择分类", Toast.LENGTH_SHORT).show();
                return;
            }
            // History tags reuse the currently selected category's URL, not one saved with the
            // tag, and an empty keyword does nothing.
            String keyword = keywords == null ? "" : keywords.getKeyword();
            if (!TextUtils.isEmpty(keyword)) {
                LoadActivity.open(SearchActivity.this, mSearchUrlBuilder.toString() + Uri.encode(keyword));
            }
        });
        // HOT Search Keywords
        mHotSearchFlowLayout = getView(R.id.flowLayout_hot_search);
        mHotSearchFlowLayout.setOnClickSearchTagListener(searchKeywords -> {
            // Hot tags carry their own full URL, so they work without a chosen category. A null
            // entry opens LoadActivity with an empty string.
            String url = searchKeywords == null ? "" : searchKeywords.getUrl();
            LoadActivity.open(SearchActivity.this, url);
        });
        initHotSearchKeywords();

    }

    /**
     * A repeated keyword-and-URL pair is moved to the end; otherwise the new entry is appended and
     * the list is capped at 10 by dropping index 0, the oldest. For example, a new keyword added
     * to 10 entries makes 11, then the first is removed. The argument's keyword and URL must be
     * non-null for the equals calls.
     */
    public void refreshHistorySearchCache(SearchKeywords searchKeywords) {
        if (searchKeywords == null) {
            return;
        }
        // 相同的历史搜索，先删除,再插入
        int repeatIndex = -1;
        SearchKeywords temp;
        for (int i = 0; i < mHistoryKeywordsList.size(); i++) {
            temp = mHistoryKeywordsList.get(i);
            if (searchKeywords.getKeyword().equals(temp.getKeyword()) && searchKeywords.getUrl().equals(temp.getUrl())) {
                repeatIndex = i;
                break;
            }
        }
        if (repeatIndex != -1) {
            // Adding first puts the new copy at the end. The old copy sits at a lower index, so
            // removing repeatIndex afterwards still hits it and the size stays the same.
            mHistoryKeywordsList.add(searchKeywords);
            mHistoryKeywordsList.remove(repeatIndex);
        } else {
            mHistoryKeywordsList.add(searchKeywords);
            if (mHistoryKeywordsList.size() > 10) {
                mHistoryKeywordsList.remove(0);
            }
        }

    }

    private void initHotSearchKeywords() {
        new HNHomeAClientFactory().getHotSearchList(new HNCallback<List<HotSearchResp>, HNError>() {
            @Override
            public void onSuccess(List<HotSearchResp> data) {
                if (data == null || data.isEmpty()) {
                    return;
                }
                for (HotSearchResp hot : data) {
                    SearchKeywords keywords = new SearchKeywords(hot.getKeyword(), hot.getUrl());
                    mHotKeywordsList.add(keywords);
                }
                // Hot tags are filled only on a successful call; on failure the area stays empty
                // with no message.
                mHotSearchFlowLayout.addTagViewList(mHotKeywordsList, false);
            }

            @Override
            public void onFail(HNError err) {

            }
        });
    }

    private void refreshHistorySearchTag() {
        // Reloads the in-memory list from Realm so later duplicate checks see what is stored. The
        // tag view is then rebuilt from a second read of the same stored list.
        mHistoryKeywordsList.clear();
        mHistoryKeywordsList.addAll(SearchRealmHelper.getHistorySearchList());
        mHistorySearchFlowLayout.addTagViewList(SearchRealmHelper.getHistorySearchList(), true);
    }

    private void logSearchList(List<SearchKeywords> history) {
        for (int i = 0; i < history.size(); i++) {
            Logger.i(TAG + ", i=" + i + " history=" + history.get(i).getKeyword());
        }
    }

    private void initSearchKeywords() {
        new HNClientFactory().getAllFuncInfoList(new HNCallback<List<FuncResp>, HNError>() {
            @Override
            public void onSuccess(List<FuncResp> data) {
                if (data == null || data.isEmpty()) {
                    return;
                }
                for (FuncResp func : data) {
                    // Functions with an empty code are skipped, so adapter positions follow
                    // mSearchKeywordsList and not the raw server list.
                    if (TextUtils.isEmpty(func.getCode())) {
                        continue;
                    }
                    SearchKeywords keywords = new SearchKeywords(func.getName(), func.getSearchUrl());
                    mSearchKeywordsList.add(keywords);
                }
                mSearchKeywordsAdapter.refresh(mSearchKeywordsList);

                if (mSearchKeywordsList.isEmpty()) return;
                // 缓存默认选中项 url （删除 & 添加）
                mSearchUrlBuilder.delete(0, mSearchUrlBuilder.length()).append(mSearchKeywordsList.get(0).getUrl());
            }

            @Override
            public void onFail(HNError err) {

            }
        });
    }


}
