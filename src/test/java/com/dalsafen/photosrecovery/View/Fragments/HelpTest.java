/*
 * Checks the help pages that the home drawer opens: the FAQ list, the feedback form and the
 * privacy policy. Each test starts the home screen in openHome and switches the container fragment
 * through pick. Feedback tests start a local FeedbackServer whose files land in a temporary
 * folder, and point the ksoap2.url system property at it. stopServer undoes both after every test,
 * because the property is shared by the whole JVM. An upload runs on AsyncTask's serial executor,
 * so a test waits for it by queuing its own task behind it and then idling the main looper.
 */
package com.dalsafen.photosrecovery.View.Fragments;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalsafen.feedbackservice.FeedbackServer;
import com.dalsafen.photosrecovery.Device;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.View.Activities.HomeActivity;
import com.dalsafen.photosrecovery.View.Activities.RecoveredTest;
import com.dalsafen.photosrecovery.databinding.ActivityMainBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    /**
     * Root folder for the feedback server; each stored submission shows up as one file here, so
     * counting its files counts the uploads that went through.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private HomeActivity home;
    private FeedbackServer server;

    @Before
    public void openHome() {
        home = Device.startHome();
    }

    /**
     * Runs after every test; a test that already stopped the server sets the field to null so it
     * is not stopped twice.
     */
    @After
    public void stopServer() {
        if (server != null) server.stop();
        System.clearProperty("ksoap2.url");
    }

    /**
     * Picks a drawer entry and returns the view of the fragment then shown in the container.
     */
    private View pick(int item) {
        Device.pickDrawerItem(home, item);
        return shown().getView();
    }

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void theFaqOpensOneAnswerAtATime() {
        // Clicking group 0 expands it. The second click then tests that opening another group
        // closes the first.
        ExpandableListView list = pick(R.id.nav_faq).findViewById(R.id.help_listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(list.isGroupExpanded(0));
        // With the first answer open, the second question is the third row.
        list.performItemClick(list.getChildAt(2), 2, 1);
        Device.idle();
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));
        // After group 0 closes and group 1 opens, the visible rows are question 0, question 1 and
        // answer 1. Row 2 must therefore hold the second entry of the answers array.
        String answer = home.getResources().getStringArray(R.array.helpInfo_List_dtl)[1];
        assertEquals(answer, ((TextView) list.getChildAt(2)).getText().toString());
    }

    private View feedbackForm() throws Exception {
        // The server's URL goes into the ksoap2.url system property. It stays there until
        // stopServer clears it, after the form has been used.
        server = new FeedbackServer(temp.getRoot(), 0);
        System.setProperty("ksoap2.url", server.getUrl());
        return pick(R.id.nav_feedback);
    }

    /**
     * Fills the form with spinner entry 1, which the stored XML names "Bug report". It submits,
     * waits for the upload, and returns the files the server holds afterwards. The length of that
     * array is the number of submissions that went through.
     */
    private File[] submit(View form, String title, String email, String text) throws Exception {
        ((Spinner) form.findViewById(R.id.feedbacktype_sppiner)).setSelection(1);
        ((EditText) form.findViewById(R.id.title_edittext)).setText(title);
        ((EditText) form.findViewById(R.id.email_edittext)).setText(email);
        ((EditText) form.findViewById(R.id.desc_edittext)).setText(text);
        form.findViewById(R.id.feeedback).performClick();
        // The upload runs on AsyncTask's serial executor: a task queued after it ends after it.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        // Waits up to 30 seconds for the task queued behind the upload, so a hung upload fails the
        // test instead of blocking it.
        after.get(30, TimeUnit.SECONDS);
        // The upload's result is handled on the main looper (toast, fragment change), so the
        // looper is idled before the caller checks them.
        Device.idle();
        return temp.getRoot().listFiles();
    }

    /**
     * Returns null when the field has no error set.
     */
    private String error(View form, int field) {
        CharSequence error = ((EditText) form.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void feedbackIsUploadedToTheFeedbackService() throws Exception {
        File[] stored = submit(feedbackForm(), "Scan stops", "user@example.org", "It stops at half way.");
        assertEquals(1, stored.length);
        assertTrue(stored[0].getName().startsWith("PhotoRecovery-Feedback"));
        String xml = new String(Files.readAllBytes(stored[0].toPath()), StandardCharsets.UTF_8);
        for (String part : new String[]{"<feedback_title>Scan stops</feedback_title>", "<email>user@example.org</email>",
                "<content>It stops at half way.</content>", "<feedback_type>Bug report</feedback_type>"})
            assertTrue(xml, xml.contains(part));
        assertTrue(ShadowToast.showedToast(home.getString(R.string.SubmitFeedbacksuccessfully)));
        // After a successful upload the home fragment comes back in place of the form.
        assertEquals(ActionFragment.class, shown().getClass());
    }

    @Test
    public void feedbackThatCannotGoThroughIsNotReportedSent() throws Exception {
        View form = feedbackForm();
        // A description of a single space counts as empty, so nothing is sent and the
        // required-field error is set.
        assertEquals(0, submit(form, "Scan stops", "user@example.org", " ").length);
        assertEquals(home.getString(R.string.err_fieldrequire), error(form, R.id.desc_edittext));
        // An address without a dot after the @ is rejected with the email error.
        assertEquals(0, submit(form, "Scan stops", "user@example", "It stops.").length);
        assertEquals(home.getString(R.string.err_email), error(form, R.id.email_edittext));

        server.stop();
        // Clearing the field keeps stopServer from stopping the server a second time.
        server = null;
        assertEquals(0, submit(form, "Scan stops", "user@example.org", "It stops.").length);
        // showedToast looks at every toast shown in the test, so this proves the success message
        // never appeared for any of the failed tries.
        assertFalse(ShadowToast.showedToast(home.getString(R.string.SubmitFeedbacksuccessfully)));

        // With no active network the form reports no internet and stays open.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(0, submit(form, "Scan stops", "user@example.org", "It stops.").length);
        assertTrue(ShadowToast.showedToast(home.getString(R.string.no_internet_msg)));
        assertEquals(FeedbackFragment.class, shown().getClass());
    }

    @Test
    public void thePrivacyPolicyOpensInTheBrowserAndInItsPage() {
        // The drawer entry opens the policy in an external browser and leaves the home fragment in
        // place.
        pick(R.id.nav_privacyPolicy);
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://www.photovendor.example/privacy-policy"), browser.getData());
        assertEquals(ActionFragment.class, shown().getClass());

        // The policy fragment is also placed directly. commitNow makes its view exist before the
        // WebView is looked up.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container, new PrivacyPolicyFragment()).commitNow();
        WebView web = shown().getView().findViewById(R.id.webView);
        assertEquals("https://www.vendor.example/privacy-policy", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theMainBindingHoldsTheLayoutsContainer() {
        ActivityMainBinding binding = ActivityMainBinding.inflate(LayoutInflater.from(home));
        assertEquals(R.id.main_container, binding.mainContainer.getId());
        // The binding is stored as the tag of the view that holds the main container, so it can be
        // found from that view.
        assertEquals(binding, ((View) binding.mainContainer.getParent()).getTag());
    }

    @Test
    public void feedbackSentWhileTheScreenTurnsStillGoesThrough() throws Exception {
        View form = feedbackForm();
        CountDownLatch hold = new CountDownLatch(1);
        // This task holds the serial executor, so the upload queued by the click below cannot run
        // until the latch is released.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        ((EditText) form.findViewById(R.id.title_edittext)).setText("Scan stops");
        ((EditText) form.findViewById(R.id.email_edittext)).setText("user@example.org");
        ((EditText) form.findViewById(R.id.desc_edittext)).setText("It stops.");
        form.findViewById(R.id.feeedback).performClick();
        // The upload is still queued when the home screen is handed back by RecoveredTest.turn,
        // and the later reference replaces the old one.
        home = RecoveredTest.turn(home);
        // Frees the executor; the queued upload runs next, and the sentinel task below ends only
        // after it.
        hold.countDown();
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(30, TimeUnit.SECONDS);
        Device.idle();
        // One stored file shows that the upload queued before the turn still reached the server.
        assertEquals(1, temp.getRoot().listFiles().length);
    }
}
