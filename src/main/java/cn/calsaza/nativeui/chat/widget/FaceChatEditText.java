/*
 * An edit field for composing chat text with inline emoticon images. A face is inserted as its
 * name text covered by an ImageSpan, so the text still holds the name while the view shows the
 * picture. setMixedText builds content from a string separated by "△", and getPostText removes any
 * "△" left in the text. A key listener counts delete presses on empty text and posts
 * EventOnPostEditIsEmpty on the EventBus at the second press.
 */
package cn.calsaza.nativeui.chat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;

import cn.calsaza.nativeui.common.event.EventOnPostEditIsEmpty;
import cn.calsaza.nativeui.post.face.Face;
import cn.calsaza.nativeui.post.face.FaceManager;

import org.greenrobot.eventbus.EventBus;

public class FaceChatEditText extends AppCompatEditText {

    /**
     * Counts delete presses made while the text is empty; only a delete press on non-empty text
     * resets it.
     */
    private int mEmptyTime = 0;

    public FaceChatEditText(Context context) {
        super(context);
        init();
    }

    public FaceChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FaceChatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 内容为空时第二次按删除键，通知外部
        setOnKeyListener((view, keyCode, event) -> {
            // A press counts once, on its key down; one on text that is not empty starts the count
            // again.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Example on empty text: press one gives 1, press two gives 2 and posts the event,
                // press three gives 3 and posts nothing. Another event needs a delete on non-empty
                // text first.
                if (TextUtils.isEmpty(FaceChatEditText.this.getText().toString())) {
                    mEmptyTime = mEmptyTime + 1;
                    if (mEmptyTime == 2) {
                        EventBus.getDefault().post(new EventOnPostEditIsEmpty());
                    }
                } else {
                    mEmptyTime = 0;
                }
            }
            // Returning false leaves the event unconsumed, so the default handling still deletes
            // characters.
            return false;
        });


        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    public void insertFace(Face face) {
        final int faceResId = face.getFaceResId();
        final String faceName = face.getName();

        // The span covers the whole name, so those characters are drawn as one image. The bounds
        // are set to the drawable's own size because ImageSpan draws at the drawable's bounds.
        SpannableString faceString = new SpannableString(faceName);
        Drawable faceDrawable = getResources().getDrawable(faceResId);
        faceDrawable.setBounds(0, 0, faceDrawable.getIntrinsicWidth(), faceDrawable.getIntrinsicHeight());
        faceString.setSpan(new ImageSpan(faceDrawable, ImageSpan.ALIGN_BOTTOM), 0, faceName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int index = this.getSelectionStart();
        Editable editable = this.getEditableText();
        // With no selection (-1) or the cursor at the end, the face is appended; otherwise it goes
        // in at the cursor.
        if (index < 0 || index >= editable.length()) {
            editable.append(faceString);
        } else {
            editable.insert(index, faceString);
        }
    }

    private void insertText(String string){
        int index = this.getSelectionStart();
        // Inserts at the cursor as returned by getSelectionStart, with no range check.
        this.getEditableText().insert(index, string);
    }

    /**
     * Each piece between "△" marks is looked up by name. A known face is inserted as an image and
     * anything else as plain text, at the cursor. Existing text is not cleared first. For example,
     * "hi△x" gives "hi" followed by x's image if x is a known face name.
     */
    public void setMixedText(String faceText) {
        requestFocus();
        String[] splitText = faceText.split("△");
        for (String fStr : splitText) {
            Face face = FaceManager.getInstance().getFaceResIdByName(fStr);
            if (face == null) {
                insertText(fStr);
            } else {
                insertFace(face);
            }
        }
    }

    /**
     * Faces are stored under their names, so the result holds those names in place of the images.
     */
    public String getPostText() {
        final String content = getText().toString();
        return content.replace("△", "");
    }
}
