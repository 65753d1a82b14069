/*
 * Loads a two-level post category tree from the server and lets the user pick a second-level
 * category. onCreate wires up the views before initData starts loading, because the callbacks
 * write to mFirstCategoryAdapter and mCategoryPB. The first request fills categoryList with
 * first-level entries. Then one second-level request is sent per entry, and each success attaches
 * its list to its parent. The adapter is filled only once the number of successes equals the
 * number of first-level categories. Picking a second-level item closes the screen and posts an
 * EventOnSelectPostCategory carrying that item on the default EventBus.
 */
package cn.calsaza.nativeui.post.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.calsaza.R;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnSelectPostCategory;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.CategoryResp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PostCategoryActivity extends HNBaseActivity{
    private final String TAG = PostCategoryActivity.class.getSimpleName();
    private Context mContext;
    private FirstCategoryAdapter mFirstCategoryAdapter;
    private ProgressBar mCategoryPB;
    private final List<PostCategory> categoryList = new ArrayList<>();
    /**
     * Counts successful second-level responses. Only onSuccess increments it, so the list is
     * displayed only after every second-level request has succeeded.
     */
    private int mCurrentRequestTime = 0;
    private HNClientFactory clientFactory = new HNClientFactory();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_category);
        // The activity itself; the adapter turns it into the application context.
        this.mContext = this;
        initView();
        initData();
    }

    /**
     * Static launcher that takes an Activity, so the plain intent can be started without extra
     * task flags.
     */
    public static void open(Activity context){
        Intent intent = new Intent(context, PostCategoryActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        LinearLayout rootView = findViewById(R.id.layout_root);
        // Adds top padding equal to the height returned by getStatusBarHeight, which keeps the
        // content below the status bar.
        rootView.setPadding(0, super.getStatusBarHeight(), 0,0);
        ImageView backImg = findViewById(R.id.iv_back);
        backImg.setOnClickListener(v -> finish());

        RecyclerView categoryRecycler = findViewById(R.id.recycler_post_category);
        categoryRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        categoryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mFirstCategoryAdapter = new FirstCategoryAdapter(mContext);
        categoryRecycler.setAdapter(mFirstCategoryAdapter);
        mFirstCategoryAdapter.setOnSelectCategoryListener(secondCategory -> {
            // A null selection is ignored and leaves the screen open.
            if (secondCategory == null){
                return;
            }
            finish();
            EventBus.getDefault().post(new EventOnSelectPostCategory(secondCategory));
        });

        mCategoryPB = findViewById(R.id.pb_category);
    }

    private void initData() {
        // Shown here and hidden only in the final second-level success; neither onFail hides it.
        mCategoryPB.setVisibility(View.VISIBLE);
        clientFactory.getPostFirstCategoryList(new HNCallback<List<CategoryResp>, HNError>() {
            @Override
            public void onFail(HNError t) {
                Log.e(TAG, "getPostFirstCategoryList failed, errCode:" + t.code() + "  errMsg:" + t.msg());
            }

            @Override
            public void onSuccess(List<CategoryResp> list) {
                // Each server entry becomes a collapsed PostCategory that takes its name from
                // getTypeName. Its lower list is attached later by loadAllLowerCategoryList.
                for (CategoryResp categoryResp : list) {
                    PostCategory postFirstCategory = new PostCategory();
                    postFirstCategory.setSelect(false);
                    postFirstCategory.setCategoryId(categoryResp.getCategoryId());
                    postFirstCategory.setCategoryName(categoryResp.getTypeName());
                    categoryList.add(postFirstCategory);
                }
                // Runs only after the first-level list is complete, since it iterates
                // categoryList. If the server returns an empty list, no request is sent, refresh
                // is never called, and the progress bar stays visible.
                loadAllLowerCategoryList();
            }
        });
    }

    private void loadAllLowerCategoryList(){
        for (int i = 0; i < categoryList.size(); i++) {
            // Captured by the callback below, so each response is attached to its own parent
            // whatever order the responses arrive in.
            PostCategory postCategory = categoryList.get(i);
            int categoryId = postCategory.getCategoryId();
            clientFactory.getPostSecondCategoryList(categoryId, new HNCallback<List<CategoryResp>, HNError>() {
                @Override
                public void onFail(HNError t) {
                    Logger.i(TAG + ", get second category list failed, errCode:" + t.code() + "  errMsg:" + t.msg());
                }

                @Override
                public void onSuccess(List<CategoryResp> list) {
                    List<PostCategory> lowerCategoryList = new ArrayList<>();
                    for (CategoryResp categoryResp : list) {
                        PostCategory postSecondCategory = new PostCategory();
                        postSecondCategory.setSelect(false);
                        postSecondCategory.setCategoryId(categoryResp.getCategoryId());
                        postSecondCategory.setCategoryName(categoryResp.getTypeName());
                        lowerCategoryList.add(postSecondCategory);
                    }
                    postCategory.setLowerCategoryList(lowerCategoryList);
                    // show the list once every first-level category has its second-level list
                    mCurrentRequestTime++;
                    // With 3 first-level categories, responses arriving in any order raise the
                    // count to 1, then 2, then 3. Only the third response shows the list.
                    if (mCurrentRequestTime == categoryList.size()){
                        mFirstCategoryAdapter.refresh(categoryList);
                        mCategoryPB.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
