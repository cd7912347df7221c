/*
 * Renders a mixed news feed in a RecyclerView. Each NewsViewItem is a news article, a category
 * header, a divider or an app-update prompt. getItemViewType hands the item type's ordinal to the
 * RecyclerView, and onCreateViewHolder maps it back to choose a layout. The ViewHolder then looks
 * up only the views that layout has, and onBindViewHolder fills them by type. The update prompt's
 * button calls NewsCallback.actionUpdateApp. updateItems refills the held list in place and
 * dispatches a DiffUtil result.
 */
package com.welvarix.trafik.adapter;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvarix.trafik.R;
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.model.NewsViewItem;
import com.welvarix.trafik.model.NewsViewItemType;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    List<NewsViewItem> newsViewItems;
    Context context;
    NewsCallback newsCallback;

    public static String TAG = NewsAdapter.class.getSimpleName();

    public NewsAdapter(Context context, NewsCallback newsCallback, List<NewsViewItem> newsViewItems) {
        this.newsViewItems = newsViewItems;
        this.context = context;
        this.newsCallback = newsCallback;
    }

    // The view type is the ordinal of the item's NewsViewItemType (see getItemViewType)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflation here uses the parent's context, not the context field held by the adapter.
        final Context context = viewGroup.getContext();

        View view;
        // This reverses the ordinal from getItemViewType. A type without its own case falls to
        // default and gets the divider layout.
        NewsViewItemType type = NewsViewItemType.values()[viewType];

        Log.d(TAG, "TAG: " + type);

        switch (type) {
            case NEWS_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.item_news, viewGroup, false);
                return new ViewHolder(view, viewType);

            case DIVIDER_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.item_divider, viewGroup, false);
                return new ViewHolder(view, viewType);

            case CATEGORY_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.item_news_header, viewGroup, false);
                return new ViewHolder(view, viewType);

            case UPDATE_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.item_news_update, viewGroup, false);
                return new ViewHolder(view, viewType);

            default:
                view = LayoutInflater.from(context).inflate(R.layout.item_divider, viewGroup, false);
                return new ViewHolder(view, viewType);
        }

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        NewsViewItem item = this.newsViewItems.get(i);

        // Each case touches only the fields that the matching ViewHolder case looked up; the
        // others are null for that type. DIVIDER_ITEM and any other type need no binding.
        switch (item.getNewsViewItemType()) {

            case NEWS_ITEM:
                viewHolder.txtTitle.setText(item.getNews().getTitle());
                viewHolder.txtDescription.setText(item.getNews().getDescription());

                // The date is set only when there is a publish timestamp, which Utils turns into a
                // display date.
                if (item.getNews().getPublishedAtStr() != null)
                viewHolder.txtDate.setText(Utils.getDateFromTimeStamp(item.getNews().getPublishedAtStr()));
                    break;

            case CATEGORY_ITEM:
                viewHolder.txtTitle.setText(item.getTitle());
                break;

            case UPDATE_ITEM:
                // A new listener is set on each bind and calls the callback held by the adapter.
                viewHolder.btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newsCallback.actionUpdateApp();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The item's type is the view type, so a holder is only recycled for an item of the same type,
     * whose layout holds the views it looked up.
     */
    @Override
    public int getItemViewType(int position) {
        return newsViewItems.get(position).getNewsViewItemType().ordinal();
    }

    @Override
    public int getItemCount() {
        return newsViewItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        public TextView txtTitle;
        public Button btnUpdate;
        public TextView txtDate, txtDescription;

        /**
         * viewType is the view type from onCreateViewHolder. Only the views in that type's layout
         * are looked up; the others stay null.
         */
        public ViewHolder(View view, int viewType) {
            super(view);

            switch (NewsViewItemType.values()[viewType]) {

                case NEWS_ITEM:
                    this.txtTitle = view.findViewById(R.id.txtTitle);
                    this.txtDescription = view.findViewById(R.id.txtDescription);
                    this.txtDate = view.findViewById(R.id.txtDate);

                    break;
                case CATEGORY_ITEM:
                    this.txtTitle = view.findViewById(R.id.txtTitle);
                    break;

                case UPDATE_ITEM:
                    this.btnUpdate = view.findViewById(R.id.btnUpdate);

                default:
                    break;
            }
        }
    }

    /**
     * The old items are copied before the held list is cleared, because the diff compares against
     * them. Items match by type alone, and contents always count as changed, so each matched row
     * is rebound in place. Example: old [CATEGORY, NEWS, NEWS] and new [CATEGORY, NEWS] give one
     * NEWS removal, and the other two rows are rebound with the new items.
     */
    public void updateItems(final ArrayList<NewsViewItem> newNewsViewItems) {
        final ArrayList<NewsViewItem> oldNewsViewItems = new ArrayList<>(newsViewItems);

        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldNewsViewItems.size();
            }

            @Override
            public int getNewListSize() {
                return newNewsViewItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                if (oldNewsViewItems.get(oldItemPosition).getNewsViewItemType().equals(newNewsViewItems.get(newItemPosition).getNewsViewItemType())) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // Always false, so every matched row is rebound with its new item.
                return false;
            }
        });

        newsViewItems.clear();
        newsViewItems.addAll(newNewsViewItems);

        // Dispatching after the list is refilled makes the RecyclerView rebind from the new items.
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Implemented by the host to act when the update prompt's button is tapped.
     */
    public interface NewsCallback {
        public void actionUpdateApp();
    }
}
