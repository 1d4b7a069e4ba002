/*
 * Opens one author's post list, passing the author's id, name and follow label as intent extras.
 * The rows are checked against posts seeded for two authors.
 */
package com.jallevio.jallevio;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jallevio.jallevio.ui.activity.MyCommunityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyCommunityActivityTest extends AppTestBase {

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // an author's posts only, title = name, the follow label handed in on the rows
    @Test
    public void showsOnlyTheAuthorsPostsWithTheLabelHandedIn() throws Exception {
        // Three users: the author whose posts are listed, another author whose post must not
        // appear, and the logged-in user who follows the first author.
        int author = user("13800000001", false), other = user("13800000003", false), me = user("13800000002", true);
        post(author, "a1");
        post(other, "b1");
        post(author, "a2");
        api("user/follower", "userid=" + me + "&fuserid=" + author);
        MyCommunityActivity a = Robolectric.buildActivity(MyCommunityActivity.class, new Intent()
                .putExtra("userId", author).putExtra("name", "用户0001").putExtra("isFollwo", "已关注TA")).setup().get();
        RecyclerView rv = a.findViewById(R.id.rl_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("用户0001", text(a.getWindow().getDecorView(), R.id.toolbar_title));
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        for (int i = 0; i < 2; i++) {
            android.view.View row = rv.findViewHolderForAdapterPosition(i).itemView;
            // Rows come newest first: position 0 shows a2 and position 1 shows a1. The other
            // author's b1 is not among the two rows.
            assertEquals("a" + (2 - i), text(row, R.id.tv_title));
            // Each row carries the same label text that was passed as the activity extra.
            assertEquals("已关注TA", text(row, R.id.square_tv_atten));
        }
    }
}
