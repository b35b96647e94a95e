/*
 * Shows the user's history as a list in which entries are shown alongside club data. After the
 * view is inflated, the adapter is wired to two lists and clubs are requested. When clubs arrive
 * they replace the club list and history is requested with the app token. When history arrives it
 * is replaced, sorted with SortHistory and pushed to the adapter. Errors and failures from either
 * request are ignored, so a failed club request means history is never requested.
 */
package com.solvebex.youcheck.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvebex.youcheck.App;
import com.solvebex.youcheck.R;
import com.solvebex.youcheck.request.interactors.GetClubInteractor;
import com.solvebex.youcheck.request.interactors.GetHistoryInteractor;
import com.solvebex.youcheck.request.listeners.GetClubListener;
import com.solvebex.youcheck.request.listeners.GetHistoryListener;
import com.solvebex.youcheck.request.models.ClubModel;
import com.solvebex.youcheck.request.models.ClubResponseModel;
import com.solvebex.youcheck.request.models.HistoryModel;
import com.solvebex.youcheck.request.models.HistoryResponseModel;
import com.solvebex.youcheck.ui.adapter.HistoryAdapter;
import com.solvebex.youcheck.util.FragmentUtilityInterface;
import com.solvebex.youcheck.util.SortHistory;

import java.util.ArrayList;
import java.util.Collections;

public class HistoryFragment extends Fragment implements GetHistoryListener, GetClubListener{

    @BindView(R.id.history_rv)
    RecyclerView recyclerView;

    /**
     * Both lists are handed to the adapter and later refilled in place with clear and addAll, then
     * passed again through setItems.
     */
    private ArrayList<HistoryModel> historyList = new ArrayList<>();
    private ArrayList<ClubModel> clubList = new ArrayList<>();
    private HistoryAdapter historyAdapter;
    private FragmentUtilityInterface fragmentUtilityInterface;
    private GetHistoryInteractor getHistoryInteractor = new GetHistoryInteractor();
    private GetClubInteractor getClubInteractor = new GetClubInteractor();

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host activity doesn't implement the interface, the cast failure is only
            // printed and the field stays null.
            fragmentUtilityInterface = (FragmentUtilityInterface) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.history_layout, container, false);
        // Binding must come before initializeThings, which uses recyclerView.
        ButterKnife.bind(this, view);
        initializeThings();
        return view;
    }

    private void initializeThings() {

        historyAdapter = new HistoryAdapter(historyList, clubList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(historyAdapter);
        // clubs are loaded first, history is requested once they arrive
        getClubInteractor.getClub(getContext(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentUtilityInterface.showBackNavigationIcon(true);
    }

    @Override
    public void onPause() {
        // Sets the app-wide unlocked flag before the parent pause runs.
        App.getInstance().setIsAppUnlocked(true);
        super.onPause();
    }

    @Override
    public void onFinishedGetClub(ClubResponseModel clubResponseModel) {

        clubList.clear();
        clubList.addAll(clubResponseModel.getClubs());
        // History is requested only after the club list is filled, so the adapter never gets
        // history without the clubs loaded by this request.
        getHistoryInteractor.getHistory(getContext(), App.getInstance().getToken(), this);
    }

    @Override
    public void onErrorGetClub() {
        // ignored
    }

    @Override
    public void onFailureGetClub() {
        // ignored
    }

    @Override
    public void onFinishedGetHistory(HistoryResponseModel historyResponseModel) {

        historyList.clear();
        historyList.addAll(historyResponseModel.getEntries());
        // Sorting happens after the list is refilled and before the adapter is updated, so the
        // adapter only receives the sorted order.
        Collections.sort(historyList, new SortHistory());
        historyAdapter.setItems(historyList, clubList);
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onErrorGetHistory() {
        // ignored
    }

    @Override
    public void onFailureGetHistory() {
        // ignored
    }
}
