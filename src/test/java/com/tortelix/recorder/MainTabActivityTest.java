/*
 * Checks the main screen's start-up paths and some small helpers under Robolectric. Each start
 * goes through startMain, which installs a self-made signing certificate and stores the agreement
 * flag before building MainTabActivity. The tests therefore see the signature refusal together
 * with either the agreement dialog or the three tabs. Further tests cover the tab bar,
 * WebViewActivity, the Glide disk cache folder, the stored device id, SignUtil's digest format,
 * and AppUtils' size and time formatting.
 */
package com.tortelix.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tortelix.recorder.activity.MainTabActivity;
import com.tortelix.recorder.activity.RecordSoundActivity;
import com.tortelix.recorder.activity.RecorderFileActivity;
import com.tortelix.recorder.activity.SettingActivity;
import com.tortelix.recorder.activity.WebViewActivity;
import com.tortelix.recorder.openudid.OpenUdidManager;
import com.tortelix.recorder.util.AppUtils;
import com.tortelix.recorder.util.SignUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class MainTabActivityTest extends AppTestBase {

    @Test
    public void signatureIsRefusedAndTheScreenIsStillBuilt() throws Exception {
        MainTabActivity main = startMain(true);
        // The refused signature makes the activity finish, yet the layout and all three tabs are
        // still built.
        assertTrue(main.isFinishing());
        assertEquals("Files", tabText(main, R.id.rl_tab_two).getText().toString());
        assertEquals(3, main.getTabHost().getTabWidget().getTabCount());
    }

    @Test
    public void agreementDialogFirstThenTabs() throws Exception {
        MainTabActivity main = startMain(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No tab exists until the agreement is accepted.
        assertEquals(0, main.getTabHost().getTabWidget().getTabCount());

        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        // Confirming stores key_is_agreement as true, and only then are the tabs added.
        assertTrue(app.getSharedPreferences("xml_recorder", 0).getBoolean("key_is_agreement", false));
        assertEquals(3, main.getTabHost().getTabWidget().getTabCount());
        assertTrue(tab("recorder") instanceof RecordSoundActivity);

        // A second start after acceptance shows no new dialog: the latest dialog is still the one
        // from before.
        Robolectric.buildActivity(MainTabActivity.class).setup();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelFinishesWithoutTabs() throws Exception {
        MainTabActivity main = startMain(false);
        // The signature check has already marked the activity as finishing, so the flag is reset
        // to see whether cancel sets it again.
        shadowOf((Activity) main).resetIsFinishing();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(main.isFinishing());
        assertEquals(0, main.getTabHost().getTabWidget().getTabCount());
    }

    @Test
    public void agreementLinksOpenTheirPages() throws Exception {
        MainTabActivity main = startMain(false);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // The agreement text holds two clickable spans in order, one on Policy and one on Notice,
        // and each opens WebViewActivity with its own page url.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] words = {"Policy", "Notice"};
        String[] pages = {"http://rules.example/rule_ys.html", "http://rules.example/rule_yh.html"};
        for (int i = 0; i < 2; i++) {
            assertEquals(words[i], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            spans[i].onClick(content);
            // getNextStartedActivity takes the intent off the queue, so each pass of the loop sees
            // only its own click.
            Intent intent = shadowOf((Activity) main).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(pages[i], intent.getStringExtra("intent_url"));
        }
    }

    @Test
    public void tabBarSwitchesTabAndHighlight() throws Exception {
        MainTabActivity main = startMain(true);
        int green = app.getColor(R.color.green);
        assertEquals(green, tabText(main, R.id.rl_tab_one).getCurrentTextColor());

        main.findViewById(R.id.rl_tab_two).performClick();
        assertEquals(1, main.getTabHost().getCurrentTab());
        assertTrue(tab("file") instanceof RecorderFileActivity);
        assertTrue(main.findViewById(R.id.rl_tab_two).isSelected());
        assertEquals(green, tabText(main, R.id.rl_tab_two).getCurrentTextColor());
        assertNotEquals(green, tabText(main, R.id.rl_tab_one).getCurrentTextColor());

        main.findViewById(R.id.rl_tab_three).performClick();
        // Tapping the tab that is already current a second time must keep it selected.
        main.findViewById(R.id.rl_tab_three).performClick();
        assertEquals(2, main.getTabHost().getCurrentTab());
        assertTrue(tab("more") instanceof SettingActivity);
        assertTrue(main.findViewById(R.id.rl_tab_three).isSelected());
        assertFalse(main.findViewById(R.id.rl_tab_two).isSelected());
    }

    @Test
    public void webViewLoadsItsUrl() {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("intent_url", "http://rules.example/rule_yh.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://rules.example/rule_yh.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void glideAppliesTheConfiguration() throws Exception {
        Glide glide = Glide.get(app);
        // Glide refuses clearDiskCache on the main thread, so it runs on a worker thread that is
        // joined; the configured cache folder is expected as glide under the files directory.
        Thread thread = new Thread(glide::clearDiskCache);
        thread.start();
        thread.join();
        assertTrue(new File(app.getFilesDir(), "glide").isDirectory());
    }

    @Test
    public void deviceIdIsKeptAcrossStarts() {
        OpenUdidManager.init(app);
        String id = app.getSharedPreferences("openudid_prefs", 0).getString("openudid", null);
        OpenUdidManager.init(app);
        // 36 is the length of a UUID's text form, 32 hex digits plus four hyphens, and the second
        // init must keep the same id.
        assertEquals(36, id.length());
        assertEquals(id, app.getSharedPreferences("openudid_prefs", 0).getString("openudid", null));
    }

    @Test
    public void tokenIsADigestOfItsInput() {
        assertEquals(SignUtil.sign("a", "b"), SignUtil.sign("a", "b"));
        assertNotEquals(SignUtil.sign("a", "b"), SignUtil.sign("a", "c"));
        // 32 lowercase hex digits is the shape of an MD5 digest.
        assertTrue(SignUtil.sign("a").matches("[0-9a-f]{32}"));
    }

    @Test
    public void formatsSizesAndTimes() {
        // 2048 bytes is exactly 2 KB and shows no decimals, while 1536 KB is 1.5 MB and shows two;
        // 65 seconds is 01:05, and 3725 seconds is 1 h 2 min 5 s.
        assertEquals("2KB", AppUtils.formatFileSize(2048));
        assertEquals("1.50MB", AppUtils.formatFileSize(1536 * 1024));
        assertEquals("01:05", AppUtils.formatTime(65, false));
        assertEquals("00:01:05", AppUtils.formatTime(65, true));
        assertEquals("01:02:05", AppUtils.formatDuration(3725));
    }

    private static TextView tabText(MainTabActivity main, int tabId) {
        // Each tab button holds its label in a tv_tab_txt view.
        return main.findViewById(tabId).findViewById(R.id.tv_tab_txt);
    }
}
