package com.solvebex.youcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solvebex.youcheck.ui.activity.ChooseActivity;
import com.solvebex.youcheck.ui.fragment.ClubListFragment;
import com.solvebex.youcheck.ui.fragment.StartFragment;
import com.solvebex.youcheck.util.RestApiAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class ClubListTest extends AppTestBase {

    @Test
    public void activeClubsNewestFirstWithMapLink() {
        ChooseActivity choose = launch();
        waitForScreen(choose, StartFragment.class).getView().findViewById(R.id.start_club_list).performClick();
        ClubListFragment clubs = waitForScreen(choose, ClubListFragment.class);
        RecyclerView list = clubs.getView().findViewById(R.id.club_list_rv);
        waitUntil("two club rows", () -> list.getChildCount() == 2);

        // Club 3 (status 2) is left out; club 2 comes before club 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Club Two", text(list, 0, R.id.club_item_title_tv).getText().toString());
        TextView noLocation = text(list, 0, R.id.club_item_map_tv);
        assertEquals("No location available", noLocation.getText().toString());
        noLocation.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(choose).getNextStartedActivity());
        // each club's own logo, from the media base that the setting points at the stand-in
        waitForImage(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.club_item_photo_iv), 0xFFE0801C);
        waitForImage(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.club_item_photo_iv), 0xFF1E63C8);
        assertEquals("Club One", text(list, 1, R.id.club_item_title_tv).getText().toString());
        TextView map = text(list, 1, R.id.club_item_map_tv);
        assertEquals("Open in map", map.getText().toString());

        // No maps app resolves under Robolectric, so the web URL opens.
        map.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(choose).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.google.com/maps/search/?api=1&query=53.7997,-1.5492", opened.getDataString());

        // a recycled row: the gray "no location" row's view, bound to a club with a location, is green again
        RecyclerView.ViewHolder recycled = list.findViewHolderForAdapterPosition(0);
        list.getAdapter().onBindViewHolder(recycled, 1);
        assertEquals(ContextCompat.getColor(choose, R.color.green),
                ((TextView) recycled.itemView.findViewById(R.id.club_item_map_tv)).getCurrentTextColor());
    }

    @Test
    public void leavingBeforeTheRequestFailsShowsNoError() {
        ChooseActivity choose = launch();
        waitForScreen(choose, StartFragment.class).getView().findViewById(R.id.start_club_list).performClick();
        withServerDown(() -> {
            // run the main looper only until the list has asked for the clubs, then go back at once
            for (int i = 0; i < 100 && !(visibleFragment(choose) instanceof ClubListFragment); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            choose.onBackPressed();
            Dispatcher calls = ((OkHttpClient) RestApiAdapter.getInstance().callFactory()).dispatcher();
            waitUntil("the failed request", () -> calls.runningCallsCount() == 0);
            idleFor(100);
            assertTrue(visibleFragment(choose) instanceof StartFragment);
            // the transport failure's own toast, and none from the screen that was left
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        });
    }

    private static TextView text(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
