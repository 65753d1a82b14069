/*
 * Carries one PostCategory in a final field set by the constructor. A null argument is stored and
 * returned as is, since nothing checks it.
 */
package cn.calsaza.nativeui.common.event;

import cn.calsaza.nativeui.post.category.PostCategory;

/**
 * 选中发布分类
 * <p>
 */
public class EventOnSelectPostCategory {

    private final PostCategory category;

    public EventOnSelectPostCategory(final PostCategory category) {
        this.category = category;
    }

    public PostCategory getCategory() {
        return category;
    }
}
