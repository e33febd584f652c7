package com.web;

import java.io.Serializable;
import java.util.Map;

/**
 * The store page's query parameters, handed from {@link WebShowManager} to {@link StoreActivitiesActivity}.
 */
public class BundleData implements Serializable {

    private Map<String, String> newsItems;

    public Map<String, String> getNewsItems() {
        return newsItems;
    }

    public void setNewsItems(Map<String, String> newsItems) {
        this.newsItems = newsItems;
    }
}
