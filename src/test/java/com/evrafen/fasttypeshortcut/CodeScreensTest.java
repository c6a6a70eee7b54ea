/*
 * Drives the create-code screen and the created-codes list inside Robolectric and reads back what
 * was stored through SharedPref, a JSON array of objects with code and words. save is the shared
 * way to enter a code, and CodesSyncTest uses it too. Each test starts its own activity, and the
 * later checks show that saved codes and the sync setting are kept outside any one activity
 * instance.
 */
package com.evrafen.fasttypeshortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.evrafen.fasttypeshortcut.pages.create_code.CreateCodeActivity;
import com.evrafen.fasttypeshortcut.pages.created_codes.CreatedCodesActivity;
import com.evrafen.fasttypeshortcut.sharedPref.SharedPref;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Creating or updating a code, look-up while typing, the created codes list, secret config and exit. */
@RunWith(RobolectricTestRunner.class)
public class CodeScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Types a code and its words on the create screen and submits them. */
    static void save(CreateCodeActivity activity, String code, String words) {
        ((EditText) activity.findViewById(R.id.edittext_code)).setText(code);
        ((EditText) activity.findViewById(R.id.edittext_words)).setText(words);
        // Clicks the submit button as a user would, so validation and the toast run as they do in
        // the app.
        activity.findViewById(R.id.button_submit).performClick();
    }

    private static Menu menuOf(CreateCodeActivity activity) {
        // onCreateOptionsMenu is called by hand on a fresh RoboMenu; the secret-tap test shows
        // that the activity keeps changing this same menu afterwards.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void savesAndUpdatesCodes() throws Exception {
        CreateCodeActivity activity = Robolectric.setupActivity(CreateCodeActivity.class);
        save(activity, "brb", "be right back");
        assertEquals("Codes Saved", ShadowToast.getTextOfLatestToast());
        // A successful save empties both fields.
        assertEquals("", ((EditText) activity.findViewById(R.id.edittext_code)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.edittext_words)).getText().toString());
        save(activity, "ty", "thank you");
        // BRB matches brb ignoring case, so it replaces that entry in place: there are still two
        // codes, and the first is now spelled BRB with the new words.
        save(activity, "BRB", "be right back soon");
        JSONArray saved = new JSONArray(new SharedPref(app).getCodes());
        assertEquals(2, saved.length());
        assertEquals("BRB", saved.getJSONObject(0).getString("code"));
        assertEquals("be right back soon", saved.getJSONObject(0).getString("words"));
        assertEquals("ty", saved.getJSONObject(1).getString("code"));

        // Empty words are refused with an Incomplete alert, and the stored list stays at two.
        save(activity, "x", "");
        assertEquals("Incomplete", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(2, new JSONArray(new SharedPref(app).getCodes()).length());
    }

    @Test
    public void typingSavedCodeFillsItsWords() {
        CreateCodeActivity activity = Robolectric.setupActivity(CreateCodeActivity.class);
        save(activity, "ty", "thank you");
        EditText code = activity.findViewById(R.id.edittext_code);
        EditText words = activity.findViewById(R.id.edittext_words);
        // Typing a saved code in any case fills the words field; TY finds ty.
        code.setText("TY");
        assertEquals("thank you", words.getText().toString());
        // No code matches tyx, so the words field is emptied rather than left showing thank you.
        code.setText("tyx");
        assertEquals("", words.getText().toString());
    }

    private static TextView tapFirstRow(RecyclerView recyclerView) {
        recyclerView.getChildAt(0).performClick();
        // The tap changes the row; measuring and laying out again lets the list show the changed
        // row before it is read.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 480, 800);
        return recyclerView.getChildAt(0).findViewById(R.id.textview_code_value);
    }

    @Test
    public void createdCodesListsEachCodeAndExpandsOnTap() {
        CreateCodeActivity activity = Robolectric.setupActivity(CreateCodeActivity.class);
        save(activity, "a", "line one\nline two");
        save(activity, "b", "bee");
        activity.onOptionsItemSelected(menuOf(activity).findItem(R.id.menu_id_created_codes));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreatedCodesActivity.class.getName(), started.getComponent().getClassName());

        // visible() attaches the window so the list lays out its rows and getChildAt can find
        // them.
        CreatedCodesActivity list = Robolectric.buildActivity(CreatedCodesActivity.class, started).setup().visible().get();
        RecyclerView recyclerView = list.findViewById(R.id.rvCreatedCodes);
        assertEquals(2, recyclerView.getAdapter().getItemCount());
        TextView value = recyclerView.getChildAt(0).findViewById(R.id.textview_code_value);
        assertEquals("Code: a", ((TextView) recyclerView.getChildAt(0).findViewById(R.id.textview_code_name)).getText().toString());
        assertEquals("Value: line one\nline two", value.getText().toString());
        // Rows start collapsed to one line, so the second line of a's words is hidden.
        assertEquals(1, value.getMaxLines());
        // Each tap toggles the first row between 10000 lines and one.
        assertEquals(10000, tapFirstRow(recyclerView).getMaxLines());
        assertEquals(1, tapFirstRow(recyclerView).getMaxLines());
    }

    @Test
    public void threeSecretTapsShowSyncItemsAndExitFinishes() {
        ActivityController<CreateCodeActivity> controller = Robolectric.buildActivity(CreateCodeActivity.class).setup().visible();
        CreateCodeActivity activity = controller.get();
        Menu menu = menuOf(activity);
        // Both sync items start hidden.
        assertFalse(menu.findItem(R.id.menu_id_sync_codes).isVisible());
        assertFalse(menu.findItem(R.id.menu_id_get_codes).isVisible());
        activity.findViewById(R.id.btnSecretConfig).performClick();
        activity.findViewById(R.id.btnSecretConfig).performClick();
        // After the third tap on the secret button, sync is enabled and an alert is shown.
        activity.findViewById(R.id.btnSecretConfig).performClick();
        assertEquals("Sync Enabled", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(menu.findItem(R.id.menu_id_sync_codes).isVisible());
        assertTrue(menu.findItem(R.id.menu_id_get_codes).isVisible());

        // A new activity also shows both items, so the enabled state outlives the activity that
        // set it.
        Menu restarted = menuOf(Robolectric.setupActivity(CreateCodeActivity.class));
        assertTrue(restarted.findItem(R.id.menu_id_sync_codes).isVisible());
        assertTrue(restarted.findItem(R.id.menu_id_get_codes).isVisible());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_id_exit));
        // The exit item finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
