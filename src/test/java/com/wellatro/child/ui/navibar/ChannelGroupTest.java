/*
 * A single Robolectric test takes a user-made channel group through its whole life from the
 * channel editor. It creates the group from three picked channels after an all-blank name is
 * refused, renames it by reopening the create screen with startEdit, and deletes it from a fresh
 * editor's grid. Each step is checked against ChannelManager's subscribed channels, the user's
 * channel list and the harness's server store. The helpers find the user's group, read the server
 * copy of a channel, open the create screen from a started intent, and submit a name.
 */
package com.wellatro.child.ui.navibar;

import static com.wellatro.child.ui.navibar.ChannelEditorTest.waitStepping;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.Channel;
import unnamed.ChannelGroup;
import unnamed.ChannelManager;

/** Groups: created from the editor with three channels, renamed, deleted; an empty name is refused. */
public class ChannelGroupTest extends BackendHarness {

    /**
     * Returns the first subscribed ChannelGroup whose id is neither g0 nor g1, or null when there
     * is none, which the wait conditions treat as not yet created.
     */
    private static ChannelGroup localGroup() {
        for (Channel c : ChannelManager.getInstance().getSubscribedChannels()) {
            if (c instanceof ChannelGroup && !"g0".equals(c.id) && !"g1".equals(c.id)) {
                return (ChannelGroup) c;
            }
        }
        return null;
    }

    private static JSONObject serverChannel(String id) {
        // Locks the store for the read, as the other tests do.
        synchronized (server.store) {
            return server.store.channel(id);
        }
    }

    private static ChannelGroupCreateActivity open(Intent intent) {
        // Checks the intent's target before building the screen, so a launch of the wrong screen
        // fails at this point.
        assertEquals(ChannelGroupCreateActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChannelGroupCreateActivity.class, intent).setup().visible().get();
    }

    private static void finishWithName(ChannelGroupCreateActivity screen, String name) {
        // Validation of the name is left to the screen, so blank or whitespace-only names pass
        // straight through here.
        EditText edit = (EditText) screen.findViewById(R.id.groupNameTv);
        edit.setText(name);
        screen.findViewById(R.id.btnFinish).performClick();
    }

    @Test
    public void createRenameAndDeleteGroup() throws Exception {
        // This class has no @Before, so the sign-in happens inside the test.
        ChannelEditorTest.signInWithServerChannels();
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), ChannelListActivity.class).putExtra("channel_id", "-999");
        ChannelListActivity editor = Robolectric.buildActivity(ChannelListActivity.class, edit).setup().visible().get();
        editor.findViewById(R.id.createGroupBtn).performClick();
        waitStepping(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ChannelGroupCreateActivity create = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ListView list = (ListView) create.findViewById(R.id.listview);
        // The test waits for more than five rows so that three real channels can be picked past
        // any headers or "fake" entries.
        waitFor(() -> list.getAdapter().getCount() > 5);
        int picked = 0;
        // The picked counter stops the loop after three real channels, whatever the list holds.
        for (int i = 0; i < list.getAdapter().getCount() && picked < 3; i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof Channel && !"fake".equals(((Channel) row).tag)) {
                list.performItemClick(null, i, i);
                picked++;
            }
        }
        // the three picked, then the trailing search cell
        assertEquals(4, ((GridView) create.findViewById(R.id.gdv_selected_channel)).getAdapter().getCount());

        // A name of two spaces must be refused with the empty-name warning toast, and the screen
        // stays open for a second try.
        finishWithName(create, "  ");
        waitStepping(() -> ShadowToast.getLatestToast() != null);
        // The toast uses a custom view, so its text is read from that view's toastTxt field.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTxt);
        assertEquals(create.getString(R.string.channel_group_name_empty_warning), toast.getText().toString());
        finishWithName(create, "周末");
        // The wait needs both conditions: the group exists locally and the screen has finished.
        waitStepping(() -> localGroup() != null && create.isFinishing());
        ChannelGroup group = localGroup();
        assertEquals(3, group.channels.size());
        assertEquals(3, serverChannel(group.id).getJSONArray("members").length());
        assertTrue(ChannelEditorTest.userChannels().contains(group.id));

        // Renaming reuses the create screen, opened for the existing group through startEdit.
        ChannelGroupCreateActivity.startEdit(editor, group);
        ChannelGroupCreateActivity rename = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        finishWithName(rename, "周末亲子");
        waitStepping(() -> "周末亲子".equals(localGroup().name) && rename.isFinishing());
        assertEquals("周末亲子", serverChannel(group.id).getString("name"));

        // A new editor is built from the same intent, so it starts from the current stored
        // channels.
        ChannelListActivity editor2 = Robolectric.buildActivity(ChannelListActivity.class, edit).setup().visible().get();
        GridView grid = (GridView) editor2.findViewById(R.id.channels_grid);
        // The group's cell sits one child after its index in the subscribed list; for example,
        // index 4 maps to child 5.
        int at = ChannelManager.getInstance().getSubscribedChannels().indexOf(localGroup()) + 1;
        // The wait ensures the grid has laid out that child before it is read.
        waitStepping(() -> grid.getChildCount() > at);
        // The sort button is pressed before the cell's close button is tapped.
        editor2.findViewById(R.id.sortBtn).performClick();
        int before = grid.getAdapter().getCount();
        grid.getChildAt(at).findViewById(R.id.closeBtn).performClick();
        // Deletion asks for confirmation, and the dialog's right button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.txv_right_btn).performClick();
        // Deletion is complete when the server no longer returns the channel and the grid has lost
        // exactly one cell.
        waitStepping(() -> serverChannel(group.id) == null && grid.getAdapter().getCount() == before - 1);
        assertFalse(ChannelEditorTest.userChannels().contains(group.id));
    }
}
