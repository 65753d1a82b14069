package cn.calsaza.nativeui.dynamic.model;

/**
 * An album item in the picker: whether it is selected, and whether it is shaded as not
 * selectable.
 */
public class SelectAlbum {
    /**
     * All fields start empty: album is null, and the item is neither selected nor shaded.
     */
    private Album album;
    private boolean albumSelected;
    private boolean showShadow;

    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public boolean isAlbumSelected() {
        return albumSelected;
    }

    public void setAlbumSelected(boolean albumSelected) {
        this.albumSelected = albumSelected;
    }

    public boolean isShowShadow() {
        return showShadow;
    }

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
    }
}
