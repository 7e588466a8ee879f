package cc.vv.btong.module.bt_im;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.DangTestSupport;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.SingleActivity;
import cc.vv.btong.module.bt_im.ui.fragment.IMFragment;
import cc.vv.btong.module.bt_im.ui.view.IMTextView;
import cc.vv.btong.module_globalsearch.activity.AllSearchActivity;
import cc.vv.btong.module_organizational.OrgUi;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMTxtBody;
import cc.vv.lkimcomponent.lkim.operate.LKIMGet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ImChatJobsTest extends ImTest {

    /** A text with an emoji sent in a chat reaches the other's conversation list at their login. */
    @Test
    public void textReachesPeerConversationList() {
        ImTest.login(ImTest.ZHANG);
        SingleActivity chat = ImTest.openChat("m4");
        ImTest.send(chat, "你好[e]1f600[/e]");
        RecyclerView list = ImTest.messages(chat);
        BackendRule.waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("你好[e]1f600[/e]", ImTest.text(list, 0, R.id.tv_send_txt));
        ImTest.logout();

        ImTest.login(ImTest.ZHAO);
        ActivityController<DangTestSupport.Host> host = Robolectric.buildActivity(DangTestSupport.Host.class).setup();
        IMFragment fragment = host.get().show(new IMFragment());
        RecyclerView conversations = fragment.getView().findViewById(R.id.rv_fi_conversation);
        BackendRule.waitUntil(() -> conversations.getAdapter().getItemCount() == 1 && conversations.findViewHolderForAdapterPosition(0) != null);
        assertEquals("张伟", ImTest.text(conversations, 0, R.id.tv_nick));
        assertEquals("1", ImTest.text(conversations, 0, R.id.tv_unread));

        conversations.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.pause();
        SingleActivity opened = ImTest.open(ImTest.started(fragment.getActivity(), SingleActivity.class), SingleActivity.class);
        ImTest.waitMessages(opened, 1);
        opened.finish();
        host.resume();
        ImTest.await(() -> ImTest.row(conversations, 0).findViewById(R.id.tv_unread).getVisibility() == android.view.View.GONE);
    }

    /** The "+" menu starts a one-to-one chat with a contact picked in the contact picker. */
    @Test
    public void plusMenuStartsSingleChat() {
        ImTest.login(ImTest.ZHANG);
        IMFragment fragment = ImTest.conversations();
        fragment.getView().findViewById(cc.vv.btongbaselibrary.R.id.rl_vtb_right_layout).performClick();
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(java.util.Arrays.asList("发起群聊", "发起单聊", "多人通话", "扫一扫"), ImTest.texts(menu.getContentView()));
        ImTest.tap(menu.getContentView(), "发起单聊");
        android.content.Intent picker = BackendRule.nextStarted(fragment.getActivity());
        assertEquals(1, picker.getIntExtra("select_type", 0));
        cc.vv.btongbaselibrary.bean.contacts.ContactsObj li = new cc.vv.btongbaselibrary.bean.contacts.ContactsObj();
        li.passportId = "p2";
        org.robolectric.Shadows.shadowOf(fragment.getActivity()).receiveResult(picker,
                cc.vv.btongbaselibrary.vFinal.BTResultCode.SelectContactActivity_RESULT_CODE, new android.content.Intent().putExtra("result_key", li));
        assertEquals("p2", ImTest.started(fragment.getActivity(), SingleActivity.class).getStringExtra("KEY_IM_ACCOUNT"));
    }

    /** A contact found in the global search opens the chat with them. */
    @Test
    public void chatFromSearch() {
        ImTest.login(ImTest.ZHANG);
        AllSearchActivity search = org.robolectric.Robolectric.buildActivity(AllSearchActivity.class).setup().get();
        ((android.widget.EditText) search.findViewById(R.id.et_search)).setText("赵敏");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(450));
        OrgUi.tapRow(OrgUi.root(search), "赵敏(研发部)");
        SingleActivity chat = ImTest.open(ImTest.started(search, SingleActivity.class), SingleActivity.class);
        assertEquals("赵敏", ((cc.vv.btongbaselibrary.ui.view.BaseTopBarView) chat.findViewById(R.id.btbv_ac_title))
                .getTv_ljtb_title().getText().subSequence(0, 2).toString());
        ImTest.send(chat, "搜到你了");
        ImTest.waitMessages(chat, 1);
        assertEquals("搜到你了", ((LKIMTxtBody) LKIMGet.getInstance().getConversation("p4").getLastLKIMMessage().getLkIMBody()).getMessage());
    }

    /**
     * A chat notice wraps by characters: a last part too wide for the line goes on a line of its own,
     * and a character wider than the line takes a line of its own. Robolectric's simple text measure
     * gives each character a width of 1.
     */
    @Test
    public void noticeWrapsItsLastPart() throws Exception {
        assertEquals(Arrays.asList("ABC", "D"), noticeLines("ABCD", 3));
        assertEquals(Arrays.asList("A", "B"), noticeLines("AB", 0));
        // a notice sized to its text takes the size of a longer text set later
        IMTextView notice = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.adapter_chat_inform, null).findViewById(R.id.imtv_inform);
        int wrap = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        notice.setText("AB");
        notice.measure(wrap, wrap);
        notice.layout(0, 0, notice.getMeasuredWidth(), notice.getMeasuredHeight());
        int shortWidth = notice.getMeasuredWidth();
        notice.setText("ABCDEF");
        notice.measure(wrap, wrap);
        assertTrue(notice.getMeasuredWidth() > shortWidth);
    }

    /** The lines the notice view of a chat row draws for the text when its content is the given width. */
    private static List<String> noticeLines(String text, int contentWidth) throws Exception {
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.adapter_chat_inform, null);
        IMTextView notice = row.findViewById(R.id.imtv_inform);
        notice.setText(text);
        int width = notice.getPaddingLeft() + contentWidth + notice.getPaddingRight();
        // measured on a thread of its own, so that a wrapping which never ends fails the test instead of hanging it
        FutureTask<Void> measure = new FutureTask<>(() -> notice.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)), null);
        Thread measuring = new Thread(measure);
        measuring.setDaemon(true);
        measuring.start();
        measure.get(10, TimeUnit.SECONDS);
        notice.layout(0, 0, width, notice.getMeasuredHeight());
        Canvas canvas = new Canvas();
        notice.draw(canvas);
        ShadowCanvas drawn = Shadows.shadowOf(canvas);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            lines.add(drawn.getDrawnTextEvent(i).text);
        }
        return lines;
    }
}
