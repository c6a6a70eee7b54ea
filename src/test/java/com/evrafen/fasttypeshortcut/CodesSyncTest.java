/*
 * Exercises uploading saved codes to the server and fetching them back through the create-code
 * screen's options menu. Each test saves codes with CodeScreensTest.save and picks a menu item. It
 * then waits for the resulting alert with awaitAlert and checks either the server, through call,
 * or the local store, through SharedPref.
 */
package com.evrafen.fasttypeshortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.evrafen.fasttypeshortcut.pages.create_code.CreateCodeActivity;
import com.evrafen.fasttypeshortcut.sharedPref.SharedPref;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Uploading and fetching codes. */
@RunWith(RobolectricTestRunner.class)
public class CodesSyncTest extends ApiServerTestBase {

    private CreateCodeActivity activityWithCode(String code, String words) {
        CreateCodeActivity activity = Robolectric.setupActivity(CreateCodeActivity.class);
        CodeScreensTest.save(activity, code, words);
        return activity;
    }

    @Test
    public void uploadsEverySavedCode() throws Exception {
        CreateCodeActivity activity = activityWithCode("brb", "be right back");
        // The quotes in these words check that they survive the upload unchanged.
        CodeScreensTest.save(activity, "ty", "thank \"you\"");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_id_sync_codes));
        awaitAlert("Saving Success");
        String onServer = call("GET", "/api/v1/code?username=sampleuser", null);
        assertTrue(onServer, onServer.startsWith("200 "));
        // substring(4) drops the status and space that call puts first.
        JSONArray data = new JSONObject(onServer.substring(4)).getJSONArray("data");
        assertEquals(2, data.length());
        // The server's order is not assumed; both values are looked for in the joined text.
        String values = data.getJSONObject(0).getString("value") + "|" + data.getJSONObject(1).getString("value");
        assertTrue(values, values.contains("be right back") && values.contains("thank \"you\""));
    }

    @Test
    public void fetchMergesServerCodes() throws Exception {
        call("POST", "/api/v1/codes", "code=brb&value=be+right+back&username=sampleuser");
        call("POST", "/api/v1/codes", "code=ty&value=thank+you&username=sampleuser");
        // This code belongs to another user and must not be fetched.
        call("POST", "/api/v1/codes", "code=no&value=other+user&username=someone");
        // The local BRB clashes with the server's brb when case is ignored.
        CreateCodeActivity activity = activityWithCode("BRB", "old words");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_id_get_codes));
        awaitAlert("Fetching Success");
        JSONArray saved = new JSONArray(new SharedPref(activity).getCodes());
        // Server codes win: BRB is replaced by brb with the server's words, ty is added, and the
        // other user's code is left out.
        assertEquals(2, saved.length());
        assertEquals("brb", saved.getJSONObject(0).getString("code"));
        assertEquals("be right back", saved.getJSONObject(0).getString("words"));
        assertEquals("thank you", saved.getJSONObject(1).getString("words"));
    }

    @Test
    public void serverDownShowsAnError() throws Exception {
        CreateCodeActivity activity = activityWithCode("brb", "be right back");
        // With the server gone, both the upload and the fetch must end in an Error alert.
        server.stop();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_id_sync_codes));
        // Dismissing keeps this alert from satisfying the next wait, since awaitAlert looks only
        // at dialogs that are showing.
        awaitAlert("Error").dismiss();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_id_get_codes));
        awaitAlert("Error");
    }

    @Test
    public void withoutConnectionNothingIsSent() throws Exception {
        CreateCodeActivity activity = activityWithCode("brb", "be right back");
        // A null active network makes NetworkManager report no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_id_sync_codes));
        awaitAlert("No Connection!").dismiss();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_id_get_codes));
        awaitAlert("No Connection!");
        // The user's list on the server is still empty, so nothing was uploaded.
        assertEquals("200 {\"data\":[]}", call("GET", "/api/v1/code?username=sampleuser", null));
    }
}
