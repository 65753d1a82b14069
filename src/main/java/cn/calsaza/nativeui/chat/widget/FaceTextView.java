/*
 * Shows text mixed with emoticon images, built on an edit field. setMixedText clears the content
 * and rebuilds it from a string separated by "△": names that FaceManager knows become ImageSpan
 * pictures over the name, and other pieces become plain text. The insert helpers are private, so
 * setMixedText is the only method here that adds content.
 */
package cn.calsaza.nativeui.chat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import cn.calsaza.nativeui.post.face.Face;
import cn.calsaza.nativeui.post.face.FaceManager;

public class FaceTextView extends AppCompatEditText {

    public FaceTextView(Context context) {
        super(context);
    }

    public FaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Works the same way as FaceChatEditText.insertFace: the name is inserted with an image span
     * sized to the drawable.
     */
    private void insertFace(Face face) {
        final int faceResId = face.getFaceResId();
        final String faceName = face.getName();

        SpannableString faceString = new SpannableString(faceName);
        Drawable faceDrawable = getResources().getDrawable(faceResId);
        faceDrawable.setBounds(0, 0, faceDrawable.getIntrinsicWidth(), faceDrawable.getIntrinsicHeight());
        faceString.setSpan(new ImageSpan(faceDrawable, ImageSpan.ALIGN_BOTTOM), 0, faceName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int index = this.getSelectionStart();
        Editable editable = this.getEditableText();
        // After setText("") the length is 0, so the first piece always takes the append branch.
        if (index < 0 || index >= editable.length()) {
            editable.append(faceString);
        } else {
            editable.insert(index, faceString);
        }
    }

    private void insertText(String string){
        int index = this.getSelectionStart();
        this.getEditableText().insert(index, string);
    }

    /**
     * Clearing first makes each call replace the content instead of adding to it.
     */
    public void setMixedText(String faceText) {
        setText("");
        // String.split drops trailing empty pieces but keeps leading ones: "a△" gives ["a"], while
        // "△a" gives ["", "a"].
        String[] splitText = faceText.split("△");
        for (String fStr : splitText) {
            Face face = FaceManager.getInstance().getFaceResIdByName(fStr);
            if (face == null) {
                // An empty piece falls to insertText(""), which leaves the text unchanged.
                if (fStr != null && !TextUtils.isEmpty(fStr)) {
                    insertText(fStr);
                } else {
                    insertText("");
                }
            } else {
                insertFace(face);
            }
        }
    }
}
