/*
 * Covers the three ways YellowPageActivity leads to shops: the brand list grouped by letter, the
 * special-parts grid and keyword search. Each path is followed through the intent it starts, and
 * for brands and parts that intent is used to build ShopListActivity and check its list and title.
 * Static helpers read shop names out of header-wrapped list adapters and walk view trees for
 * texts.
 */
package com.tormenix.weipeiclient.basicInfo;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormenix.weipeiClient.Domain.BasicItem;
import com.tormenix.weipeiClient.Domain.ShopProfile;
import com.tormenix.weipeiClient.Domain.status.ShopType;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.StandInServerRule;
import com.weipei.library.widget.AlphabeticLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YellowPageActivityTest {
    @Rule
    public StandInServerRule rule = new StandInServerRule();

    @Before
    public void login() {
        rule.login("13800000001");
    }

    @Test
    public void brandsAreListedByLetterAndABrandOpensItsShops() {
        YellowPageActivity activity = Robolectric.buildActivity(YellowPageActivity.class).setup().get();
        // Child 0 of the AlphabeticLayout is taken to be the RecyclerView of rows, and child 1 the
        // letter index.
        AlphabeticLayout brandList = activity.findViewById(R.id.rv_brand_list);
        final RecyclerView rows = (RecyclerView) brandList.getChildAt(0);
        // Five brands yield nine visible texts. Each letter heading shows only on the first brand
        // of its letter, so A, B, D and F add four texts to the five names.
        idleUntil(() -> rows.getAdapter().getItemCount() == 5 && rows.getChildCount() > 0);

        // The letter index lists only the letters that have brands.
        assertEquals("[A, B, D, F]", texts((ViewGroup) brandList.getChildAt(1)).toString());
        assertEquals("[A, 奥迪, B, 宝马, 本田, D, 大众, F, 丰田]", texts(rows).toString());

        // findText searches nested views, so the click lands on the TextView that shows the brand.
        findText(rows, "大众").performClick();
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopListActivity.class.getName(), intent.getComponent().getClassName());
        // 大众 carries brand id 4 in the server data.
        assertEquals(4, intent.getIntExtra("brand_id", 0));

        // The captured intent is used as is, so the next screen sees exactly what the brand row
        // passed; its title repeats the brand name.
        ShopListActivity shops = Robolectric.buildActivity(ShopListActivity.class, intent).setup().get();
        ListView list = shops.findViewById(R.id.lv_shop_list);
        idleUntil(() -> shopNames(list).size() > 0);
        assertEquals("[恒通汽配]", shopNames(list).toString());
        assertEquals("大众", ((TextView) shops.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aSpecialPartOpensItsShops() {
        YellowPageActivity activity = Robolectric.buildActivity(YellowPageActivity.class).setup().get();
        final GridView parts = activity.findViewById(R.id.gv_special_accessory);
        // The adapter starts empty, so the test waits for all three parts. The loop finds the
        // target's position by name rather than assuming an order, and records the names to check
        // that order separately.
        idleUntil(() -> parts.getAdapter().getCount() == 3);
        int position = -1;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < parts.getAdapter().getCount(); i++) {
            BasicItem part = (BasicItem) parts.getAdapter().getItem(i);
            names.add(part.getName());
            if (part.getName().equals("左前大灯")) {
                position = i;
            }
        }
        assertEquals("[后刹车盘, 前保险杠, 左前大灯]", names.toString());

        // performItemClick needs a row view, which is built from the adapter with no view to
        // reuse. The position is also passed as the id.
        parts.performItemClick(parts.getAdapter().getView(position, null, parts), position, position);
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopListActivity.class.getName(), intent.getComponent().getClassName());
        // 左前大灯 carries accessory id 72.
        assertEquals(72, intent.getIntExtra("accessory_id", 0));

        ShopListActivity shops = Robolectric.buildActivity(ShopListActivity.class, intent).setup().get();
        ListView list = shops.findViewById(R.id.lv_shop_list);
        idleUntil(() -> shopNames(list).size() > 0);
        assertEquals("[恒通汽配]", shopNames(list).toString());
        assertEquals("左前大灯", ((TextView) shops.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aKeywordSearchListsTheMatchingShopsAndARowOpensTheShop() {
        YellowPageActivity activity = Robolectric.buildActivity(YellowPageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_shop_list);
        EditText search = activity.findViewById(R.id.et_search);

        // Setting the text alone starts the search; nothing else is pressed before the wait.
        search.setText("诚信");
        idleUntil(() -> shopNames(list).size() > 0);
        assertEquals("[诚信汽配城]", shopNames(list).toString());
        // The brand and parts area is hidden while search results show.
        assertEquals(View.GONE, activity.findViewById(R.id.li_main).getVisibility());

        ListAdapter shops = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The row is rebuilt from the wrapped adapter and the click goes to its li_shop_item,
        // which opens the shop by type and id.
        shops.getView(0, null, list).findViewById(R.id.li_shop_item).performClick();
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ShopType.ACCESSORY_SHOP, intent.getSerializableExtra("shop_type"));
        assertEquals(2, intent.getIntExtra("shop_id", 0));

        // no shop matches: the empty text shows; clearing the box brings the tabs back
        search.setText("无此商户");
        // The wait needs both an empty list and the loading view shown, since the empty message
        // lives there and the list can be empty before that view appears.
        idleUntil(() -> shopNames(list).isEmpty() && activity.findViewById(R.id.li_loading_view).getVisibility() == View.VISIBLE);
        assertEquals("暂无搜索结果", ((TextView) activity.findViewById(R.id.tv_empty)).getText().toString());
        // Clearing the box restores the main area at once; it is checked without idling.
        search.setText("");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.li_main).getVisibility());
    }

    /**
     * Expects the list's adapter to be header-wrapped with ShopProfile items, and returns their
     * names in adapter order.
     */
    static List<String> shopNames(ListView list) {
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((ShopProfile) adapter.getItem(i)).getName());
        }
        return names;
    }

    /**
     * Looks two levels deep only. Direct TextView children are taken whatever their visibility,
     * but TextViews inside a child group only when visible, which is how the hidden letter
     * headings of later brands drop out of the row texts.
     */
    static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                texts.add(((TextView) child).getText().toString());
            } else if (child instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) child).getChildCount(); j++) {
                    View view = ((ViewGroup) child).getChildAt(j);
                    if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                        texts.add(((TextView) view).getText().toString());
                    }
                }
            }
        }
        return texts;
    }

    /**
     * Fails the test with a message naming the text when no view shows it.
     */
    static View findText(ViewGroup group, String text) {
        View found = search(group, text);
        assertNotNull("no view shows " + text, found);
        return found;
    }

    /**
     * Depth-first in child order, returning the first TextView whose text matches. contentEquals
     * compares the shown CharSequence with the string's characters.
     */
    private static View search(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            View found = child instanceof ViewGroup ? search((ViewGroup) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
