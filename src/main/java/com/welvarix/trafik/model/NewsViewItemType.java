/*
 * Row kinds in a news list: news, category, update and divider items.
 */
package com.welvarix.trafik.model;

public enum NewsViewItemType {
    NEWS_ITEM, CATEGORY_ITEM, UPDATE_ITEM, DIVIDER_ITEM
}
