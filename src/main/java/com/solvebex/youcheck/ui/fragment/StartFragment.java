/*
 * Serves the start screen's four entry points. Register and login each open MainActivity with an
 * "arg_choose_frag_to_start" extra naming the fragment to start, while forgot-password and the
 * club list ask the host, through FragmentUtilityInterface, to switch fragments in place. The two
 * link texts are set from string resources parsed as HTML, so their markup shows as styled text.
 */
package com.solvebex.youcheck.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvebex.youcheck.R;
import com.solvebex.youcheck.ui.activity.ChooseActivity;
import com.solvebex.youcheck.ui.activity.MainActivity;
import com.solvebex.youcheck.util.FragmentUtilityInterface;

public class StartFragment extends Fragment{

    private FragmentUtilityInterface fragmentUtilityInterface;

    @BindView(R.id.start_login_btn)
    Button login;
    @BindView(R.id.start_register_btn)
    Button register;
    @BindView(R.id.start_forgot_password)
    TextView forgotPassword;
    @BindView(R.id.start_club_list)
    TextView clubListTv;



    public static StartFragment newInstance() {
        return new StartFragment();
    }

    @OnClick(R.id.start_register_btn)
    void onClickRegister() {
        Intent mainActivity = new Intent(getContext(), MainActivity.class);
        // The current activity is not finished here, unlike the splash routing, so it stays below
        // MainActivity.
        mainActivity.putExtra("arg_choose_frag_to_start", "arg_start_register");
        startActivity(mainActivity);
    }

    @OnClick(R.id.start_login_btn)
    void onClickLogin() {
        Intent mainActivity = new Intent(getContext(), MainActivity.class);
        mainActivity.putExtra("arg_choose_frag_to_start", "arg_start_login");
        startActivity(mainActivity);
    }

    @OnClick(R.id.start_forgot_password)
    void onClickForgotPassword() {
        // No bundle is passed, so the forgot-password fragment gets no arguments from this entry
        // point.
        fragmentUtilityInterface.switchFragment(ChooseActivity.FORGOT_PASSWORD_FRAGMENT_ID, null);
    }

    @OnClick(R.id.start_club_list)
    void onClickClubList() {
        Bundle bundle = new Bundle();
        // The club list receives "club_list_show_header" set to true when it is opened from this
        // screen.
        bundle.putBoolean("club_list_show_header", true);
        fragmentUtilityInterface.switchFragment(ChooseActivity.CLUB_LIST_FRAGMENT_ID, bundle);
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        try{
            // If the host does not implement FragmentUtilityInterface the trace is printed and the
            // field stays null, which the two switch-fragment click handlers depend on.
            this.fragmentUtilityInterface = (FragmentUtilityInterface) context;
        } catch (ClassCastException cce){
            cce.printStackTrace();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.start_fragment, container, false);
        ButterKnife.bind(this, rootView);

        initializeThings();
        return rootView;
    }

    private void initializeThings() {
        // Html.fromHtml turns the markup in the string resources into styled text before it is set
        // on the views.
        forgotPassword.setText(Html.fromHtml(getString(R.string.forgot_password)));
        clubListTv.setText(Html.fromHtml(getString(R.string.club_list_title_formatted)));
    }
}
