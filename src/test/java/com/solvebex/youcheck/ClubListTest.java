package com.solvebex.youcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solvebex.youcheck.ui.activity.ChooseActivity;
import com.solvebex.youcheck.ui.fragment.ClubListFragment;
import com.solvebex.youcheck.ui.fragment.StartFragment;

import org.junit.Test;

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
    }

    private static TextView text(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
