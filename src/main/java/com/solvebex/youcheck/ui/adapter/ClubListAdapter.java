package com.solvebex.youcheck.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvebex.youcheck.R;
import com.solvebex.youcheck.request.models.ClubModel;
import com.solvebex.youcheck.util.RestApiAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows one row per ClubModel, with logo, name and a map link.
 */
public class ClubListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //region Private Field
    private ArrayList<ClubModel> clubList = new ArrayList<>();
    //endregion

    //region Constructor
    public ClubListAdapter(ArrayList<ClubModel> clubList) {
        // The caller's list is kept as is, not copied. Passing null makes getItemCount throw.
        this.clubList = clubList;
    }
    //endregion

    //region RecycleView Methods
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderClass(LayoutInflater.from(parent.getContext()).inflate(R.layout.club_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderClass vhc = (ViewHolderClass) holder;

        ClubModel clubModel = clubList.get(position);

        // The logo path is appended to the media base URL. The app icon shows while the image loads.
        Picasso.get()
                .load(RestApiAdapter.getMediaUrl() + clubModel.getLogo_url())
                .placeholder(ContextCompat.getDrawable(vhc.mapTv.getContext(),R.drawable.app_icon_192))
                .into(vhc.photoIv);

        vhc.titleTv.setText(clubModel.getName());

        // The map text is offered only when both latitude and longitude are non-null. If either is
        // missing, the row shows the "no location" text in gray; a recycled row gets its green back.
        if(clubModel.getLocation_lat() != null && clubModel.getLocation_lon() != null) {
            vhc.mapTv.setText(vhc.mapTv.getContext().getString(R.string.open_map));
            vhc.mapTv.setTextColor(ContextCompat.getColor(vhc.mapTv.getContext(), R.color.green));
            vhc.mapTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With lat 55.6, lon 12.5 and name X this gives "geo:0,0?q=55.6,12.5(X)", and
                // the zoom "&z=17" is then appended as a second parameter.
                String geoLocation= "geo:0,0?q=" + clubModel.getLocation_lat() + "," + clubModel.getLocation_lon() + "(" + clubModel.getName() + ")";
                Uri gmmIntentUri = Uri.parse(geoLocation + "&z="+ 17 +"");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Limited to the Maps app. resolveActivity returns null when that app is absent,
                // and the else branch then opens the web search URL instead.
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(vhc.mapTv.getContext().getPackageManager()) != null) {
                    vhc.mapTv.getContext().startActivity(mapIntent);
                } else {
                    //Open in google map website
                    String geoLocationWeb= "https://www.google.com/maps/search/?api=1&query=" + clubModel.getLocation_lat() + "," + clubModel.getLocation_lon();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoLocationWeb));
                    vhc.mapTv.getContext().startActivity(intent);
                }
            }
        });
        } else {
            vhc.mapTv.setText(vhc.mapTv.getContext().getString(R.string.no_location_available));
            vhc.mapTv.setTextColor(ContextCompat.getColor(vhc.mapTv.getContext(), R.color.gray));
            // A recycled row must not keep the map action of a club with a location.
            vhc.mapTv.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return clubList.size();
    }
    //endregion

    //region ViewHolder Class
    public class ViewHolderClass extends RecyclerView.ViewHolder {
        @BindView(R.id.club_item_title_tv) TextView titleTv;
        @BindView(R.id.club_item_photo_iv) ImageView photoIv;
        @BindView(R.id.club_item_map_tv) TextView mapTv;

        public ViewHolderClass(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
    //endregion
}
