package cn.calsaza.nativeui.common.event;

/**
 * A picture was chosen for the post: its file.
 */
public class EventOnSelectPicture {

    private final String picturePath;

    /**
     * Kept as given; the file is neither checked nor read here.
     */
    public EventOnSelectPicture(final String picturePath) {
        this.picturePath = picturePath;
    }

    public String getPicturePath() {
        return picturePath;
    }
}
