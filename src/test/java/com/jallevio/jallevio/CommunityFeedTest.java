/*
 * Exercises the community tab of MainActivity: a square feed and a followed-authors feed, both
 * reached through the CommunityFragment pager adapter's getSquareFragment and
 * getAttentionFragment. open() starts MainActivity on the 社区 item and keeps that adapter in tabs,
 * so after users log in or data changes a test calls open() again before using square() or tabs.
 * Rows are read by laying out the feed's RecyclerView at a fixed size so view holders exist, then
 * reading their child views. Data is seeded and checked through api, and the tests cover paging,
 * login gating, follow and like toggles, row rebinding, reloads after follow changes, recreation
 * and photo preview permission.
 */
package com.jallevio.jallevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

import com.jallevio.jallevio.ui.activity.LoginActivity;
import com.jallevio.jallevio.ui.adapter.CommunityFragAdapter;
import com.jallevio.jallevio.ui.fragment.AttentionFragment;
import com.jallevio.jallevio.ui.fragment.CommunityFragment;
import com.jallevio.jallevio.ui.fragment.SquareFragment;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CommunityFeedTest extends AppTestBase {
    /**
     * Three different phone numbers, so each user() call with one of them gives a separate
     * account.
     */
    private static final String A = "13800000001", B = "13800000002", C = "13800000003";
    private MainActivity main;
    /**
     * Adapter of the CommunityFragment found by the tag R.string.shai; replaced on every open().
     */
    private CommunityFragAdapter tabs;

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("ShowItem", "社区")).setup().get();
        tabs = ((CommunityFragment) main.getSupportFragmentManager()
                .findFragmentByTag(main.getString(R.string.shai))).getFragAdapter();
    }

    private SquareFragment square(int rows) throws Exception {
        // Waits until the square tab exists and its adapter holds exactly this count, so the same
        // helper serves the first load, load more and refresh.
        waitFor(() -> tabs.getSquareFragment() != null && tabs.getSquareFragment().getAdapter().getItemCount() == rows);
        return tabs.getSquareFragment();
    }

    private static View row(Fragment f, int i) {
        RecyclerView rv = f.getView().findViewById(R.id.rl_view);
        // An exact 1080 by 20000 size gives a tall list, so rows well below the first, such as
        // index 11, get view holders; with no holder itemView would throw.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        // row() lays the list out again on each call, so it sees changes the adapter made since
        // the last lookup.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(Fragment f, int i, int id) {
        return ((TextView) row(f, i).findViewById(id)).getText().toString();
    }

    private static ViewGroup grid(Fragment f, int i) {
        return (ViewGroup) row(f, i).findViewById(R.id.npl_item_moment_photos);
    }

    private String started() {
        Intent i = shadowOf(main).getNextStartedActivity();
        // Returns the started activity's class name, or its action when the intent has no
        // component, as for the permission request matched in photoPreviewPermission, or null when
        // nothing was started. Each call takes the next intent from the queue.
        return i == null ? null : i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
    }

    // load 10, load more appends older, refresh puts newer on top, an empty page ends load more.
    @Test
    public void squareFeedPaging() throws Exception {
        int a = user(A, false);
        for (int i = 1; i <= 12; i++) {
            // Posts are made p1 to p12 in order, and the feed lists newest first, so p12 is at row
            // 0.
            post(a, "p" + i);
        }
        open();
        SquareFragment sq = square(10);
        assertEquals("p12", text(sq, 0, R.id.tv_title));
        RefreshLayout refresh = (RefreshLayout) sq.getView().findViewById(R.id.refresh_layout);
        assertTrue(refresh.autoLoadMore());
        // Load more appends the two older posts, so p1 ends at index 11.
        square(12);
        assertEquals("p1", text(sq, 11, R.id.tv_title));
        post(a, "p13");
        assertTrue(refresh.autoRefresh());
        // Refresh gives 13 rows, not a fresh first page of 10: the new post is put on top and the
        // loaded rows stay.
        square(13);
        assertEquals("p13", text(sq, 0, R.id.tv_title));
        assertEquals("p12", text(sq, 1, R.id.tv_title));
        assertTrue(refresh.autoLoadMore());
        // All 13 posts are already shown, so this load more gets an empty page; the toast appears
        // and the count stays at 13.
        waitFor(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(13, sq.getAdapter().getItemCount());
        // After the empty page a further autoLoadMore is refused.
        assertFalse(refresh.autoLoadMore());
    }

    // logged out shows the no-login panel; logged in, only followed authors' posts.
    @Test
    public void followedFeed() throws Exception {
        // Opened before any user exists, so nobody is logged in.
        open();
        waitFor(() -> tabs.getAttentionFragment() != null);
        View out = tabs.getAttentionFragment().getView();
        assertEquals(View.VISIBLE, out.findViewById(R.id.ll_no_login).getVisibility());
        assertEquals(View.GONE, out.findViewById(R.id.ll_hava_login).getVisibility());

        int me = user(A, true), b = user(B, false);
        api("user/follower", "userid=" + me + "&fuserid=" + b);
        post(b, "b1");
        post(user(C, false), "c1");
        // The activity is built again so it sees the logged-in user and the new follow.
        open();
        waitFor(() -> tabs.getAttentionFragment() != null && tabs.getAttentionFragment().getAdapter().getItemCount() > 0);
        AttentionFragment at = tabs.getAttentionFragment();
        // settle runs after the first row shows up, so a late row from C's post would still break
        // the count of 1.
        settle();
        assertEquals(View.GONE, at.getView().findViewById(R.id.ll_no_login).getVisibility());
        assertEquals(1, at.getAdapter().getItemCount());
        assertEquals("b1", text(at, 0, R.id.tv_title));
    }

    // logged out, follow and like open login; logged in, they toggle on the stand-in and on the row.
    @Test
    public void followAndLikeFromRow() throws Exception {
        int b = user(B, false);
        post(b, "b1");
        open();
        SquareFragment sq = square(1);
        // Logged out, both the follow and like buttons of a row start LoginActivity.
        row(sq, 0).findViewById(R.id.square_tv_atten).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        row(sq, 0).findViewById(R.id.tv_zan).performClick();
        assertEquals(LoginActivity.class.getName(), started());

        // Logging in after the rows are bound; the same row is then tapped while logged in.
        int me = user(A, true);
        String mine = "userid=" + me;
        assertEquals("+关注", text(sq, 0, R.id.square_tv_atten));
        // First tap follows and second unfollows; after each, the label and the size of mom/fsub
        // for me must agree, 1 while following and 0 after.
        for (String label : new String[] {"已关注", "+关注"}) {
            row(sq, 0).findViewById(R.id.square_tv_atten).performClick();
            waitFor(() -> label.equals(text(sq, 0, R.id.square_tv_atten)));
            settle();
            assertEquals(label, text(sq, 0, R.id.square_tv_atten));
            assertEquals(label.equals("已关注") ? 1 : 0, api("mom/fsub", mine).getAsJsonArray("data").size());
        }
        // The like count goes to 1 then back to 0, shown as "(n)" on tv_zan and as like_num of the
        // only post in mom.
        for (int n : new int[] {1, 0}) {
            row(sq, 0).findViewById(R.id.tv_zan).performClick();
            waitFor(() -> ("(" + n + ")").equals(text(sq, 0, R.id.tv_zan)));
            assertEquals("(" + n + ")", text(sq, 0, R.id.tv_zan));
            assertEquals(n, api("mom", mine).getAsJsonArray("data").get(0).getAsJsonObject().get("like_num").getAsInt());
        }
    }

    // a row re-bound after a refresh shows the new post's own pictures and title only, none or empty.
    @Test
    public void reboundRowShowsOnlyItsPost() throws Exception {
        int b = user(B, false);
        // The picture post is made first, so it is bound at row 0 before the refresh.
        postWithPicture(b, "pic");
        open();
        assertEquals(1, grid(square(1), 0).getChildCount());
        // The new post has an empty title and no pictures and lands at row 0, so that row is bound
        // again with a post that has neither.
        api("admin/post", "userid=" + b + "&title=&content=no pictures");
        assertTrue(((RefreshLayout) tabs.getSquareFragment().getView().findViewById(R.id.refresh_layout)).autoRefresh());
        SquareFragment sq = square(2);
        assertEquals(0, grid(sq, 0).getChildCount());
        assertEquals("", text(sq, 0, R.id.tv_title));
        // The picture post, now at row 1, still shows its one picture.
        assertEquals(1, grid(sq, 1).getChildCount());
    }

    // rule: a follow change after a load more reloads each feed from its first page
    @Test
    public void followChangeAfterLoadMoreReloadsFirstPage() throws Exception {
        int me = user(A, true), b = user(B, false);
        // me follows b before the first load, so both feeds show b's 12 posts.
        api("user/follower", "userid=" + me + "&fuserid=" + b);
        for (int i = 1; i <= 12; i++) {
            post(b, "p" + i);
        }
        open();
        SquareFragment sq = square(10);
        waitFor(() -> tabs.getAttentionFragment() != null && tabs.getAttentionFragment().getAdapter().getItemCount() == 10);
        AttentionFragment at = tabs.getAttentionFragment();
        for (Fragment f : new Fragment[] {sq, at}) {
            // Both feeds page to 12 rows before the follow changes.
            assertTrue(((RefreshLayout) f.getView().findViewById(R.id.refresh_layout)).autoLoadMore());
        }
        square(12);
        waitFor(() -> at.getAdapter().getItemCount() == 12);
        // Tapping follow on the followed feed's first row unfollows b, and that feed reloads to
        // empty.
        row(at, 0).findViewById(R.id.square_tv_atten).performClick();
        waitFor(() -> at.getAdapter().getItemCount() == 0);
        settle();
        assertEquals(0, at.getAdapter().getItemCount());
        // b is followed again through api; the tap is then on square row 11, which exists only
        // after load more, and the square must go back to its first page of 10.
        api("user/follower", "userid=" + me + "&fuserid=" + b);
        row(sq, 11).findViewById(R.id.square_tv_atten).performClick();
        waitFor(() -> sq.getAdapter().getItemCount() == 10);
        settle();
        assertEquals(10, sq.getAdapter().getItemCount());
    }

    // After a rotation: the restored pager's tab getters give the fragments that it shows
    @Test
    public void pagerTabsAfterRecreate() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("ShowItem", "社区")).setup();
        // recreate destroys and rebuilds the activity as on rotation, and the fragment manager
        // restores its fragments.
        c.recreate();
        int pagers = 0;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof CommunityFragment) {
                pagers++;
                CommunityFragAdapter t = ((CommunityFragment) f).getFragAdapter();
                List<Fragment> shown = f.getChildFragmentManager().getFragments();
                // The getters must return fragments that the restored child fragment manager
                // holds, not copies the pager never shows.
                assertTrue(shown.contains(t.getSquareFragment()) && shown.contains(t.getAttentionFragment()));
            }
        }
        // Makes sure the loop checked at least one pager instead of passing on none.
        assertTrue(pagers > 0);
    }

    // a tap on a feed's picture previews it with the storage permission; denied shows the toast.
    @Test
    public void photoPreviewPermission() throws Exception {
        // me follows b, so the followed feed also lists both posts.
        int me = user(A, true), b = user(B, false);
        api("user/follower", "userid=" + me + "&fuserid=" + b);
        postWithPicture(b, "pic");
        post(b, "no pictures");
        open();
        SquareFragment sq = square(2);
        waitFor(() -> tabs.getAttentionFragment() != null && tabs.getAttentionFragment().getAdapter().getItemCount() == 2);
        AttentionFragment at = tabs.getAttentionFragment();
        // Newest first, index 1 of mom is the picture post made first; its first picture must be
        // what the preview shows.
        String pic = api("mom", "").getAsJsonArray("data").get(1).getAsJsonObject()
                .getAsJsonArray("pic").get(0).getAsString();
        String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // With the permission granted, a tap on the picture in either feed starts the preview
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perm);
        for (Fragment f : new Fragment[] {sq, at}) {
            grid(f, 1).getChildAt(0).performClick();
            Intent i = shadowOf(main).getNextStartedActivity();
            assertEquals(BGAPhotoPreviewActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(pic, i.getStringArrayListExtra("EXTRA_PREVIEW_PHOTOS").get(0));
        }
        // Denied, the tap starts a permission request instead; the denied result is passed to main
        // with the recorded request code, which shows the toast and starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(perm);
        grid(sq, 1).getChildAt(0).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started());
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        main.onRequestPermissionsResult(code, new String[] {perm}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("您拒绝了「图片预览」所需要的相关权限!", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }
}
