package com.dornetro.portal.model;

/**
 * A convenience tool of the home page: its name, its icon and the page it opens.
 */
public class ConvenienceTool {
    private String toolName;
    /**
     * This is a bundled resource id, not an image address like the other models use.
     */
    private int toolResId;
    private String url;

    public ConvenienceTool(String toolName, int toolResId, String url) {
        this.toolName = toolName;
        this.toolResId = toolResId;
        this.url = url;
    }

    public String getToolName() {
        return toolName;
    }

    public int getToolResId() {
        return toolResId;
    }

    public String getUrl() {
        return url;
    }
}
