/*
 * An edit text for post bodies that shows named emoji as inline images while keeping their names
 * in the text. setMixedText splits stored text on the △ separator and inserts each piece at the
 * cursor, either as a face image span through insertFace or as plain text. getPostText turns the
 * current content back into a string, with line breaks turned into ENTER markers and every △
 * removed. A key listener installed by each constructor counts delete presses on empty text and
 * posts EventOnPostEditIsEmpty when the count reaches two.
 */
package cn.calsaza.nativeui.post.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.event.EventOnPostEditIsEmpty;
import cn.calsaza.nativeui.post.face.Face;
import cn.calsaza.nativeui.post.face.FaceManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义EditText
 */
public class FaceEditText extends AppCompatEditText {
    /**
     * Used as the prefix of this class's log messages.
     */
    public static final String TAG = FaceEditText.class.getName();

    public FaceEditText(Context context) {
        super(context);

        init();
    }

    public FaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public FaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Reused by every getPostText call and cleared at the start of each one.
     */
    private StringBuilder mBuilder;
    /**
     * Number of delete presses made while the text was empty; a delete press on text that is not
     * empty sets it back to zero.
     */
    private int mEmptyTime = 0;
    /**
     * Marker that getPostText writes after each line in place of a newline character.
     */
    public static final String ENTER = "<br />";

    private void init() {
        mBuilder = new StringBuilder();

        // 监听删除键，文本为空时每按一次则mEmptyTime+1
        setOnKeyListener((v, keyCode, event) -> {
            // Only the key-down action is counted, so one press and release of delete adds one,
            // not two.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (TextUtils.isEmpty(getText().toString())) {
                    mEmptyTime++;
                    // Fires on the second delete on empty text; a delete on text that is not empty
                    // starts the count again.
                    if (mEmptyTime == 2) {
                        // 转播当文本为空时处理
                        EventBus.getDefault().post(new EventOnPostEditIsEmpty());
                    }
                } else {
                    mEmptyTime = 0;
                }
            }
            // Returning false leaves the key to the normal handling, so delete still removes
            // characters.
            return false;
        });
    }

    /**
     * 插入表情图片
     */
    public void insertFace(Face face) {
        int resId = face.getFaceResId();
        String name = face.getName();

        // The face name itself is the spanned text, so the image covers those characters and
        // getText still returns the name, which getPostText then sends.
        SpannableString ss = new SpannableString(name);
        Drawable drawable = getResources().getDrawable(resId);
        // The ImageSpan draws the drawable inside these bounds, so the image is shown at its
        // intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        ss.setSpan(span, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 当前光标位置
        int index = getSelectionStart();
        // 所有字符串
        Editable editable = getEditableText();
        // 判定当前的位置是否大于最大的字符串长度，否则在后面插入
        if (index >= 0 && index < editable.length()) {
            // A cursor at the very end (index equal to the length) falls to append, which gives
            // the same result; a negative index also appends.
            editable.insert(index, ss);
        } else {
            editable.append(ss);
        }
    }

    /**
     * 插入文本
     */
    private void insertText(String text) {
        int index = getSelectionStart();
        Editable editable = getEditableText();
        editable.insert(index, text);
    }

    /**
     * 嵌套表情文本
     */
    public void setMixedText(String rawText) {
        // 由于onKeyListener监听只能通过key，这里自动获得焦点避免失效
        requestFocus();

        // 根据规则，拆解原有文本（表情+文本），通过自定义表情分隔符△进行区分
        String[] textList = rawText.split("\u25b3");
        for (String text : textList) {
            // Each piece is looked up as a whole face name; a piece that matches no registered
            // name is inserted as ordinary text.
            Face face = FaceManager.getInstance().getFaceResIdByName(text);
            if (null == face) {
                // 插入文本
                insertText(text);
            } else {
                // 插入表情图片
                insertFace(face);
            }
        }
    }

    /**
     * 获取换行替换为<br />且去掉表情分隔符的文本
     */
    public String getPostText() {
        String textMessage = getText().toString();

        // Clears what the previous call built, since the builder is shared between calls.
        mBuilder.delete(0, mBuilder.length());
        if (textMessage.contains("\n")) {
            Logger.i(TAG + ", 包含换行符，开始替换.....");
            // Every line, including the last, gets ENTER after it, e.g. "a\nb" becomes "a<br
            // />b<br />"; split also drops trailing empty strings, so "a\n" gives "a<br />".
            String[] texts = textMessage.split("\n");
            for (String text : texts) {
                mBuilder.append(text).append(ENTER);
            }
        } else {
            mBuilder.append(textMessage);
        }

        Logger.i(TAG + ", afterTextChanged:" + mBuilder.toString() + "  length=" + mBuilder.length());
        // Removes the face separator, leaving face names as plain words in the returned text.
        return mBuilder.toString().replace("\u25b3", "");
    }

}
