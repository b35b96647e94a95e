/*
 * Checks the visit history screen. Entries must be listed newest first with dates in the device's
 * local time zone, the first row's club logo must load, and a row rebound to an entry without a
 * club must clear its image. The test changes the JVM-wide default time zone and restores it in
 * finally, because other tests share it.
 */
package com.solvebex.youcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iangclifton.android.floatlabel.FloatLabel;
import com.solvebex.youcheck.ui.activity.MainActivity;
import com.solvebex.youcheck.ui.fragment.HistoryFragment;
import com.solvebex.youcheck.ui.fragment.MyProfileFragment;
import com.solvebex.youcheck.util.PreferencesManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public class HistoryTest extends AppTestBase {

    @Test
    public void historyListsTheUsersVisitsNewestFirstInLocalTime() {
        // Saved so that the finally block can restore the process-wide default time zone.
        TimeZone saved = TimeZone.getDefault();
        // UTC+5:30, so the seed's UTC times show shifted, two of them onto the next day.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            signIn("verified");
            // A stored security code makes My Profile show a lock dialog, which is answered below
            // with the same code.
            PreferencesManager.setSecurityCode("1234");
            MainActivity main = follow(launch(), MainActivity.class);
            MyProfileFragment profile = waitForScreen(main, MyProfileFragment.class);
            AlertDialog lock = (AlertDialog) ShadowDialog.getLatestDialog();
            ((FloatLabel) lock.findViewById(R.id.security_code_main_et)).getEditText().setText("1234");
            lock.findViewById(R.id.security_code_btn).performClick();
            assertFalse(lock.isShowing());

            profile.getView().findViewById(R.id.my_profile_history_btn).performClick();
            RecyclerView list = waitForScreen(main, HistoryFragment.class).getView().findViewById(R.id.history_rv);
            waitUntil("the history entries", () -> list.getAdapter().getItemCount() > 0);
            // RecyclerView creates row views only during layout, so an exact 1000x2000 measure and
            // layout must run before findViewHolderForAdapterPosition can return the rows.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 2000);

            // Seed (UTC): club 2 on 2/11 19:45, club 1 on 5/12 21:10, club 3 on 15/10 18:30, a club no
            // longer listed on 20/9 20:00; oldterms' entry not shown.
            assertEquals(Arrays.asList("Club One | 6/12 2026 02:40", "Club Two | 3/11 2026 01:15",
                    "Club Three | 16/10 2026 00:00", " | 21/9 2026 01:30"), rows(list));
            RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
            ImageView logo = first.itemView.findViewById(R.id.history_item_photo_iv);
            // Waits for the first row's logo to load before the rebind below clears it.
            waitForImage(logo, 0xFF1E63C8);

            // a recycled row: the first row's view, bound to the entry without a club, drops the logo
            list.getAdapter().onBindViewHolder(first, 3);
            assertNull(logo.getDrawable());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    /**
     * Reads each laid-out row as "title | date". It assumes every row has a view holder, which the
     * layout above provides for the four entries.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(((TextView) row.findViewById(R.id.history_item_title_tv)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.history_item_date_tv)).getText());
        }
        return rows;
    }
}
