package com.dornetro.portal.model;

/**
 * A search keyword and the result page it opens; an empty url means the default search page.
 */
public class SearchKeywords {
    private String keyword;
    /**
     * An empty url stands for the default search page rather than a page of its own.
     */
    private String url;

    public SearchKeywords(String keyword, String url) {
        this.keyword = keyword;
        this.url = url;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getUrl() {
        return url;
    }
}
