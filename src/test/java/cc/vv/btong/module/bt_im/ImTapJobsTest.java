/*
 * Covers what tapping a sent message opens, and resending after a failure. Before each test, 张伟
 * logs in and the chat with m4 opens. Messages are sent through the chat's own icons, except the
 * link, which goes out through IMSend. Each bubble is then tapped and the screen or dialog it
 * opens is checked. The resend test cuts the network with the connectivity shadow and a broadcast.
 * It sends while offline, restores the network, and taps the failure mark.
 */
package cc.vv.btong.module.bt_im;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_work.WebPage;
import cc.vv.btong.module.bt_work.ui.activity.JobOptionNoTitleWebActivity;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.IMImagePreviewActivity;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.SingleActivity;
import cc.vv.btong.module_organizational.ui.activity.ContactsInformationActivity;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMSend;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lklocationcomponent.location.activity.LocationNewActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tapping a message opens what it holds (picture preview, place on the map, the card's
 * person, the video player, the link's web page); a message that failed (no network) is sent
 * again from its failure mark.
 */
public class ImTapJobsTest extends ImTest {

    /**
     * Chat screen opened before each test; all sends and taps use it.
     */
    private SingleActivity chat;

    @Before
    public void openChat() {
        ImTest.login(ImTest.ZHANG);
        ImTest.grantPermissions();
        chat = ImTest.openChat("m4");
    }

    /**
     * row scrolls to the row and waits until it is laid out. Only the own bubble rl_send_content
     * is clicked, so this suits sent messages.
     */
    private void tapBubble(RecyclerView list, int row) {
        ImTest.row(list, row).findViewById(R.id.rl_send_content).performClick();
    }

    @Test
    public void tapPictureCardPlace() throws Exception {
        // Picture, card and place are sent in this order, so the picture is row 0, the card row 1
        // and the place row 2.
        ImTest.topIcon(chat, 1);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(ImTest.picture("p.png").getAbsolutePath());
        shadowOf(chat).receiveResult(BackendRule.nextStarted(chat), BTResultCode.ImageSelectorActivity_RESULT_CODE,
                new Intent().putStringArrayListExtra("select_result", picked));
        ImTest.topIcon(chat, 3);
        ContactsObj li = new ContactsObj();
        li.passportId = "p2";
        li.name = "李娜";
        li.memberId = "m2";
        shadowOf(chat).receiveResult(BackendRule.nextStarted(chat), BTResultCode.SelectContactActivity_RESULT_CODE,
                new Intent().putExtra("result_key", li));
        ImTest.sendPlace(chat);
        RecyclerView list = ImTest.waitMessages(chat, 3);
        // waitSent checks only row 0's sent status before any bubble is tapped.
        ImTest.waitSent(list);

        tapBubble(list, 0);
        // started skips other starts until the preview screen's Intent. Opening it must show the
        // photo pager.
        IMImagePreviewActivity preview = ImTest.open(ImTest.started(chat, IMImagePreviewActivity.class), IMImagePreviewActivity.class);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.vp_aiw_photo).getVisibility());

        tapBubble(list, 1);
        Intent card = ImTest.started(chat, ContactsInformationActivity.class);
        // The card bubble opens the contact screen with the card's memberId m2.
        assertEquals("m2", card.getExtras().getString("memberId"));

        tapBubble(list, 2);
        Intent map = ImTest.started(chat, LocationNewActivity.class);
        assertEquals("中关村", map.getBundleExtra("LOCATION_BUNDLE").getString("LOCATION_TITLE_TEXT"));
        // The place's data sits in the "LOCATION_BUNDLE" extra. The latitude is compared within
        // 1e-9. The map screen is then opened to check that it starts.
        assertEquals(39.98, map.getBundleExtra("LOCATION_BUNDLE").getDouble("LOCATION_LATITUDE"), 1e-9);
        ImTest.open(map, LocationNewActivity.class);
    }

    @Test
    public void tapVideoAndLink() throws Exception {
        ImTest.topIcon(chat, 2);
        java.io.File video = new java.io.File(chat.getCacheDir(), "clip.mp4");
        // 256 zero bytes make an existing video file whose Uri the player must later show.
        java.nio.file.Files.write(video.toPath(), new byte[256]);
        shadowOf(chat).receiveResult(BackendRule.nextStarted(chat), BTResultCode.ShootActivity_RESULT_CODE, new Intent()
                .putExtra("VIDEOPATH", video.getAbsolutePath())
                .putExtra("THUMBPATH", ImTest.picture("cover.png").getAbsolutePath()).putExtra("VIDEOLENGTH", 6));
        ImTest.waitMessages(chat, 1);
        // The link goes out through IMSend rather than the input, with chat type SingleChat to
        // "p4", making it row 1.
        IMSend.getInstance().sendLink("p4", "周报", "本周进展", "", "", "http://127.0.0.1/weekly", LKIMChatType.SingleChat);
        RecyclerView list = ImTest.waitMessages(chat, 2);

        tapBubble(list, 0);
        // The video bubble opens a dialog whose VideoView must hold the file's Uri.
        android.widget.VideoView player = ShadowDialog.getLatestDialog().findViewById(R.id.vv_vps_video);
        assertEquals(android.net.Uri.fromFile(video).toString(), shadowOf(player).getVideoURIString());
        // The dialog is closed before the link bubble is tapped.
        ShadowDialog.getLatestDialog().dismiss();

        tapBubble(list, 1);
        JobOptionNoTitleWebActivity page = ImTest.open(ImTest.started(chat, JobOptionNoTitleWebActivity.class),
                JobOptionNoTitleWebActivity.class);
        // The link opens the web screen, whose web view must have loaded the sent URL.
        assertEquals("http://127.0.0.1/weekly", new WebPage(page, R.id.wwv_jobWeb_webView).lastUrl());
    }

    @Test
    public void resendAfterFailure() {
        ConnectivityManager connectivity = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the broadcast lets listeners notice. The test waits until the IM
        // client reports it is disconnected.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        chat.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ImTest.await(() -> !com.hyphenate.chat.EMClient.getInstance().isConnected());
        ImTest.send(chat, "没网时发的");
        RecyclerView list = ImTest.waitMessages(chat, 1);
        // A message sent offline must show its failure mark iv_im_fail.
        ImTest.await(() -> list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_im_fail).isShown());

        // Wi-Fi comes back as connected. The test waits for the IM client to reconnect before
        // tapping the mark, so the resend runs online.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        chat.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ImTest.await(() -> com.hyphenate.chat.EMClient.getInstance().isConnected());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_im_fail).performClick();
        // After the resend, the row must show its sent status, and the failure mark must be GONE.
        ImTest.await(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_send_msgStatus_def_no).isShown());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_im_fail).getVisibility());
    }
}
