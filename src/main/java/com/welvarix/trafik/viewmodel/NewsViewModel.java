/*
 * Builds the rows of the news list: it fetches news over the network, turns the result into view
 * items and posts them to a LiveData. The first call to getNewsLiveData creates the LiveData and
 * starts the download. The success and failure callbacks both run fillNewsItems, so observers
 * receive a list either way, holding only the update rows or nothing after a failure. Reading the
 * news also records the first item's id as the last read one.
 */
package com.welvarix.trafik.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.controller.v2.AppConfigurationController;
import com.welvarix.trafik.model.AppConfiguration;
import com.welvarix.trafik.model.News;
import com.welvarix.trafik.model.NewsViewItem;
import com.welvarix.trafik.model.NewsViewItemType;
import com.welvarix.trafik.volley.v2.GetNews;

import java.util.ArrayList;

public class NewsViewModel extends AndroidViewModel implements GetNews.VolleyCallback {
    public static String TAG = "NewsViewModel";

    MutableLiveData<ArrayList<NewsViewItem>> newsViewItemLiveData;
    /**
     * Read once, when the view model is created, so a later configuration change does not alter
     * the update rows.
     */
    AppConfiguration appConfiguration = new AppConfigurationController().getAppConfiguration();

    public NewsViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<ArrayList<NewsViewItem>> getNewsLiveData() {
        if (newsViewItemLiveData == null) {
            newsViewItemLiveData = new MutableLiveData<>();
            downloadNews();
        }
        return newsViewItemLiveData;
    }

    public void downloadNews() {
        GetNews getNews = new GetNews(getApplication(), this);
        getNews.execute();
    }

    /**
     * Needs getNewsLiveData to have run first, because it posts into that LiveData. Example: with
     * an update available and two news items the list is Update header, update row, News header,
     * news 1, divider, news 2, divider, so seven rows; without the update it is four.
     */
    public void fillNewsItems(ArrayList<News> news) {
        ArrayList<NewsViewItem> newsViewItemList = new ArrayList<>();

        if (appConfiguration.isUpdateAvailable()) {
            newsViewItemList.add(new NewsViewItem(NewsViewItemType.CATEGORY_ITEM, "Update"));
            newsViewItemList.add(new NewsViewItem(NewsViewItemType.UPDATE_ITEM));
            newsViewItemList.add(new NewsViewItem(NewsViewItemType.CATEGORY_ITEM, "News"));
        }

        for (News n : news) {
            newsViewItemList.add(new NewsViewItem(n));
            newsViewItemList.add(new NewsViewItem(NewsViewItemType.DIVIDER_ITEM));
        }

        setLastReadNewsId(news);

        newsViewItemLiveData.postValue(newsViewItemList);
    }

    @Override
    public void onGetNews(ArrayList<News> news) {
        fillNewsItems(news);
    }

    @Override
    public void onFailedNews() {
        fillNewsItems(new ArrayList<News>());
    }

    // stores the id of the first news item as the last read one
    public void setLastReadNewsId(ArrayList<News> news) {
        // An empty list, as passed on failure, saves nothing, so the previously stored id stays.
        if (news.size() > 0) {
            News lastNews = news.get(0);
            UserController userController = new UserController();
            userController.saveLastReadNewsId(getApplication().getBaseContext(), lastNews.getId());
        }
    }
}
