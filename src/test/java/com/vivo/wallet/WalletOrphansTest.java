/*
 * Drives three home-page RecyclerView adapters through a real RecyclerView inside a Robolectric
 * FragmentActivity. setUp builds the activity and an empty vertical list. Each test fills one
 * adapter, either from Gson-parsed JSON or from beans built directly. show() attaches the adapter,
 * measures and lays out the list, then drains the main looper so the rows exist as children. The
 * assertions then read rows by position and check which sub-layouts are visible, the bound texts,
 * the click results and the view types. They also check what the adapters do with null lists, null
 * items and out-of-range positions.
 */
package com.vivo.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.vivo.wallet.adapter.HomeNfcModuleAdapter;
import com.vivo.wallet.bean.information.HomeInfoItemBean;
import com.vivo.wallet.adapter.information.HomeInfoListAdapter;
import com.vivo.wallet.bean.NfcBannerBean;
import com.vivo.wallet.redpacket.adapter.RedPacketHomePageAdapter;
import com.vivo.wallet.redpacket.bean.RedPacketAbnormalBean;
import com.vivo.wallet.redpacket.bean.RedPacketBalanceBean;
import com.vivo.wallet.redpacket.bean.RedPacketItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Orphan lists of the wallet home (no caller in the app yet), used as a home page would use them. */
@RunWith(RobolectricTestRunner.class)
public class WalletOrphansTest {
    /**
     * Host activity and list are rebuilt before every test; show() swaps the adapter on this same
     * list.
     */
    private FragmentActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built, so the activity is created against whatever state
        // this call prepares.
        com.vivo.wallet.Host.freshProcess();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        list = new RecyclerView(activity);
        // A RecyclerView lays out no rows without a layout manager, so a vertical
        // LinearLayoutManager is set before any adapter arrives.
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
    }

    /**
     * Rows exist only after a layout pass, so the list is measured at exactly 320 by 2000 pixels
     * and laid out to that box. 2000 is tall enough for the one to three rows these tests add to
     * be children at the same time. Idling the main looper then runs any work posted during
     * binding before the caller inspects the rows.
     */
    private void show(RecyclerView.Adapter<?> adapter) {
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An information item with showType 2 is one row in the three-image layout; null items are ignored. */
    @Test
    public void informationFeedThreeImageRow() {
        HomeInfoListAdapter adapter = new HomeInfoListAdapter(activity);
        List<HomeInfoItemBean> items = new ArrayList<>();
        items.add(new Gson().fromJson("{\"informationType\":1,\"showType\":2,\"title\":\"理财早知道\",\"imageUrlList\":[\"a\",\"b\"]}",
                HomeInfoItemBean.class));
        adapter.setItems(items);
        // A null list is passed after the real one; the child count of 1 below only holds if this
        // call leaves the earlier list in place.
        adapter.setItems(null);
        show(adapter);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("理财早知道", ((TextView) row.findViewById(R.id.home_info_item_content_tv)).getText().toString());
        // Both views come from the same row: showType 2 shows the three-image block and hides the
        // big single image.
        assertEquals(View.VISIBLE, row.findViewById(R.id.home_info_item_three_img_module).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.home_info_item_big_one_image_iv).getVisibility());
        // Position 5 lies past the single item, and the adapter answers -1 for it instead of
        // throwing.
        assertEquals(-1, adapter.getItemViewType(5));
    }

    /** A card with a listed subscript shows its badge; a tap calls the listener and clears the badge for good. */
    @Test
    public void nfcCardStripBadge() {
        HomeNfcModuleAdapter adapter = new HomeNfcModuleAdapter(activity);
        NfcBannerBean.NfcBannerInfo card = new Gson().fromJson("{\"picUrl\":\"show_bus_card_default_image\",\"taskId\":\"t1\","
                + "\"subscript\":\"新\",\"subscriptStatus\":1,\"subscriptMissStatus\":1,\"accessibleText\":\"交通卡\"}",
                NfcBannerBean.NfcBannerInfo.class);
        adapter.setDataList(Arrays.asList(card));
        Set<String> taskIds = new HashSet<>(Arrays.asList("t1"));
        // The adapter keeps this very set. The last assertion checks the test's own set, so the
        // tap removes "t1" from the caller's collection, not from a copy.
        adapter.setSubscriptTaskIds(taskIds);
        List<Integer> clicks = new ArrayList<>();
        // Only the position is recorded; the listener also receives the view and a flag named
        // fromFake, which this test ignores.
        adapter.setItemClickListener((view, position, fromFake) -> clicks.add(position));
        show(adapter);
        View row = list.getChildAt(0);
        TextView badge = row.findViewById(R.id.subscript_content);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("新", badge.getText().toString());
        // The content description is the accessibleText followed by the badge text, so 交通卡 plus 新
        // gives 交通卡新.
        assertEquals("交通卡新", row.getContentDescription().toString());
        // Moves Robolectric's clock a second forward before the tap, the same kind of pause the
        // bookkeeping tests give their screens' repeated-tap filter.
        SystemClock.sleep(1000);
        row.performClick();
        assertEquals(Arrays.asList(0), clicks);
        // Both effects of the tap are checked: the badge view is hidden, and "t1" is gone from the
        // set that decided the card gets a badge.
        assertEquals(View.GONE, badge.getVisibility());
        assertFalse(taskIds.contains("t1"));
    }

    /** A zero balance disables withdraw; a pending abnormal row shows the spinner, not the content. */
    @Test
    public void redPacketPage() {
        RedPacketHomePageAdapter adapter = new RedPacketHomePageAdapter(activity);
        // The beans are built directly with their public fields set, so no JSON is involved on
        // this page.
        RedPacketBalanceBean balance = new RedPacketBalanceBean();
        balance.amount = 0;
        RedPacketAbnormalBean pending = new RedPacketAbnormalBean();
        pending.state = 1;
        List<RedPacketItem> items = new ArrayList<>();
        items.add(balance);
        items.add(pending);
        // The null entry is kept: it still counts toward getItemCount and gets its own view type,
        // 6, instead of being dropped.
        items.add(null);
        adapter.setItems(items);
        // As with the information adapter, a null list leaves the three items in place, and the
        // count of 3 below depends on that.
        adapter.setItems(null);
        show(adapter);
        assertEquals(3, adapter.getItemCount());
        assertEquals(6, adapter.getItemViewType(2));
        // A balance of 0 leaves withdraw disabled. These row views are looked up through
        // com.vivo.wallet.pay.R rather than the app's own R.
        assertFalse(list.getChildAt(0).findViewById(com.vivo.wallet.pay.R.id.btn_withdraw).isEnabled());
        View abnormal = list.getChildAt(1);
        // State 1 is the pending case, so the spinner layout shows and the content layout is
        // hidden; state 2 in redPacketAbnormalMessageRow does the opposite.
        assertEquals(View.VISIBLE, abnormal.findViewById(com.vivo.wallet.pay.R.id.pending_layout).getVisibility());
        assertEquals(View.GONE, abnormal.findViewById(com.vivo.wallet.pay.R.id.abnormal_content_layout).getVisibility());

        // The same bean is changed and handed over again in a new one-item list, and show() binds
        // it again. Going from 0 to 12.5 turns withdraw on, so the button follows the amount at
        // bind time.
        balance.amount = 12.5;
        adapter.setItems(Arrays.asList(balance));
        show(adapter);
        assertTrue(list.getChildAt(0).findViewById(com.vivo.wallet.pay.R.id.btn_withdraw).isEnabled());
    }

    /**
     * Parses one information item with a new Gson on each call; fields absent from the JSON keep
     * whatever value the bean starts with.
     */
    private static HomeInfoItemBean item(String json) {
        return new Gson().fromJson(json, HomeInfoItemBean.class);
    }

    /** ShowType 1 is the one-image row (HomeInfoOneImgViewHolder) with its title. */
    @Test
    public void informationFeedOneImageRow() {
        HomeInfoListAdapter adapter = new HomeInfoListAdapter(activity);
        List<HomeInfoItemBean> items = new ArrayList<>();
        items.add(item("{\"informationType\":1,\"showType\":1,\"title\":\"基金周报\",\"imageUrlList\":[\"a\"]}"));
        adapter.setItems(items);
        show(adapter);
        // showType 1 maps to view type 2, while a type-8 item below maps to 3.
        assertEquals(2, adapter.getItemViewType(0));
        View row = list.getChildAt(0);
        assertEquals("基金周报", ((TextView) row.findViewById(R.id.home_info_item_one_image_content_tv)).getText().toString());
    }

    /** InformationType 8 is the inner promo row (HomeInfoInnerAdsViewHolder) with its title. */
    @Test
    public void informationFeedInnerPromoRow() {
        HomeInfoListAdapter adapter = new HomeInfoListAdapter(activity);
        List<HomeInfoItemBean> items = new ArrayList<>();
        // No showType is given; informationType 8 alone leads to view type 3.
        items.add(item("{\"informationType\":8,\"title\":\"新人礼包\",\"imageUrl\":\"x\",\"skipUrl\":\"https://example.com\"}"));
        adapter.setItems(items);
        show(adapter);
        assertEquals(3, adapter.getItemViewType(0));
        View row = list.getChildAt(0);
        TextView title = row.findViewById(R.id.home_info_item_ads_title_tv);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("新人礼包", title.getText().toString());
    }

    /** ShowType 3 of a video item is the big-image row with the play icon (HomeInfoVerticalViewHolder). */
    @Test
    public void informationFeedBigVideoRow() {
        HomeInfoListAdapter adapter = new HomeInfoListAdapter(activity);
        List<HomeInfoItemBean> items = new ArrayList<>();
        items.add(item("{\"informationType\":1,\"showType\":3,\"video\":true,\"title\":\"视频\",\"imageUrlList\":[\"a\"]}"));
        adapter.setItems(items);
        show(adapter);
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.home_info_item_big_one_image_iv).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.home_info_item_big_preview_play).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.home_info_item_three_img_module).getVisibility());
    }

    /** An abnormal row that is not pending shows the message content at the balance card's height. */
    @Test
    public void redPacketAbnormalMessageRow() {
        RedPacketHomePageAdapter adapter = new RedPacketHomePageAdapter(activity);
        RedPacketAbnormalBean failed = new RedPacketAbnormalBean();
        // State 2 is not the pending state 1, so the message content shows instead of the spinner.
        failed.state = 2;
        adapter.setItems(Arrays.<RedPacketItem>asList(failed));
        show(adapter);
        View row = list.getChildAt(0);
        assertEquals(View.GONE, row.findViewById(com.vivo.wallet.pay.R.id.pending_layout).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(com.vivo.wallet.pay.R.id.abnormal_content_layout).getVisibility());
        // The row's layout height is the redpacket_balance_height dimension in pixels, making the
        // message row as tall as the balance card.
        assertEquals(activity.getResources().getDimensionPixelOffset(com.vivo.wallet.pay.R.dimen.redpacket_balance_height),
                row.getLayoutParams().height);
    }
}
