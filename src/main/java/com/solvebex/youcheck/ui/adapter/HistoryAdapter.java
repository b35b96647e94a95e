/*
 * Shows a list of history entries, and each row gives the logo and name of its club and the
 * entry's date and time. The constructor and setItems pair each entry with its club by comparing
 * club ids. They store the club under the entry id, so binding a row needs one lookup instead of a
 * search. onBindViewHolder reads the entry at the row's position, loads or resets the logo, sets
 * the club name or an empty title, and formats the date.
 */
package com.solvebex.youcheck.ui.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvebex.youcheck.R;
import com.solvebex.youcheck.request.models.ClubModel;
import com.solvebex.youcheck.request.models.HistoryModel;
import com.solvebex.youcheck.util.RestApiAdapter;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //region Private Fields
    private ArrayList<HistoryModel> historyList = new ArrayList<>();
    /**
     * Keyed by entry id. When two entries share an entry id, or two clubs match one entry, the
     * last pair visited wins.
     */
    private SparseArray<ClubModel> historyIdClubModeHashMap = new SparseArray<>();
    //endregion

    //region Constructor
    public HistoryAdapter(ArrayList<HistoryModel> historyList, ArrayList<ClubModel> clubs) {
        this.historyList = historyList;
        for (ClubModel club : clubs) {
            for (HistoryModel history : historyList) {
                // An entry whose club id matches no club gets no map entry, and its row later
                // shows the app icon and a blank title.
                if (club.getId() == history.getClub_id())
                    historyIdClubModeHashMap.put(history.getEntry_id(),club);
            }
        }
    }
    //endregion

    //region Set Data in Recycle View Respective Methods
    public void setItems(ArrayList<HistoryModel> items, ArrayList<ClubModel> clubs) {
        historyList = items;
        // Clearing first stops pairings from the old list from leaking onto new entries that have
        // the same entry id.
        historyIdClubModeHashMap.clear();
        for (ClubModel club : clubs) {
            for (HistoryModel history : items) {
                if (club.getId() == history.getClub_id())
                    historyIdClubModeHashMap.put(history.getEntry_id(),club);
            }
        }
        // Every row is rebound, since the code does not work out which rows changed.
        notifyDataSetChanged();
    }
    //endregion

    //region RecycleView  Methods
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderClass(LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderClass vhc = (ViewHolderClass) holder;

        HistoryModel historyModel = historyList.get(position);

        // If no club is found, the app icon is set as background and nothing is loaded remotely;
        // a recycled row drops its earlier logo and any load still under way for it.
        if (historyIdClubModeHashMap.get(historyModel.getEntry_id()) != null) {
            Picasso.get()
                    .load(RestApiAdapter.getMediaUrl() + historyIdClubModeHashMap.get(historyModel.getEntry_id()).getLogo_url())
                    .placeholder(ContextCompat.getDrawable(vhc.titleTv.getContext(), R.drawable.app_icon_192))
                    .into(vhc.photoIv);
        } else {
            Picasso.get().cancelRequest(vhc.photoIv);
            vhc.photoIv.setImageDrawable(null);
            vhc.photoIv.setBackground(ContextCompat.getDrawable(vhc.photoIv.getContext(), R.drawable.app_icon_192));
        }

        if (historyIdClubModeHashMap.get(historyModel.getEntry_id()) != null) {
            vhc.titleTv.setText(historyIdClubModeHashMap.get(historyModel.getEntry_id()).getName());
        } else vhc.titleTv.setText("");

        // Day and month print without leading zeros and the hour prints in 24-hour form, so day 5,
        // month 3 at 14:07 gives 5/3, then the four-digit year, then 14:07.
        SimpleDateFormat date = new SimpleDateFormat("d/M yyyy HH:mm", Locale.getDefault());
        String dated = date.format(historyModel.getDate_time());
        vhc.dateTv.setText(dated);
    }

    @Override
    public int getItemCount() {
        // The row count follows whichever list was given last, by the constructor or by setItems.
        return historyList.size();
    }
    //endregion

    //region ViewHolder Class
    public class ViewHolderClass extends RecyclerView.ViewHolder {
        @BindView(R.id.history_item_photo_iv) ImageView photoIv;
        @BindView(R.id.history_item_title_tv) TextView titleTv;
        @BindView(R.id.history_item_date_tv) TextView dateTv;

        public ViewHolderClass(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
    //endregion
}
