/*
 * Publishes a post starting from the web bridge. skipPublish starts the publish screen, and the
 * test types a title and content. It then returns one generated PNG as the picker result and
 * publishes. Afterward it checks the square feed in the main activity and the post list from the
 * mom endpoint. A second test shows whitespace-only content is refused with a toast, and nothing
 * is stored.
 */
package com.jallevio.jallevio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jallevio.jallevio.ui.activity.PublishCommunity;
import com.jallevio.jallevio.ui.fragment.CommunityFragment;
import com.jallevio.jallevio.ui.fragment.SquareFragment;
import com.jallevio.jallevio.utils.SPUtils;
import com.jallevio.jallevio.web.WebviewJs;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class PublishCommunityTest extends AppTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds the publish screen from the given intent and types the title and content into its two
     * fields.
     */
    private static PublishCommunity fill(Intent intent, String title, String content) {
        PublishCommunity p = Robolectric.buildActivity(PublishCommunity.class, intent).setup().get();
        ((TextView) p.findViewById(R.id.et_title)).setText(title);
        ((TextView) p.findViewById(R.id.et_content)).setText(content);
        return p;
    }

    // skipPublish -> PublishCommunity; title, text, one picture reach the stand-in; the square feed reloads
    @Test
    public void publishesFromTheBridgeAndTheSquareReloads() throws Exception {
        post(user("13800000002", true), "old");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("ShowItem", "社区")).setup().get();
        // The community fragment is found under the tag equal to the shai string resource. Its
        // square fragment may not exist yet, hence the null check inside the wait.
        CommunityFragment cf = (CommunityFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.shai));
        waitFor(() -> cf.getFragAdapter().getSquareFragment() != null
                && cf.getFragAdapter().getSquareFragment().getAdapter().getItemCount() == 1);
        SquareFragment square = cf.getFragAdapter().getSquareFragment();
        assertEquals(1, square.getAdapter().getItemCount());

        new WebviewJs(main, null, SPUtils.getId()).skipPublish();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishCommunity.class.getName(), started.getComponent().getClassName());
        PublishCommunity p = fill(started, "新标题", "新内容");
        // A real 4x4 PNG on disk, so the picker result points at readable image data.
        File png = tmp.newFile("a.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        p.findViewById(R.id.tv_add_pic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
        // The add-picture click asks for its result with request code 1.
        assertEquals(1, pick.requestCode);
        shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertEquals("已选择1张图片", ((TextView) p.findViewById(R.id.tv_pic_count)).getText().toString());
        p.findViewById(R.id.tv_publish).performClick();
        // The feed held by the main activity grows from 1 to 2 items after publishing, so it was
        // reloaded. The new post comes first.
        waitFor(() -> square.getAdapter().getItemCount() == 2);
        assertEquals(2, square.getAdapter().getItemCount());
        assertEquals("新标题", square.getAdapter().getFirstItem().getTitle());
        assertTrue(p.isFinishing());
        // Element 0 of the answer is the newest post, and it must carry the typed content and
        // exactly one picture.
        JsonObject newest = api("mom", "userid=0").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("新内容", newest.get("content").getAsString());
        assertEquals(1, newest.getAsJsonArray("pic").size());
    }

    // Rule: an empty text is not sent
    @Test
    public void emptyTextToastsAndSendsNothing() throws Exception {
        user("13800000002", true);
        // A single space counts as empty content, so the click only toasts and the screen stays
        // open.
        PublishCommunity p = fill(new Intent(), "标题", " ");
        p.findViewById(R.id.tv_publish).performClick();
        settle();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
        assertEquals(0, api("mom", "userid=0").getAsJsonArray("data").size());
    }
}
