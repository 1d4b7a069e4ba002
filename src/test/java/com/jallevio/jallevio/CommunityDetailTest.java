/*
 * Drives CommunityDetailActivity under Robolectric against the test server that AppTestBase's
 * helpers fill through api calls. Each test creates users and a post, opens the detail screen for
 * that post id, and waits on the comment and like lists that the activity fills in its two pager
 * tabs. The helpers find those tab fragments by class in the support fragment manager and count
 * their RecyclerView rows, so the asserts read what the adapters hold. Server state is checked
 * afterwards through mom/detail.
 */
package com.jallevio.jallevio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jallevio.jallevio.ui.activity.CommunityDetailActivity;
import com.jallevio.jallevio.ui.activity.LoginActivity;
import com.jallevio.jallevio.ui.fragment.CommentListFragment;
import com.jallevio.jallevio.ui.fragment.ZanListFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CommunityDetailTest extends AppTestBase {

    private static CommunityDetailActivity open(int postId) {
        // The post id goes in as a String extra named "id", so the int is turned into a String
        // here.
        return Robolectric.buildActivity(CommunityDetailActivity.class,
                new Intent().putExtra("id", String.valueOf(postId))).setup().get();
    }

    private static Fragment tab(CommunityDetailActivity a, Class<?> type) {
        // Returns the first fragment of the given class, or null when none is attached yet.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        return null;
    }

    private static int rows(CommunityDetailActivity a, Class<?> type) {
        // rows() uses the result of tab() without a null check, so the tab must exist and have a
        // view with an rl_view list.
        return ((RecyclerView) tab(a, type).getView().findViewById(R.id.rl_view)).getAdapter().getItemCount();
    }

    // post, pictures, 评论/点赞 tabs, load more of comments, writing a comment
    @Test
    public void showsPostTabsLoadsMoreAndComments() throws Exception {
        // Only me is made with true, and the final check that the new comment's user id is me
        // shows this flag gives the logged-in user.
        int author = user("13800000001", false), liker = user("13800000003", false), me = user("13800000002", true);
        int id = postWithPicture(author, "标题");
        // Twelve comments against a first page of ten leave exactly two for load more, which the
        // waits for 10 and then 12 rows depend on.
        for (int i = 1; i <= 12; i++) api("mom/comm", "userid=" + liker + "&subject_id=" + id + "&content=c" + i);
        api("mom/like", "userid=" + liker + "&subject_id=" + id);
        CommunityDetailActivity a = open(id);
        waitFor(() -> rows(a, CommentListFragment.class) == 10);
        assertEquals("标题", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("标题-text", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("用户0001", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rl_pic)).getAdapter().getItemCount());
        ViewPager vp = a.findViewById(R.id.vp_detail);
        // Both tab titles are joined and compared in one assert, so their order matters too.
        assertEquals("评论点赞", "" + vp.getAdapter().getPageTitle(0) + vp.getAdapter().getPageTitle(1));
        assertEquals(1, rows(a, ZanListFragment.class));

        // autoLoadMore returns true only when it can start a load; the appended page is then
        // awaited on the next line.
        assertTrue(((SmartRefreshLayout) tab(a, CommentListFragment.class).getView().findViewById(R.id.refresh_layout)).autoLoadMore());
        waitFor(() -> rows(a, CommentListFragment.class) == 12);
        assertEquals(12, rows(a, CommentListFragment.class));

        ((TextView) a.findViewById(R.id.et_comment)).setText("好文");
        a.findViewById(R.id.tv_send).performClick();
        // After a send the list drops back to 10 rows, not 13, so sending reloads the comments
        // from their first page instead of appending.
        waitFor(() -> rows(a, CommentListFragment.class) == 10);
        assertEquals(10, rows(a, CommentListFragment.class));
        assertEquals("", ((TextView) a.findViewById(R.id.et_comment)).getText().toString());
        // The first entry of comm in this reply must be the comment just sent, written under the
        // logged-in user.
        JsonObject c = api("mom/detail", "id=" + id + "&comid=12").getAsJsonObject("data").getAsJsonArray("comm").get(0).getAsJsonObject();
        assertEquals("好文", c.get("content").getAsString());
        assertEquals(me, c.getAsJsonObject("user").get("id").getAsInt());
    }

    // Rules: an empty comment is not sent; logged out, 发送 opens LoginActivity
    @Test
    public void emptyCommentToastsAndLoggedOutSendOpensLogin() throws Exception {
        int id = post(user("13800000001", false), "t");
        CommunityDetailActivity a = open(id);
        // Waiting for the title makes sure the post has loaded before the send button is tried.
        waitFor(() -> "t".contentEquals(((TextView) a.findViewById(R.id.tv_title)).getText()));
        a.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // The empty comment starts no activity, so the text check runs before the login check.
        assertNull(shadowOf(a).getNextStartedActivity());
        ((TextView) a.findViewById(R.id.et_comment)).setText("hi");
        a.findViewById(R.id.tv_send).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // settle lets queued work finish, so a comment sent despite the login redirect would show
        // up in the zero count.
        settle();
        assertEquals(0, api("mom/detail", "id=" + id).getAsJsonObject("data").getAsJsonArray("comm").size());
    }
}
