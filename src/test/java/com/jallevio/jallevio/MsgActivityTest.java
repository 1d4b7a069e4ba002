/*
 * Checks the message screen's comment and like tabs against data seeded through the base class
 * helpers. Each test builds the activity and waits on the list's adapter count. Loading more goes
 * through the SmartRefreshLayout. A load counts as answered when the row count changes or a toast
 * appears, so the toast shadow is cleared before each load.
 */
package com.jallevio.jallevio;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;

import com.jallevio.jallevio.ui.activity.MsgActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MsgActivityTest extends AppTestBase {

    private MsgActivity a;

    /**
     * Reads the count from the list's current adapter, so it is read again after every load and
     * tab switch.
     */
    private int rows() {
        return ((RecyclerView) a.findViewById(R.id.rl_msg)).getAdapter().getItemCount();
    }

    /** Load more on the shown tab; waits for its answer (the row count or the end toast). */
    private void loadMore() throws Exception {
        int before = rows();
        // Clearing first keeps a toast from an earlier load from ending the wait at once.
        ShadowToast.reset();
        assertTrue(((SmartRefreshLayout) a.findViewById(R.id.msg_refresh)).autoLoadMore());
        // The end of the list gives no new rows, only a toast, so the wait needs both conditions.
        waitFor(() -> rows() != before || ShadowToast.getTextOfLatestToast() != null);
        settle();
    }

    // both tabs page in once each, keep their full lists, then 已经全部加载完成
    @Test
    public void commentsAndLikesPageInOnceAndKeepTheirLists() throws Exception {
        int me = user("13800000002", true), other = user("13800000003", false);
        int others = post(other, "not mine");
        api("mom/comm", "userid=" + me + "&subject_id=" + others + "&content=x");
        api("mom/like", "userid=" + me + "&subject_id=" + others);
        // Twelve of the user's own posts each get a comment and a like from the other user, plus
        // the user's own comment. The first page then holds 10 rows and the next the remaining 2.
        // The self comments and the comment and like on the other user's post add no rows.
        for (int i = 0; i < 12; i++) {
            int p = post(me, "p" + i);
            api("mom/comm", "userid=" + other + "&subject_id=" + p + "&content=c" + i);
            api("mom/comm", "userid=" + me + "&subject_id=" + p + "&content=self");
            api("mom/like", "userid=" + other + "&subject_id=" + p);
        }
        a = Robolectric.buildActivity(MsgActivity.class).setup().get();
        waitFor(() -> rows() == 10);
        settle();
        assertEquals(10, rows());
        loadMore();
        assertEquals(12, rows());
        loadMore();
        assertEquals("已经全部加载完成", ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows());

        // The like tab starts again at 10 rows and pages on its own. Switching tabs afterward
        // keeps 12 rows on each.
        a.findViewById(R.id.msg_admire).performClick();
        assertEquals(10, rows());
        loadMore();
        assertEquals(12, rows());
        a.findViewById(R.id.msg_comment).performClick();
        assertEquals(12, rows());
        a.findViewById(R.id.msg_admire).performClick();
        assertEquals(12, rows());
        loadMore();
        assertEquals("已经全部加载完成", ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows());
    }

    // rule: both first pages answered with an HTTP error leave the screen open and empty
    @Test
    public void httpErrorsLeaveTheScreenEmpty() throws Exception {
        user("13800000002", true);
        httpErrors();
        a = Robolectric.buildActivity(MsgActivity.class).setup().get();
        settle();
        assertEquals(0, rows());
    }
}
