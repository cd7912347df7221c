/*
 * Lists bookmark locations as RecyclerView rows. Each title shows the place's number, if it has
 * one, and its address, or its coordinates when there is no address. A row tap and the
 * report-here, show-on-map and delete buttons each call BookmarkLocationCallback with the bound
 * location. Show-on-map and delete are hidden unless showAllActions was set at construction.
 */
package com.welvarix.trafik.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvarix.trafik.R;
import com.welvarix.trafik.model.v2.BookmarkLocation;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Saved places, each with its number and address (or position) and a "report here" action. With
 * all actions shown, "show on map" and "delete" are offered too.
 */
public class BookmarkLocationsAdapter extends RecyclerView.Adapter<BookmarkLocationsAdapter.ViewHolder> {
    Context context;
    BookmarkLocationCallback callback;
    ArrayList<BookmarkLocation> bookmarkLocations;
    boolean showAllActions;

    public BookmarkLocationsAdapter(Context context, BookmarkLocationCallback callback,
                                    ArrayList<BookmarkLocation> bookmarkLocations, boolean showAllActions) {
        this.context = context;
        this.callback = callback;
        this.bookmarkLocations = bookmarkLocations;
        this.showAllActions = showAllActions;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bookmark_location, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        BookmarkLocation bookmarkLocation = bookmarkLocations.get(i);
        // The holder keeps the bound location so that the listeners, set once in the constructor,
        // report the row's current place after recycling.
        holder.bookmarkLocation = bookmarkLocation;

        // Places not yet on the server have no number.
        String place = bookmarkLocation.getAddress() != null ? bookmarkLocation.getAddress()
                : String.format(Locale.US, "%.5f, %.5f", bookmarkLocation.getLatitude(), bookmarkLocation.getLongitude());
        // For example, number 3 with "Storgatan 1" gives "3. Storgatan 1"; a number of zero or
        // less shows the place alone.
        holder.txtTitle.setText(bookmarkLocation.getNumber() > 0 ? bookmarkLocation.getNumber() + ". " + place : place);

        // Visibility is set on every bind because holders are reused.
        holder.btnShowOnMap.setVisibility(showAllActions ? View.VISIBLE : View.GONE);
        holder.btnDelete.setVisibility(showAllActions ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return bookmarkLocations.size();
    }

    public void updateItems(ArrayList<BookmarkLocation> newBookmarkLocations) {
        // This clears and refills the list given to the constructor, so the caller's list changes
        // too. Passing that same list here would empty it before addAll runs.
        bookmarkLocations.clear();
        bookmarkLocations.addAll(newBookmarkLocations);
        notifyDataSetChanged();
    }

    public interface BookmarkLocationCallback {
        void bookmarkLocationClicked(BookmarkLocation bookmarkLocation);

        void actionReportHere(BookmarkLocation bookmarkLocation);

        void actionShowOnMap(BookmarkLocation bookmarkLocation);

        void actionMore(BookmarkLocation bookmarkLocation);

        void actionDelete(BookmarkLocation bookmarkLocation);
    }

    /**
     * An inner (non-static) class, so its listeners can reach the adapter's callback.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        View btnReportHere, btnShowOnMap, btnDelete;
        BookmarkLocation bookmarkLocation;

        public ViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.txtTitle);
            btnReportHere = view.findViewById(R.id.btnReportHere);
            btnShowOnMap = view.findViewById(R.id.btnShowOnMap);
            btnDelete = view.findViewById(R.id.btnDelete);

            // bookmarkLocation is read when the click happens, not when the holder is built, so a
            // click goes to the location bound most recently.
            view.setOnClickListener(v -> callback.bookmarkLocationClicked(bookmarkLocation));
            btnReportHere.setOnClickListener(v -> callback.actionReportHere(bookmarkLocation));
            btnShowOnMap.setOnClickListener(v -> callback.actionShowOnMap(bookmarkLocation));
            btnDelete.setOnClickListener(v -> callback.actionDelete(bookmarkLocation));
        }
    }
}
