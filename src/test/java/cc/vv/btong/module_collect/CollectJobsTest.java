/*
 * Checks the favourites screens: the list, detail, forward, delete from the list, the detail or
 * the Dang screen, and search by keyword or type. seed() sends a Dang from ZHAO and saves four
 * favourites through the favourite save API with ZHANG's token. It then logs the app in, so every
 * list starts with those four rows. The tests build CollectActivity, CollectDetailsActivity,
 * DangDetailActivity and CollectSearchActivity themselves and pass intents and results between
 * them by hand. total() asks the server for the favourite count directly, so each delete is
 * checked in both the adapter and the server.
 */
package cc.vv.btong.module_collect;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.DangTestSupport;
import cc.vv.btong.module.bt_dang.ui.activity.DangDetailActivity;
import cc.vv.btong.module_collect.ui.activity.CollectActivity;
import cc.vv.btong.module_collect.ui.activity.CollectDetailsActivity;
import cc.vv.btong.module_collect.ui.activity.CollectSearchActivity;
import cc.vv.btongbaselibrary.bean.collect.RecordsBean;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;

import static cc.vv.btong.module.bt_dang.DangTestSupport.ZHANG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favourites of 张伟: a text, a voice, a picture and a Dang saved through the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectJobsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Id of the Dang sent in seed(); opening the Dang favourite must pass this id on.
     */
    private String dangId;

    /**
     * Favourites are saved in the order Dang, picture, voice, text. The tests expect the list in
     * reverse: text at 0, voice at 1, picture at 2, Dang at 3.
     */
    private void seed() {
        String zhang = DangTestSupport.token(ZHANG);
        // The Dang is sent first so that it exists on the server before its id goes into the Dang
        // favourite's originId.
        dangId = DangTestSupport.sendText(DangTestSupport.token(DangTestSupport.ZHAO), "收藏的DANG", "p1");
        save(zhang, "{\"type\":0,\"isDang\":1,\"content\":\"收藏的DANG\",\"originId\":\"" + dangId + "\"}");
        save(zhang, "{\"type\":2,\"isDang\":0,\"url\":\"http://127.0.0.1/files/x/a.png\",\"name\":\"a.png\",\"size\":\"120\"}");
        save(zhang, "{\"type\":1,\"isDang\":0,\"url\":\"http://127.0.0.1/files/x/v.amr\",\"size\":\"5\"}");
        save(zhang, "{\"type\":0,\"isDang\":0,\"content\":\"项目周报模板\"}");
        // Login comes after all saves, so the app's first favourite request already sees the four
        // records.
        DangTestSupport.login("13800000001", "123456");
    }

    /**
     * Wraps one favourite's JSON in a save body with origin and originUserId p4. The detail screen
     * shows that origin as the nick.
     */
    private static void save(String token, String info) {
        JsonObject body = new JsonObject();
        body.addProperty("origin", "赵敏");
        body.addProperty("originUserId", "p4");
        JsonArray infos = new JsonArray();
        // info is parsed into a JSON element rather than added as a string, so the server receives
        // a nested object.
        infos.add(com.google.gson.JsonParser.parseString(info));
        body.add("favouriteInfos", infos);
        DangTestSupport.call(token, "POST", "api/favourite/favourite/save", body);
    }

    /**
     * Polls until the list has an adapter holding exactly size rows, then returns that adapter
     * cast to RecordsBean rows.
     */
    private static BaseQuickAdapter<RecordsBean, ?> adapter(Activity screen, int listId, int size) {
        RecyclerView list = screen.findViewById(listId);
        BackendRule.waitUntil(() -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == size);
        return (BaseQuickAdapter<RecordsBean, ?>) list.getAdapter();
    }

    /**
     * Reads data.total from the favourite search with action=0 as ZHANG, apart from what the app's
     * list shows.
     */
    private static int total() {
        return DangTestSupport.call(DangTestSupport.token(ZHANG), "GET", "api/favourite/favourite/search?action=0", null)
                .getAsJsonObject("data").get("total").getAsInt();
    }

    @Test
    public void browseOpenByTypeAndRemoveByLongPress() {
        seed();
        CollectActivity screen = Robolectric.buildActivity(CollectActivity.class).setup().get();
        BaseQuickAdapter<RecordsBean, ?> rows = adapter(screen, R.id.rv_ca_collect_list, 4);
        assertEquals("项目周报模板", rows.getData().get(0).favouriteInfos.get(0).content);
        RecyclerView list = screen.findViewById(R.id.rv_ca_collect_list);
        // Row view types: text at 0, voice at 1, and the picture at 2 uses the general item type.
        assertEquals(RecordsBean.COLLECT_TEXT, list.getAdapter().getItemViewType(0));
        assertEquals(RecordsBean.COLLECT_VOICE, list.getAdapter().getItemViewType(1));
        assertEquals(RecordsBean.COLLECT_ITEM, list.getAdapter().getItemViewType(2));

        // a text opens the favourite's detail, a Dang opens the Dang
        rows.getOnItemClickListener().onItemClick(rows, null, 0);
        assertEquals(CollectDetailsActivity.class.getName(), BackendRule.nextStarted(screen).getComponent().getClassName());
        rows.getOnItemClickListener().onItemClick(rows, null, 3);
        Intent dang = BackendRule.nextStarted(screen);
        // The Dang row starts the Dang detail with the Dang's id and a from value of "1".
        assertEquals(dangId, dang.getStringExtra("INTENT_DANG_MESSAGE_ID"));
        assertEquals("1", dang.getStringExtra("INTENT_DANG_DETAIL_FROM"));

        // A long press needs a real child view, so the test waits until row 1 is laid out.
        BackendRule.waitUntil(() -> list.getLayoutManager().findViewByPosition(1) != null);
        list.getLayoutManager().findViewByPosition(1).performLongClick();
        // tv_collect_remind in the long-press dialog removes the favourite.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_collect_remind).performClick();
        BackendRule.waitUntil(() -> rows.getData().size() == 3);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        // The server count agrees with the adapter: 4 saved, 1 removed, 3 left.
        assertEquals(3, total());
    }

    /**
     * Builds a detail screen from a row's bean alone. The component is set explicitly with the
     * cc.vv.btong package.
     */
    private CollectDetailsActivity detail(RecordsBean bean) {
        Intent intent = new Intent().putExtra(CollectActivity.RECORDS_BEAN, bean);
        intent.setClassName("cc.vv.btong", CollectDetailsActivity.class.getName());
        return Robolectric.buildActivity(CollectDetailsActivity.class, intent).setup().get();
    }

    /**
     * Returns the child at index in the latest popup's ll_plv_root. The tests below use 0 to
     * forward and 1 to delete.
     */
    private static View popupItem(int index) {
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = popup.getContentView().findViewById(R.id.ll_plv_root);
        return items.getChildAt(index);
    }

    @Test
    public void detailsForwardAndDeleteFromTheDetail() {
        seed();
        CollectActivity screen = Robolectric.buildActivity(CollectActivity.class).setup().get();
        BaseQuickAdapter<RecordsBean, ?> rows = adapter(screen, R.id.rv_ca_collect_list, 4);

        CollectDetailsActivity text = detail(rows.getData().get(0));
        assertEquals("项目周报模板", ((TextView) text.findViewById(R.id.tv_acd_details_text)).getText().toString());
        assertEquals("赵敏", ((TextView) text.findViewById(R.id.tv_acd_details_nick)).getText().toString());
        CollectDetailsActivity voice = detail(rows.getData().get(1));
        assertTrue(voice.findViewById(R.id.rl_acd_details_voice).isShown());
        // The voice size of 5 from seed shows with two apostrophes appended.
        assertEquals("5''", ((TextView) voice.findViewById(R.id.tv_acd_voice_size)).getText().toString());
        CollectDetailsActivity picture = detail(rows.getData().get(2));
        assertTrue(picture.findViewById(R.id.iv_acd_details_pictrue).isShown());

        // forward the text to one person
        ((BaseTopBarView) text.findViewById(R.id.btbv_acd_topbar)).getRl_ljtb_right_layout().performClick();
        popupItem(0).performClick();
        // Forwarding starts the contact picker for a result; the test answers with one contact,
        // p2.
        Intent pick = shadowOf(text).getNextStartedActivityForResult().intent;
        ContactsObj li = new ContactsObj();
        li.passportId = "p2";
        li.name = "李娜";
        ArrayList<ContactsObj> people = new ArrayList<>();
        people.add(li);
        // The picked contacts go back under more_contacts_key with the picker's result code, and
        // the forward ends in a success toast.
        shadowOf(text).receiveResult(pick, BTResultCode.SelectContactActivity_RESULT_CODE,
                new Intent().putParcelableArrayListExtra("more_contacts_key", people));
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());

        // delete it from the detail: the list drops the row it opened
        rows.getOnItemClickListener().onItemClick(rows, null, 0);
        Intent opened = BackendRule.nextStarted(screen);
        CollectDetailsActivity fromList = Robolectric.buildActivity(CollectDetailsActivity.class, opened).setup().get();
        ((BaseTopBarView) fromList.findViewById(R.id.btbv_acd_topbar)).getRl_ljtb_right_layout().performClick();
        popupItem(1).performClick();
        // The detail finishes after the delete. Its result intent is handed to the list, which
        // then drops a row, leaving 3 on both sides.
        BackendRule.waitUntil(fromList::isFinishing);
        shadowOf(screen).receiveResult(opened, Activity.RESULT_OK, shadowOf(fromList).getResultIntent());
        assertEquals(3, rows.getData().size());
        assertEquals(3, total());
    }

    /** Open a text favourite, come back, then drop the Dang favourite from its Dang detail: the list loses the Dang row, not the text one. */
    @Test
    public void deleteADangFromItsDetailAfterOpeningAnotherRow() {
        seed();
        CollectActivity screen = Robolectric.buildActivity(CollectActivity.class).setup().get();
        BaseQuickAdapter<RecordsBean, ?> rows = adapter(screen, R.id.rv_ca_collect_list, 4);
        // The text row is opened and answered with RESULT_CANCELED before the Dang is opened,
        // which must leave all rows in place.
        rows.getOnItemClickListener().onItemClick(rows, null, 0);
        shadowOf(screen).receiveResult(BackendRule.nextStarted(screen), Activity.RESULT_CANCELED, null);

        rows.getOnItemClickListener().onItemClick(rows, null, 3);
        Intent opened = BackendRule.nextStarted(screen);
        DangDetailActivity dang = Robolectric.buildActivity(DangDetailActivity.class, opened).setup().get();
        TextView name = dang.findViewById(R.id.tv_add_name);
        // The sender name appearing shows the Dang detail has loaded before its menu is used.
        BackendRule.waitUntil(() -> "赵敏".equals(name.getText().toString()));
        ((BaseTopBarView) dang.findViewById(R.id.btbv_add_top_bar)).getIv_ljtb_right_back().performClick();
        // tv_ddm_collect in the Dang menu dialog removes the favourite; the screen then finishes
        // with a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ddm_collect).performClick();
        BackendRule.waitUntil(dang::isFinishing);
        shadowOf(screen).receiveResult(opened, Activity.RESULT_OK, shadowOf(dang).getResultIntent());
        assertEquals(3, rows.getData().size());
        assertEquals("项目周报模板", rows.getData().get(0).favouriteInfos.get(0).content);
        // No remaining row is a Dang and the text row is still first, so the Dang row was the one
        // removed.
        assertTrue(rows.getData().stream().noneMatch(row -> row.favouriteInfos.get(0).isDang == 1));
        assertEquals(3, total());
    }

    @Test
    public void searchByKeywordAndByType() {
        seed();
        CollectSearchActivity search = Robolectric.buildActivity(CollectSearchActivity.class).setup().get();
        EditText key = search.findViewById(R.id.et_ca_search);
        key.setText("周报");
        // The search editor action starts the keyword search; of the four favourites only the text
        // one matches.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        BaseQuickAdapter<RecordsBean, ?> found = adapter(search, R.id.rv_search_result, 1);
        assertEquals("项目周报模板", found.getData().get(0).favouriteInfos.get(0).content);

        search.findViewById(R.id.tv_ca_type_voice).performClick();
        // The voice filter swaps the results for the single voice favourite, type 1.
        BackendRule.waitUntil(() -> found.getData().size() == 1 && found.getData().get(0).favouriteInfos.get(0).type == 1);
        search.findViewById(R.id.tv_ca_type_media).performClick();
        // The media filter finds none of the seeded favourites, so the empty-result view shows.
        BackendRule.waitUntil(() -> search.findViewById(R.id.tv_ca_search_result_empty).isShown());
    }
}
