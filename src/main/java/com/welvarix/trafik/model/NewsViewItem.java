package com.welvarix.trafik.model;

/**
 * A row of the news list: a news item, a category title, the update row or a divider.
 */
public class NewsViewItem {

    private NewsViewItemType newsViewItemType;
    private String title;
    private News news;

    public NewsViewItem(NewsViewItemType newsViewItemType) {
        this.newsViewItemType = newsViewItemType;
    }

    public NewsViewItem(NewsViewItemType newsViewItemType, String title) {
        this.newsViewItemType = newsViewItemType;
        this.title = title;
    }

    public NewsViewItem(News news) {
        this.newsViewItemType = NewsViewItemType.NEWS_ITEM;
        this.news = news;
    }

    public NewsViewItemType getNewsViewItemType() {
        return newsViewItemType;
    }

    public String getTitle() {
        return title;
    }

    public News getNews() {
        return news;
    }
}
