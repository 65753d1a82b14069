/*
 * Shows the device's videos in a three-column grid and returns the one the user taps to the
 * activity that opened it for a result. onCreate registers with EventBus, builds the grid with an
 * empty VideoAdapter, and then starts RequestAlbumService. The video list arrives later through an
 * EventOnRequestVideoSuccess event and fills the adapter. Tapping an item puts its Album in the
 * result Intent under EXTRA_VIDEO with RESULT_OK and closes the screen.
 */
package cn.calsaza.nativeui.post.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.calsaza.R;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.event.EventOnRequestVideoSuccess;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectVideoActivity extends HNBaseActivity {

    private final String TAG = SelectVideoActivity.class.getSimpleName();
    private Context mContext;
    private RecyclerView mVideoRecycler;
    private VideoAdapter mVideoAdapter;
    /**
     * Key under which the chosen Album is stored as a Parcelable in the result bundle;
     * VideoActivity reads it back with the same key.
     */
    public static final String EXTRA_VIDEO = "cn.calsaza.nativeui.post.video.selectVideo";
    /**
     * Request code passed to startActivityForResult; the caller must check it together with
     * RESULT_OK.
     */
    public static final int CODE_SELECT_VIDEO = 109;

    public static void open(Activity activity){
        Intent intent = new Intent(activity, SelectVideoActivity.class);
        activity.startActivityForResult(intent, CODE_SELECT_VIDEO);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the request starts so that this subscriber already exists
        // when the video list is posted; onDestroy removes it.
        EventBus.getDefault().register(this);
        mContext = this;
        setContentView(R.layout.activity_select_video);
        initView();
        RequestAlbumService.startRequestVideo(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView(){
        LinearLayout rootLayout = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the content from being drawn under the
        // status bar.
        rootLayout.setPadding(0,super.getStatusBarHeight(),0,0);

        ImageView backIV = findViewById(R.id.iv_back);
        backIV.setOnClickListener((View view) -> {
            finish();
        });

        mVideoRecycler = findViewById(R.id.recycler_video);
        mVideoRecycler.setLayoutManager(new GridLayoutManager(mContext,3));
        mVideoAdapter = new VideoAdapter(mContext);
        mVideoRecycler.setAdapter(mVideoAdapter);
        // Selection ends the screen at once with the Album as result; pressing back instead
        // finishes without setting a result.
        mVideoAdapter.setOnSelectListener((View view, int position, Album album) -> {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_VIDEO,album);
            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
            finish();
        });
    }

    /**
     * 监听到视频
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestVideoSuccess(EventOnRequestVideoSuccess event) {
        List<Album> albumList = event.getVideoList();
        Logger.i(TAG+",video num="+albumList.size());
        if (mVideoAdapter == null) {
            mVideoAdapter = new VideoAdapter(mContext);
            mVideoRecycler.setAdapter(mVideoAdapter);
            mVideoAdapter.refresh(albumList);
        } else {
            mVideoAdapter.refresh(albumList);
        }
    }

}
