/*
 * Tests UdeskModule's calls against the Udesk SDK: initialisation and the user token, the
 * conversation and help screens, user fields, message listening, unread messages and the connect
 * broadcast. Screens are checked through the EXTRA_SCREEN text of the started UdeskScreenActivity.
 * Pushed messages are fed through UdeskMessageManager. The module's static token and page config
 * are reset before every test, so no state leaks between them.
 */
package com.dorrobex.udesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.udesk.UdeskScreenActivity;
import cn.udesk.messagemanager.UdeskMessageManager;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UdeskModuleTest {

    private Activity page;
    private UdeskModule module;
    private final List<JSONObject> answers = new ArrayList<JSONObject>();

    @Before
    public void setUp() {
        // Both fields are static and outlive a test, so each test starts with no token and no page
        // config.
        UdeskModule.mUser_id = null;
        UdeskModule.pageConfigBuild = null;
        page = Robolectric.setupActivity(Activity.class);
        module = new UdeskModule(new UZWebView(page));
    }

    private UZModuleContext call(String params) throws Exception {
        return new UZModuleContext(page, new JSONObject(params), answers::add);
    }

    private JSONObject last() {
        // Earlier answers stay in the list; this returns the most recent one.
        return answers.get(answers.size() - 1);
    }

    /**
     * Consumes the next started activity, checks that it is the Udesk screen, and returns its
     * EXTRA_SCREEN text for the assertions.
     */
    private String shownScreen() {
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(UdeskScreenActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(UdeskScreenActivity.EXTRA_SCREEN);
    }

    @Test
    public void testAnswersStatusTrue() throws Exception {
        module.jsmethod_test(call("{}"));
        assertTrue(last().getBoolean("status"));
    }

    @Test
    public void initKeepsTheGivenTokenElseTheCachedOneElseANewOne() throws Exception {
        // A given sdkToken becomes the user id as it is.
        module.jsmethod_initUdesk(call("{\"sdkToken\":\"u1\",\"domain\":\"d.example\"}"));
        assertEquals("u1", UdeskModule.mUser_id);
        UdeskModule.mUser_id = null;
        module.jsmethod_initUdesk(call("{\"domain\":\"d.example\"}"));
        String made = UdeskModule.mUser_id;
        // Without a token, init makes a new 36-character id.
        assertEquals(36, made.length());
        UdeskModule.mUser_id = null;
        // The same id comes back even though mUser_id was cleared, so it is cached somewhere else.
        module.jsmethod_initUdesk(call("{\"domain\":\"d.example\"}"));
        assertEquals(made, UdeskModule.mUser_id);
    }

    @Test
    public void conversationOpensWithAgentOrGroupAndUserFieldsAreLogged() throws Exception {
        module.jsmethod_initUdesk(call("{\"sdkToken\":\"u1\",\"domain\":\"d.example\"}"));
        // Before addUserInfo the screen shows a null user; with only a group given, the agent is
        // null.
        module.jsmethod_showConversation(call("{\"groupId\":\"g1\"}"));
        assertTrue(shownScreen().contains("user null\nagent null, group g1"));
        module.jsmethod_showFAQSection(call("{}"));
        assertTrue(shownScreen().startsWith("help centre"));
        module.jsmethod_addUserInfo(call("{\"nick_name\":\"Li\",\"email\":\"li@d.example\"}"));
        // When both are given, the agent wins and the group becomes null; the user fields and the
        // commodity title appear in the screen text.
        module.jsmethod_showConversation(call("{\"agentId\":\"7\",\"groupId\":\"g2\","
                + "\"commodity\":{\"commodityTitle\":\"Phone\"}}"));
        String chat = shownScreen();
        assertTrue(chat, chat.startsWith("chat u1 on d.example"));
        assertTrue(chat, chat.contains("nick_name=Li") && chat.contains("agent 7, group null")
                && chat.contains("commodity Phone"));

        module.jsmethod_addUserInfo(call("{}"));
        // An empty agentId counts as none, so group g2 is used.
        module.jsmethod_showConversation(call("{\"agentId\":\"\",\"groupId\":\"g2\"}"));
        assertTrue(shownScreen().contains("agent null, group g2"));
        module.jsmethod_showFAQSection(call("{}"));
        assertTrue(shownScreen().startsWith("help centre"));

        // getUser logs the fields JSON under the UdeskModule tag; its domain is not the one passed
        // to init, and it lists 5 fields.
        module.jsmethod_getUser(call("{}"));
        JSONObject fields = new JSONObject(ShadowLog.getLogsForTag("UdeskModule").get(0).msg);
        assertEquals("company.udesk.example", fields.getString("domain"));
        assertEquals(5, fields.getJSONArray("fields").length());
    }

    @Test
    public void listenerAnswersEachPushedMessageUntilThePageCloses() throws Exception {
        module.jsmethod_initUdesk(call("{\"sdkToken\":\"u-listen\"}"));
        module.jsmethod_addEventListener(call("{}"));
        // Each pushed message for the listened user is answered at once, so the count can be
        // checked right after.
        UdeskMessageManager.getInstance().receiveMessage("u-listen", "a1/Wang", "message", "m1", "hi");
        UdeskMessageManager.getInstance().receiveMessage("u-listen", "a1/Wang", "image", "m2", "pic");
        assertEquals(2, answers.size());
        assertEquals("hi", answers.get(0).getString("content"));
        assertEquals("m1", answers.get(0).getString("messageId"));
        assertEquals("image", answers.get(1).getString("messageType"));
        // After onClean the listener is gone, and a later message is not answered.
        module.onClean();
        UdeskMessageManager.getInstance().receiveMessage("u-listen", "a1/Wang", "message", "m3", "bye");
        assertEquals(2, answers.size());
    }

    @Test
    public void unreadMessagesAreListedWithTheirCodesAndCounted() throws Exception {
        module.jsmethod_initUdesk(call("{\"sdkToken\":\"u-unread\"}"));
        // Before any message arrives the list is empty.
        module.jsmethod_unreadMessages(call("{}"));
        assertEquals(0, last().getJSONArray("unreadMessages").length());
        UdeskMessageManager.getInstance().receiveMessage("u-unread", "a1/Wang", "image", "m4", "pic");
        UdeskMessageManager.getInstance().receiveMessage("u-unread", "a1/Wang", "rich", "m5", "<b>");
        module.jsmethod_unreadMessages(call("{}"));
        JSONArray unread = last().getJSONArray("unreadMessages");
        // An image message gets code 1; the rich type has no code, so its entry has no messageType
        // key.
        assertEquals(1, unread.getJSONObject(0).getInt("messageType"));
        assertEquals("m4", unread.getJSONObject(0).getString("messageId"));
        assertFalse(unread.getJSONObject(1).has("messageType"));
        module.jsmethod_unreadMessagesCount(call("{}"));
        // The count includes the entry that has no code.
        assertEquals(2, last().getInt("count"));
    }

    @Test
    public void noticeBroadcastConnectsTheMessageManager() throws Exception {
        module.jsmethod_initUdesk(call("{\"sdkToken\":\"u1\"}"));
        // init alone leaves the message manager unconnected.
        assertFalse(UdeskMessageManager.getInstance().isConnection());
        // The broadcast uses the package name plus ".fb"; idling the looper delivers it, and that
        // connects the manager.
        page.sendBroadcast(new Intent(page.getPackageName() + ".fb"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UdeskMessageManager.getInstance().isConnection());
    }
}
