/*
 * Holds a post being edited as a vertical stack of text boxes and media blocks: pictures,
 * recordings, uploaded videos and linked videos. mViewMap maps each block's position key to its
 * view, and each view's tag holds that same key. The code treats that key as the child index too,
 * passing the same number to addView, the map and removeViewsInLayout. Every media insert first
 * cuts the focused text box at the cursor, keeping the text before it and saving the rest in
 * mEndText. It then moves later entries two keys on, adds the media block at the next key and adds
 * a new text box holding the saved rest after it. Deleting a block finds it through its current
 * tag, drops it alone or together with an empty text box below it, and renumbers later tags and
 * keys so the run stays gapless.
 */
package cn.calsaza.nativeui.post.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.nativeui.post.face.FaceView;

import com.lcodecore.tkrefreshlayout.utils.DensityUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PostContentLayout extends LinearLayout {

    /**
     * Position key to view, sorted by key; the shift helpers read every key from a given start up
     * to size(), so the keys must run without gaps and end at the map's size.
     */
    private TreeMap<Integer, View> mViewMap;
    private Context mContext;

    private static final String TAG = PostContentLayout.class.getSimpleName();

    /**
     * Top margin for each new text box, converted from MARGIN_CONTROLS_DP once in init.
     */
    private int mControlsMarginPX;
    private final static int MARGIN_CONTROLS_DP = 10;
    /**
     * Text after the cursor that the focused box loses during a media insert; the insertText that
     * follows puts it into the new box below the block. It is reset to empty at the start of every
     * media insert.
     */
    private String mEndText;

    /**
     * Returns the live map, so any change the caller makes alters the position bookkeeping.
     */
    public TreeMap<Integer, View> getViewMap() {
        return mViewMap;
    }

    public PostContentLayout(Context context) {
        super(context);
        init(context);
    }

    public PostContentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PostContentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Passes teardown on to every recording block in the map; other block types get no call here.
     */
    public void onDestroy() {
        for (Map.Entry<Integer, View> entry: mViewMap.entrySet()) {
            View view = entry.getValue();
            if (view instanceof PostRecordLayout) {
                ((PostRecordLayout) view).onDestroy();
            }
        }
    }

    /**
     * Every constructor ends here, so the map and margin exist before any insert.
     */
    private void init(Context context) {
        mContext = context;
        mViewMap = new TreeMap<>();

        mControlsMarginPX = DensityUtil.dp2px(mContext, MARGIN_CONTROLS_DP);
    }

    /**
     * index is the key of the text box the picture goes below. Example: with keys 1..3 and index
     * 1, keys 2 and 3 move to 4 and 5, the picture takes key 2 and the new text box takes key 3.
     */
    public void insertPicture(FaceView faceView, Bitmap pictureBitmap, int index, String postUrl) {
        // 选中当前EditText的TAG
        setSelectionFrontText();

        PostPictureLayout pictureLayout = new PostPictureLayout(mContext);
        pictureLayout.setPostUrl(postUrl);
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        pictureLayout.setPictureBitmap(mContext, pictureBitmap);
        // The position is read from the tag at tap time, not captured now, because later inserts
        // and deletes rewrite tags.
        pictureLayout.setDeletePictureClickListener(view -> {
            int position = (int) pictureLayout.getTag();
            removeLayout(position);
        });

        index += 1;
        // Only shifts when entries exist at or after the target key; inserting after the last
        // entry needs no renumbering.
        if (index <= mViewMap.size()) {
            changeInsertControlsPosition(index);
        }

        // addView and the map get the same number, so the key stays equal to the child index.
        addView(pictureLayout, index, relParams);
        setTagAndAddToViewTable(pictureLayout, index);
        // 重置文本框位置
        setSelectionEndText(faceView, index);
    }

    /**
     * Adds a text box one key after index, so the caller passes the key of the block it should
     * follow. The box takes focus, which makes it the box the next insert splits.
     */
    private void insertText(FaceView faceView, String content, int index) {
        FaceEditText controlsTextET = new FaceEditText(mContext);
        index += 1;
        Log.e(TAG, "插入文本");
        addView(controlsTextET, index);
        faceView.setHideToggle(controlsTextET); //关联popupWindow
        controlsTextET.setTextColor(ContextCompat.getColor(mContext, R.color.text_dark));
        controlsTextET.setCursorVisible(true);
        controlsTextET.setMinLines(1);
        controlsTextET.setPadding(0, 8, 0, 8);
        // Resource id 0 clears the default background.
        controlsTextET.setBackgroundResource(0x00000000);
        ((LinearLayout.LayoutParams) controlsTextET.getLayoutParams()).topMargin = mControlsMarginPX;
        controlsTextET.setFocusable(true);
        controlsTextET.setFocusableInTouchMode(true);
        controlsTextET.requestFocus();
        setTagAndAddToViewTable(controlsTextET, index);
        controlsTextET.setMixedText(content);
        // 设置光标颜色
        setCursorDrawableColor(controlsTextET);
        for (int i = 1; i <= mViewMap.size(); ++i) {
            View view = mViewMap.get(i);
            Log.e(TAG, "key=" + i + ", tag=" + view.getTag() + ", name=" + view.getClass().getSimpleName());
        }
    }

    /**
     * Same split, shift, add and refill steps as insertPicture, with a recording block.
     */
    public void insertRecord(FaceView faceView, int duration, final String recordPath, int index, String postUrl) {
        // 选中当前EditText的TAG
        setSelectionFrontText();

        PostRecordLayout postRecordLayout = new PostRecordLayout(mContext);
        postRecordLayout.setPostUrl(postUrl);
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        postRecordLayout.setRecordTime(duration);
        postRecordLayout.setRecordPath(recordPath);
        // Besides leaving the stack, the block deletes its recording and is torn down.
        postRecordLayout.setDeletePictureClickListener(view -> {
            int position = (int) postRecordLayout.getTag();
            removeLayout(position);
            postRecordLayout.deleteRecord();
            postRecordLayout.onDestroy();
        });

        index += 1;
        if (index <= mViewMap.size()) {
            changeInsertControlsPosition(index);
        }

        addView(postRecordLayout, index, relParams);
        setTagAndAddToViewTable(postRecordLayout, index);
        // 重置文本框位置
        setSelectionEndText(faceView, index);
    }

    /**
     * Builds the video block on the passed Activity rather than mContext; the remaining steps
     * match insertPicture.
     */
    public void insertVideo(Activity activity, FaceView faceView, final String videoPath, Bitmap videoFrameBitmap, int index
    , String postUrl) {
        // 选中当前EditText的TAG
        setSelectionFrontText();

        PostVideoLayout postVideoLayout = new PostVideoLayout(activity);
        postVideoLayout.setPostUrl(postUrl);
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        postVideoLayout.setVideoPath(videoPath);
        postVideoLayout.setVideoImage(videoFrameBitmap);
        // The block leaves the stack first, then dismissVideo is called on it.
        postVideoLayout.setOnDeleteVideoListener(v -> {
            int position = (int) postVideoLayout.getTag();
            removeLayout(position);
            postVideoLayout.dismissVideo();
        });

        index += 1;
        if (index <= mViewMap.size()) {
            changeInsertControlsPosition(index);
        }
        addView(postVideoLayout, index, relParams);
        setTagAndAddToViewTable(postVideoLayout, index);
        // 重置文本框位置
        setSelectionEndText(faceView, index);
    }

    /**
     * 插入链接视频
     */
    public void insertLinkVideo(FaceView faceView, String videoLink, int index) {
        // 选中当前EditText的TAG
        setSelectionFrontText();

        // Linked videos get no post URL; only the link is passed to the block.
        PostLinkVideoLayout postLinkVideoLayout = new PostLinkVideoLayout(mContext);
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        postLinkVideoLayout.setVideoLink(videoLink);
        postLinkVideoLayout.setOnDeleteVideoListener(v -> {
            int position = (int) postLinkVideoLayout.getTag();
            removeLayout(position);
        });

        index += 1;
        if (index <= mViewMap.size()) {
            changeInsertControlsPosition(index);
        }
        addView(postLinkVideoLayout, index, relParams);
        setTagAndAddToViewTable(postLinkVideoLayout, index);
        // 重置文本框位置
        setSelectionEndText(faceView, index);
    }

    /**
     * Same split as setSelectionFrontText, followed at once by insertText one key after index.
     * Unlike that method, it checks the focused view's tag for null rather than the view itself.
     */
    private void findSelectionPositionAndInsertText(FaceView faceView, int index) {
        View focusView = findFocus();
        if (focusView.getTag() == null) return;
        Integer position = (Integer) focusView.getTag();
        // 光标不能在其他view上，如果外部focus后，此时不能执行插入文本
        if (position == null) return;
        EditText editText = (EditText) mViewMap.get(position);
        int selectionStartPos = editText.getSelectionStart();
        // Example: text "abcdef" with the cursor at 2 keeps "ab" in this box and carries "cdef" to
        // the new one.
        String fromEndContent = editText.getText().toString().substring(selectionStartPos);
        mEndText = fromEndContent;
        Log.e(TAG, "end part=" + mEndText);

        // 设置光标前文本
        editText.setText(editText.getText().subSequence(0, selectionStartPos));
        editText.setSelection(editText.getText().toString().length());

        // 插入文本
        insertText(faceView, mEndText, index);
    }

    /**
     * Returns without changing any text box when no view has focus or the focused view has no
     * tag. In that case mEndText is empty, so the following insert adds an empty text box.
     */
    private void setSelectionFrontText() {
        mEndText = "";
        View focusView = findFocus();
        if (null == focusView) return;

        Integer position = (Integer) focusView.getTag();
        // 光标不能在其他view上，如果外部focus后，此时不能执行插入文本
        if (position == null) return;

        // The focused view must be the text box stored under its tag, or the cast fails.
        EditText editText = (EditText) mViewMap.get(position);
        int selectionStartPos = editText.getSelectionStart();
        String fromEndContent = editText.getText().toString().substring(selectionStartPos);
        mEndText = fromEndContent;
        Log.e(TAG, "end part=" + mEndText);

        // 设置光标前文本
        editText.setText(editText.getText().subSequence(0, selectionStartPos));
        // Puts the cursor at the end of the kept text.
        editText.setSelection(editText.getText().toString().length());
    }

    /**
     * Uses the mEndText that setSelectionFrontText set earlier in the same insert; index is the
     * media block's key, and insertText adds one to it.
     */
    private void setSelectionEndText(FaceView faceView, int index) {
        // 插入文本
        insertText(faceView, mEndText, index);
    }

    /**
     * Sets TextView's private cursor-drawable field by reflection; any failure is only logged and
     * the cursor keeps its default look.
     */
    private void setCursorDrawableColor(EditText editText) {
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);

            field.set(editText, R.drawable.cursor_style);
        } catch (Exception e) {
            Log.e(TAG, "setCursorDrawableColor, Error:" + e.toString());
        }

    }

    /**
     * 改变插入图片和视频后Edit和View的tag
     */
    private void changeInsertControlsPosition(int editTextTag) {
        // Moves every entry from key editTextTag up to size() two keys on, freeing editTextTag for
        // the media block and editTextTag + 1 for the new text box. Example: keys 1..5 with
        // editTextTag 3 become 1, 2, 5, 6, 7.
        int viewCountSize = mViewMap.size();
        List<View> viewList = new ArrayList<>();
        for (int i = editTextTag, j = 0; i <= viewCountSize; ++i, ++j) {
            View view = mViewMap.get(i);
            view.setTag(editTextTag + 2 + j);
            viewList.add(view);
        }
        // 先remove掉需要移动tag的控件
        for (int i = editTextTag; i <= viewCountSize; ++i) {
            mViewMap.remove(i);
        }
        // 将view重新put回去
        for (int i = 0; i < viewList.size(); ++i) {
            mViewMap.put(editTextTag + 2 + i, viewList.get(i));
        }
    }

    /**
     * 改变删除后控件的tag
     * 情形：要删除的图片或视频下面的EditText为空时，连同该EditText一起移除，改变其后控件的tag
     */
    private void changeDeleteControlsPositionWithTextEmpty(int editTextTag) {
        // Drops the block at editTextTag and the empty box at editTextTag + 1 from the map, moving
        // later entries two keys back. Example: keys 1..6 with editTextTag 2 leave keys 1..4, with
        // the old 4, 5 and 6 now at 2, 3 and 4.
        int pictureCountSize = mViewMap.size();
        List<View> viewList = new ArrayList<>();
        for (int i = editTextTag + 2, j = 0; i <= pictureCountSize; ++i, ++j) {
            View view = mViewMap.get(i);
            view.setTag(editTextTag + j);
            viewList.add(view);
        }
        // 先移除要改变tag的view
        for (int i = editTextTag; i <= pictureCountSize; ++i) {
            mViewMap.remove(i);
        }
        // 重新加入到TreeMap中
        for (int i = 0; i < viewList.size(); ++i) {
            mViewMap.put(editTextTag + i, viewList.get(i));
        }
    }

    /**
     * 改变删除后EditText的tag
     * 情形：要删除的视频或图片下面有一个EditText且其中有文本的时候，改变图片下面EditText的tag
     */
    private void changeDeleteControlsPositionWithTextExist(int editTextTag) {
        // Drops only the entry at editTextTag and moves later entries one key back. Example: keys
        // 1..5 with editTextTag 2 leave keys 1..4.
        int pictureCountSize = mViewMap.size();
        List<View> viewList = new ArrayList<>();
        for (int i = editTextTag + 1, j = 0; i <= pictureCountSize; ++i, ++j) {
            View view = mViewMap.get(i);
            view.setTag(editTextTag + j);
            viewList.add(view);
        }
        // 先移除要改变tag的view
        for (int i = editTextTag; i <= pictureCountSize; ++i) {
            mViewMap.remove(i);
        }
        // 重新加入到TreeMap中
        for (int i = 0; i < viewList.size(); ++i) {
            mViewMap.put(editTextTag + i, viewList.get(i));
        }
    }

    /**
     * Also callable from outside for views added there; the number given must equal the view's
     * child index, or later shifts and deletes go out of line.
     */
    public void setTagAndAddToViewTable(View view, int position) {
        view.setTag(position);
        mViewMap.put(position, view);
    }

    /**
     * position is the media block's key; the view at position + 1 must be a text box, or the cast
     * fails.
     */
    private void removeLayout(int position) {
        // 下面的EditText有文本时只删除该控件，否则连同空文本框一起删除
        EditText editText = (EditText) mViewMap.get(position + 1);
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            Log.e(TAG, "text=" + editText.getText().toString());
            changeDeleteControlsPositionWithTextExist(position);
            // removeViewsInLayout does not request a new layout by itself, so requestLayout
            // follows it.
            removeViewsInLayout(position, 1);
            requestLayout();
        } else {
            changeDeleteControlsPositionWithTextEmpty(position);
            removeViewsInLayout(position, 2);
            requestLayout();
        }
    }

    /**
     * Removes the single text box at editTextTag, then pulls later keys and tags back by one.
     */
    public void removePostEditText(int editTextTag) {
        changeDeleteControlsPositionWithTextExist(editTextTag);
        removeViewsInLayout(editTextTag, 1);
        requestLayout();
    }

}
