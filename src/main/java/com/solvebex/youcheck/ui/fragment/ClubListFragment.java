/*
 * Shows the active clubs in a vertical list. Creating the view starts a club request, and its
 * success callback filters the response to activated clubs, sorts them and refreshes the adapter.
 * The adapter is built over the fragment's own clubList, so the callback edits that list in place
 * rather than handing over a new one. The host activity must implement FragmentUtilityInterface,
 * which the back icon and onResume use. Arguments may turn on a header with back and logo icons.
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
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvebex.youcheck.App;
import com.solvebex.youcheck.R;
import com.solvebex.youcheck.request.interactors.GetClubInteractor;
import com.solvebex.youcheck.request.listeners.GetClubListener;
import com.solvebex.youcheck.request.models.ClubModel;
import com.solvebex.youcheck.request.models.ClubResponseModel;
import com.solvebex.youcheck.ui.adapter.ClubListAdapter;
import com.solvebex.youcheck.util.Constants;
import com.solvebex.youcheck.util.FragmentUtilityInterface;
import com.solvebex.youcheck.util.SortClub;

import java.util.ArrayList;
import java.util.Collections;

public class ClubListFragment extends Fragment implements GetClubListener{

    @BindView(R.id.club_list_rv)
    RecyclerView recyclerView;

    @BindView(R.id.club_list_back_iv)
    ImageView backIv;
    @BindView(R.id.club_list_logo_iv)
    ImageView logoIv;

    private ClubListAdapter clubListAdapter;
    /**
     * Shared with the adapter; replacing this reference instead of mutating the list would leave
     * the adapter showing the old list.
     */
    private ArrayList<ClubModel> clubList = new ArrayList<>();
    private FragmentUtilityInterface fragmentUtilityInterface;

    private GetClubInteractor getClubInteractor = new GetClubInteractor();

    public ClubListFragment(){
    }

    public static ClubListFragment newInstance(){
        ClubListFragment clubListFragment = new ClubListFragment();

        return clubListFragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the interface, the exception is only printed and the
            // field stays null.
            fragmentUtilityInterface = (FragmentUtilityInterface) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.club_list_back_iv)
    void onClickBack(){
        fragmentUtilityInterface.popThemAllAndStartFragment(1,null);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.club_list_layout, container, false);
        // Binding must come before getInfo and initializeThings, because both read the bound
        // views.
        ButterKnife.bind(this, view);

        getInfo();

        initializeThings();

        return view;
    }


    private void getInfo(){
        // With no arguments, or with the flag absent or false, the icons keep the visibility the
        // layout gives them.
        if(getArguments() != null && getArguments().getBoolean("club_list_show_header",false)){
            backIv.setVisibility(View.VISIBLE);
            logoIv.setVisibility(View.VISIBLE);
        }
    }

    private void initializeThings() {
        clubListAdapter = new ClubListAdapter(clubList);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(clubListAdapter);

        // The request starts only after the adapter is set, so the success callback has an adapter
        // to notify.
        getClubInteractor.getClub(getContext(),this);

    }

    @Override
    public void onResume() {
        super.onResume();

        fragmentUtilityInterface.showBackNavigationIcon(true);

    }

    @Override
    public void onPause() {
        App.getInstance().setIsAppUnlocked(true);
        super.onPause();
    }

    @Override
    public void onFinishedGetClub(ClubResponseModel clubResponseModel) {

        // Clearing first makes each response replace the list instead of appending to it. For
        // example, three clubs of which one is not activated leave two rows, ordered by SortClub.
        clubList.clear();

        for(ClubModel clubModel : clubResponseModel.getClubs()){
            if(clubModel.getStatus() == Constants.CLUB_ACTIVATED){
                clubList.add(clubModel);
            }
        }

        Collections.sort(clubList, new SortClub());

        clubListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onErrorGetClub() {
        // Error and failure show the same toast, and the list keeps its previous contents. A
        // callback that arrives after the screen was left has no context for the toast.
        if (!isAdded())
            return;
        Toast.makeText(getContext(),"Error occurred",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailureGetClub() {
        if (!isAdded())
            return;
        Toast.makeText(getContext(),"Error occurred",Toast.LENGTH_SHORT).show();
    }
}
