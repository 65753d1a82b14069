package cn.calsaza.nativeui.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.nativeui.post.face.FaceManager;
import cn.calsaza.nativeui.post.face.FaceView;
import cn.calsaza.nativeui.post.widget.FaceEditText;
import cn.calsaza.nativeui.realm.HNUserInfo;

import com.dornetro.portal.RealmRule;
import com.dornetro.portal.SiteRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

    @Rule
    public final SiteRule site = new SiteRule();
    @Rule
    public final RealmRule realm = new RealmRule();

    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Activity caller;

    @Before
    public void signIn() {
        HNUserInfo user = new HNUserInfo();
        user.setUserId("7");
        AccountUtils.updateHNUserInfo(user);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void close() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    /** Starts the activity the screen asked for, as the system would. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    PostActivity openPost() {
        PostActivity.open(caller);
        return startNext(caller, PostActivity.class);
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 480, view.getMeasuredHeight());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoryIsChosenFromTheServersTwoLevels() {
        PostActivity post = openPost();
        post.findViewById(R.id.layout_post_category).performClick();
        Activity categories = startNext(post, cn.calsaza.nativeui.post.category.PostCategoryActivity.class);
        RecyclerView first = categories.findViewById(R.id.recycler_post_category);
        SiteRule.await(() -> first.getAdapter().getItemCount() == 2);
        layout(first);
        assertEquals("生活", ((TextView) first.getChildAt(0).findViewById(R.id.tv_first_category_name)).getText().toString());

        first.getChildAt(0).performClick();
        layout(first);
        RecyclerView second = first.getChildAt(0).findViewById(R.id.recycler_second_category);
        assertEquals(View.VISIBLE, second.getVisibility());
        layout(second);
        TextView travel = second.getChildAt(1).findViewById(R.id.tv_category_name);
        assertEquals("出行", travel.getText().toString());
        travel.performClick();

        assertTrue(categories.isFinishing());
        assertEquals("出行", ((TextView) post.findViewById(R.id.tv_category)).getText().toString());
    }

    @Test
    public void aFacePickedFromThePagerShowsInTheText() {
        PostActivity post = openPost();
        FaceEditText content = post.findViewById(R.id.et_post_content);
        content.requestFocus();
        content.setText("你好");
        content.setSelection(2);

        FaceView faces = post.findViewById(R.id.faceView);
        post.findViewById(R.id.iv_face).performClick();
        assertEquals(View.VISIBLE, faces.getVisibility());
        layout(faces);
        RecyclerView page = faces.findViewById(R.id.recycler_face);
        layout(page);
        page.getChildAt(2).performClick();

        String name = FaceManager.getInstance().getFaceList(2, 3).get(0).getName();
        assertEquals("你好" + name.replace(FaceManager.SPLIT, ""), content.getPostText());
        assertEquals(1, content.getText().getSpans(0, content.length(), ImageSpan.class).length);
    }

    @Test
    public void anEmptyPostOrOneWithoutCategoryIsRefused() {
        PostActivity post = openPost();
        TextView publish = post.findViewById(R.id.tv_post);
        publish.performClick();
        assertEquals(post.getString(R.string.toast_forget_to_choose_city), ShadowToast.getTextOfLatestToast());
    }
}
