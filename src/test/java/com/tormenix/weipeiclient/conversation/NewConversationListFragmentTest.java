package com.tormenix.weipeiclient.conversation;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.activity.AVChatActivity;
import com.avoscloud.leanchatlib.utils.Constants;
import com.tormenix.weipeiClient.response.LoginResponse;
import com.tormenix.weipeiclient.MainActivity;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.Screens;
import com.tormenix.weipeiclient.StandInServerRule;
import com.tormenix.weipeiclient.common.RepairShopApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewConversationListFragmentTest {

    @Rule
    public StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts after Screens.reset.
        Screens.reset();
    }

    @Test
    public void aMessageSentInTheChatShowsInTheListUntilReadMarksAreCleared() {
        LoginResponse user = rule.login("13800000001");
        // the chat connection the login screen opens
        RepairShopApplication application = (RepairShopApplication) RuntimeEnvironment.getApplication();
        // The chat manager is initialised with the user's uuid before connectLeancloud is called.
        // The idle afterwards lets the connection callbacks finish before the chat screen opens.
        application.initChatManager(user.getUser().getUuid());
        application.connectLeancloud();
        shadowOf(getMainLooper()).idle();

        // MEMBER_ID picks the peer of the chat. The same id is later used as the answering
        // client's id, so the reply is expected in the list under that member.
        Intent intent = new Intent(application, AVChatActivity.class).putExtra(Constants.MEMBER_ID, "as-0101");
        AVChatActivity chat = Robolectric.buildActivity(AVChatActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        View chatView = chat.getWindow().getDecorView();
        Screens.first(chatView, EditText.class).setText("前刹车片明天能到货吗");
        Screens.first(chatView, Button.class).performClick();
        shadowOf(getMainLooper()).idle();

        // Tab index 2 of vp_main is selected without animation, and the idle lets its fragment
        // attach before conversationTab looks for it.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.vp_main)).setCurrentItem(2, false);
        shadowOf(getMainLooper()).idle();
        // The fragment's root view is kept and read again after the reply arrives, so both checks
        // look at the same list.
        View list = conversationTab(home).getView();
        List<String> rows = rows(list);
        assertTrue(rows.contains("as-0101"));
        assertTrue(rows.contains("前刹车片明天能到货吗"));

        // the shop answers: the conversation is marked unread until the menu button clears the marks
        AVIMClient shop = AVIMClient.getInstance("as-0101");
        shop.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
                // The conversation's only member is the logged-in user's uuid. Errors passed to
                // these callbacks are ignored, so a failed reply shows only as a failed assertion
                // further down.
                client.createConversation(Collections.singletonList(user.getUser().getUuid()), new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation conversation, AVIMException e) {
                        AVIMTextMessage answer = new AVIMTextMessage();
                        answer.setText("有货，上午发出");
                        conversation.sendMessage(answer, new AVIMConversationCallback() {
                            @Override
                            public void done(AVIMException e) {
                            }
                        });
                    }
                });
            }
        });
        shadowOf(getMainLooper()).idle();
        rows = rows(list);
        assertTrue(rows.contains("有货，上午发出"));
        // "1" is the unread mark the reply adds to the conversation row.
        assertTrue(rows.contains("1"));

        home.findViewById(R.id.menu_button).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(rows(list).contains("1"));
        // After the marks are cleared, the reply is still in the row as the second collected text,
        // at index 1.
        assertEquals("有货，上午发出", rows(list).get(1));
    }

    /**
     * populateItems makes the shadow ListView create its child views. Without a layout pass the
     * ListView has no children, and Screens.texts would find no text.
     */
    private static List<String> rows(View list) {
        ListView listView = (ListView) list.findViewById(R.id.lv_conversation);
        shadowOf(listView).populateItems();
        return Screens.texts(listView);
    }

    private static Fragment conversationTab(MainActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewConversationListFragment) {
                return fragment;
            }
        }
        // Fails the test with a message instead of returning null and failing later with a
        // NullPointerException.
        throw new AssertionError("no conversation tab");
    }
}
