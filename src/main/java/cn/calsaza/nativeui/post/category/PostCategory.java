package cn.calsaza.nativeui.post.category;

import java.util.List;

/**
 * A forum category for a post, with its second-level categories and whether it is chosen.
 */
public class PostCategory {
    private int categoryId;
    private String categoryName;
    private boolean select;
    private List<PostCategory> lowerCategoryList;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<PostCategory> getLowerCategoryList() {
        return lowerCategoryList;
    }

    public void setLowerCategoryList(List<PostCategory> lowerCategoryList) {
        this.lowerCategoryList = lowerCategoryList;
    }
}
