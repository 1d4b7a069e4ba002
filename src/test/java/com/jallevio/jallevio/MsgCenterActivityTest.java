/*
 * Checks the notice list. Notices created through the admin endpoint are listed newest first.
 * Tapping a row starts the web page activity with that notice's url and title. With no notices,
 * the no-message text replaces the list.
 */
package com.jallevio.jallevio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jallevio.jallevio.ui.activity.MsgCenterActivity;
import com.jallevio.jallevio.web.Html5Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MsgCenterActivityTest extends AppTestBase {

    // the operator's notices are listed, newest first; a tap opens the notice's page
    @Test
    public void listsNoticesAndOpensTheTappedOne() throws Exception {
        api("admin/notice", "title2=旧通知&content=c1&url=http://x/1");
        api("admin/notice", "title2=新通知&content=c2&url=http://x/2");
        MsgCenterActivity a = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rl_msg);
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Measuring and laying out in a tall frame makes both rows bind, so
        // findViewHolderForAdapterPosition gives a holder rather than null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        // Position 0 holds the notice created second, so its url and title are the ones expected
        // in the started intent.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Html5Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://x/2", next.getStringExtra("html_url"));
        assertEquals("新通知", next.getStringExtra("html_title"));
    }

    // Rule: no notices -> 暂无消息 shown, the list hidden
    @Test
    public void noNoticesShowsNoMessageText() throws Exception {
        MsgCenterActivity a = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.tv_no_msg).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_msg).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_msg).getVisibility());
    }
}
