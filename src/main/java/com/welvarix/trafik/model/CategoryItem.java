/*
 * Groups a list of BasicItems under a title kept in English and Swedish, and picks the title that
 * matches the device's language.
 */
package com.welvarix.trafik.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A titled group of BasicItems (points and reputation explanations).
 */
public class CategoryItem {

    private String titleEn;
    private String titleSv;
    /**
     * Starts as an empty list, so getBasicItems is non-null until setBasicItems replaces it.
     */
    private ArrayList<BasicItem> basicItems = new ArrayList<BasicItem>();

    public CategoryItem() {

    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public String getTitleSv() {
        return titleSv;
    }

    public void setTitleSv(String titleSv) {
        this.titleSv = titleSv;
    }

    public ArrayList<BasicItem> getBasicItems() {
        return basicItems;
    }

    public void setBasicItems(ArrayList<BasicItem> basicItems) {
        this.basicItems = basicItems;
    }

    /**
     * The Swedish title on a Swedish device, the English one otherwise.
     */
    public String getTitle(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Only the language part is compared, so a Swedish locale in any country, such as sv_FI,
        // yields titleSv, which is null if only the English title was set.
        if ("sv".equals(locale.getLanguage())) {
            return titleSv;
        }
        return titleEn;
    }
}
