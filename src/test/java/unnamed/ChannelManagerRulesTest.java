/*
 * Exercises ChannelManager's per-user channel list through the shared singletons. Each test
 * switches the signed-in user in AppState, then calls reload or onLoginSuccess so the manager
 * takes up that user's list. It then saves or adds channels and reads the ids back in order. The
 * tests use separate user ids, because the manager singleton and the stored lists are shared
 * between them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellatro.child.BackendHarness;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** ChannelManager's store: one saved list per user, in the order last saved, without the main page. */
public class ChannelManagerRulesTest extends BackendHarness {

    /**
     * Builds a bare channel with only id and name set, the name being derived from the id.
     */
    private static Channel channel(String id) {
        Channel c = new Channel();
        c.id = id;
        c.name = "频道" + id;
        return c;
    }

    /**
     * Replaces the current user with one carrying only an id; the tests always follow it with
     * reload or onLoginSuccess so the manager picks up that user's list.
     */
    private static void signAs(int userId) {
        UserInfo user = new UserInfo();
        user.userId = userId;
        AppState.getInstance().setUserInfo(user);
    }

    /**
     * Collects the subscribed channel ids in their list order, so order assertions can compare
     * whole lists.
     */
    private static List<String> ids() {
        List<String> ids = new ArrayList<String>();
        for (Channel c : ChannelManager.getInstance().getSubscribedChannels()) {
            ids.add(c.id);
        }
        return ids;
    }

    @Test
    public void reorderIsSavedAndEachUserKeepsOwnList() {
        ChannelManager manager = ChannelManager.getInstance();
        signAs(11);
        manager.reload();
        manager.saveChannels(Arrays.asList(channel("-999"), channel("c1"), channel("c2"), channel("c3")));
        // The second save replaces the first wholesale, so user 11's list becomes c3, c1, c2 in
        // that order.
        manager.saveChannels(Arrays.asList(channel("c3"), channel("c1"), channel("c2")));

        signAs(12);
        manager.reload();
        assertTrue(ids().isEmpty());
        manager.saveChannels(Arrays.asList(channel("c9")));
        // c1 is only in user 11's list, so after saving c9 for user 12 it reads as not subscribed.
        assertFalse(manager.isSubscribed("c1"));

        signAs(11);
        manager.reload();
        assertEquals(Arrays.asList("c3", "c1", "c2"), ids());
        // addChannel returns true for a new id and false for one already present; the new id is
        // appended and saved, as the later reload shows c4 at the end.
        assertTrue(manager.addChannel(channel("c4")));
        assertFalse(manager.addChannel(channel("c1")));
        signAs(12);
        manager.reload();
        assertEquals(Arrays.asList("c9"), ids());
        signAs(11);
        manager.reload();
        assertEquals(Arrays.asList("c3", "c1", "c2", "c4"), ids());
    }

    @Test
    public void loginKeepsPickedChannelsOnlyForUserWithoutStoredList() {
        ChannelManager manager = ChannelManager.getInstance();
        signAs(21);
        manager.reload();
        manager.saveChannels(Arrays.asList(channel("c5")));
        signAs(22);
        manager.reload();
        manager.saveChannels(Arrays.asList(channel("c1"), channel("c2")));

        // back to 21, who has a stored list: the picked channels are not carried over
        signAs(21);
        // No reload here, so the list in memory is still 22's c1, c2; because 21 has a stored
        // list, login replaces it with 21's own c5.
        manager.onLoginSuccess();
        assertEquals(Arrays.asList("c5"), ids());
        // 23 has none stored: the list so far becomes 23's, saved under 23
        signAs(23);
        // In memory the list is now c5, and 23 has nothing stored, so c5 is kept and written under
        // 23, as the repository load below confirms.
        manager.onLoginSuccess();
        assertEquals(Arrays.asList("c5"), ids());
        assertEquals(Arrays.asList("c5"), channelIds(ChannelRepository.load(23)));
    }

    /**
     * Reads ids straight from a repository loaded by user id, checking what was stored rather than
     * the manager's in-memory list.
     */
    private static List<String> channelIds(ChannelRepository repository) {
        List<String> ids = new ArrayList<String>();
        for (Channel c : repository.channels) {
            ids.add(c.id);
        }
        return ids;
    }
}
