package com.vivo.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.vivo.wallet.adapter.information.HomeInfoListAdapter;
import com.vivo.wallet.bean.information.HomeInfoItemBean;
import com.vivo.wallet.redpacket.adapter.RedPacketHomePageAdapter;
import com.vivo.wallet.redpacket.bean.RedPacketAbnormalBean;
import com.vivo.wallet.redpacket.bean.RedPacketItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** More orphan rows of the wallet home (no caller in the app yet), used as their list would use them. */
@RunWith(RobolectricTestRunner.class)
public class WalletOrphans2Test {
    private FragmentActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        com.vivo.wallet.Host.freshProcess();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
    }

    private void show(RecyclerView.Adapter<?> adapter) {
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static HomeInfoItemBean item(String json) {
        return new Gson().fromJson(json, HomeInfoItemBean.class);
    }

    /** O1: showType 1 is the one-image row (HomeInfoOneImgViewHolder) with its title. */
    @Test
    public void informationFeedOneImageRow() {
        HomeInfoListAdapter adapter = new HomeInfoListAdapter(activity);
        List<HomeInfoItemBean> items = new ArrayList<>();
        items.add(item("{\"informationType\":1,\"showType\":1,\"title\":\"基金周报\",\"imageUrlList\":[\"a\"]}"));
        adapter.setItems(items);
        show(adapter);
        assertEquals(2, adapter.getItemViewType(0));
        View row = list.getChildAt(0);
        assertEquals("基金周报", ((TextView) row.findViewById(R.id.home_info_item_one_image_content_tv)).getText().toString());
    }

    /** O1: informationType 8 is the inner promo row (HomeInfoInnerAdsViewHolder) with its title. */
    @Test
    public void informationFeedInnerPromoRow() {
        HomeInfoListAdapter adapter = new HomeInfoListAdapter(activity);
        List<HomeInfoItemBean> items = new ArrayList<>();
        items.add(item("{\"informationType\":8,\"title\":\"新人礼包\",\"imageUrl\":\"x\",\"skipUrl\":\"https://example.com\"}"));
        adapter.setItems(items);
        show(adapter);
        assertEquals(3, adapter.getItemViewType(0));
        View row = list.getChildAt(0);
        TextView title = row.findViewById(R.id.home_info_item_ads_title_tv);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("新人礼包", title.getText().toString());
    }

    /** O1: showType 3 of a video item is the big-image row with the play icon (HomeInfoVerticalViewHolder). */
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

    /** O4: an abnormal row that is not pending shows the message content at the balance card's height. */
    @Test
    public void redPacketAbnormalMessageRow() {
        RedPacketHomePageAdapter adapter = new RedPacketHomePageAdapter(activity);
        RedPacketAbnormalBean failed = new RedPacketAbnormalBean();
        failed.state = 2;
        adapter.setItems(Arrays.<RedPacketItem>asList(failed));
        show(adapter);
        View row = list.getChildAt(0);
        assertEquals(View.GONE, row.findViewById(com.vivo.wallet.pay.R.id.pending_layout).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(com.vivo.wallet.pay.R.id.abnormal_content_layout).getVisibility());
        assertEquals(activity.getResources().getDimensionPixelOffset(com.vivo.wallet.pay.R.dimen.redpacket_balance_height),
                row.getLayoutParams().height);
    }
}
