package cn.calsaza.nativeui.post.face;

/**
 * One face (emoticon): the name written into text, such as "[smile]", and its drawable.
 */
public class Face {
    private String name;
    private int faceResId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFaceResId() {
        return faceResId;
    }

    public void setFaceResId(int faceResId) {
        this.faceResId = faceResId;
    }
}
