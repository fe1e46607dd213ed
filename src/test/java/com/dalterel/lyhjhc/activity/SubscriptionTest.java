/*
 * Exercises the plans screen, its purchase and restore buttons, and the home and send screens
 * whose behaviour depends on the paid state. plans() opens OpenVipActivity and idles the looper so
 * the plan list fills, and row() lays the list out so its view holders exist before they are
 * clicked. A purchase pays only when the test has called answerNextPurchaseFlow(0) on the billing
 * client that App.settingsManager holds. subscribed() reads the paid state back from MMKV, and
 * tearDown() drops the manager and the cached plans so each test starts afresh.
 */
package com.dalterel.lyhjhc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.dalterel.lyhjhc.App;
import com.dalterel.lyhjhc.FasongActivity;
import com.dalterel.lyhjhc.MainActivity;
import com.dalterel.lyhjhc.R;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.billing.BillingManager;
import app.filepick.SubTermsFragment;
import app.netstats.NetThreadHelper;
import app.subscription.SubPage;
import peer.Device;

/** The plans screen, a purchase through the billing stand-in, and what the subscription gates. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Before
    public void setUp() {
        // Written with commit() so that the values are stored before any activity is built and
        // reads them.
        App.prefs.edit().putBoolean("flag", true).commit();
        App.getDefaultPrefs().edit().putString("BroadcastAddress", "127.0.0.1")
                .putString("ReviewUrl", "http://127.0.0.1:1/goodReputationGui/findJson").commit();
    }

    @After
    public void tearDown() {
        // the next test's App start makes a new manager with a new (unpaid) billing client
        App.settingsManager = null;
        // Without this, the next test's plans screen could reuse this test's plan list instead of
        // filling its own.
        BillingManager.cachedSubBeans = null;
    }

    private static OpenVipActivity plans() {
        OpenVipActivity vip = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // SubListUpdater
        return vip;
    }

    private static View row(OpenVipActivity vip, int position) {
        RecyclerView list = vip.findViewById(R.id.product_list_recycler_view);
        // Robolectric creates no view holders until the list is measured and laid out; a 2000 by
        // 400 frame lets findViewHolderForAdapterPosition return all four rows here.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean subscribed() {
        // Reads the boolean "v" from the MMKV instance "VV", which is false when nothing was
        // stored there.
        return MMKV.mmkvWithID("VV").decodeBool("v");
    }

    @Test
    public void plansScreenShowsStorePricesSelectsAPlanAndShowsTermsAndPolicy() {
        OpenVipActivity vip = plans();
        List<?> plans = ((SubPage) ((RecyclerView) vip.findViewById(R.id.product_list_recycler_view)).getAdapter()).subBeans;
        assertEquals(4, plans.size());
        // The rows are checked in adapter order, so the plans must come as week, month, six months
        // and year.
        String[] prices = {"$2.49 / week", "$5.49 / month", "$11.99 / 6 months", "$17.99 / year"};
        for (int i = 0; i < 4; i++) {
            assertEquals(prices[i], ((TextView) row(vip, i).findViewById(R.id.plan_price)).getText().toString());
        }
        // Selection is single: clicking the third row selects it and leaves the first row
        // unselected.
        row(vip, 2).performClick();
        assertTrue(row(vip, 2).isSelected());
        assertFalse(row(vip, 0).isSelected());

        // The terms open as a SubTermsFragment inside the screen's own container, while the policy
        // starts a separate WebLoadActivity.
        vip.findViewById(R.id.usernotify).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(vip.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof SubTermsFragment);
        vip.findViewById(R.id.policy).performClick();
        assertEquals(WebLoadActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
        vip.findViewById(R.id.back).performClick();
        assertTrue(vip.isFinishing());
    }

    @Test
    public void paidPurchaseIsStoredAcknowledgedClosesThePlansAndHidesAdsAndTheChanceGate() {
        OpenVipActivity vip = plans();
        row(vip, 1).performClick();
        App.settingsManager.billingClient.answerNextPurchaseFlow(0); // the test pays; nothing else can
        // Plan index 1 is the monthly plan, whose product id the owned purchase must carry.
        vip.findViewById(R.id.purchase_button).performClick();
        ShadowLooper.idleMainLooper();

        // Once the looper has run the purchase callback, the paid flag is set, the purchase is
        // acknowledged and the plans screen is finishing.
        assertTrue(subscribed());
        List<Purchase> owned = App.settingsManager.billingClient.queryPurchases("subs").getPurchasesList();
        assertEquals("airdrop.monthly.all_features", owned.get(0).getSkus().get(0));
        assertTrue(owned.get(0).isAcknowledged());
        assertTrue(vip.isFinishing());

        // A home screen built after paying hides callbackIcon and sets up no interstitial handler;
        // the cancelled-purchase test checks the opposite.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.callbackIcon).getVisibility());
        assertNull(home.adManager.interstitialHandler);
        // With no chances left, an unpaid user would get the offer dialog, but a paid user still
        // gets the send sheet with its wifi view.
        App.prefs.edit().putInt("chance", 0).commit();
        FasongActivity send = Robolectric.buildActivity(FasongActivity.class).setup().get();
        send.findViewById(R.id.google).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.wifi)); // the send sheet
    }

    @Test
    public void cancelledPurchaseShowsItsErrorAndStaysUnpaid() {
        OpenVipActivity vip = plans();
        // No answer was queued on the billing client, so the purchase flow ends with the
        // user-cancelled message and nothing is owned.
        vip.findViewById(R.id.purchase_button).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(vip.getString(R.string.billing_user_canceled), ShadowToast.getTextOfLatestToast());
        assertFalse(subscribed());
        assertTrue(App.settingsManager.billingClient.queryPurchases("subs").getPurchasesList().isEmpty());
        assertFalse(vip.isFinishing());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An unpaid home screen still sets up its interstitial handler.
        assertNotNull(home.adManager.interstitialHandler);
    }

    @Test
    public void restoreWithNothingOwnedStartsNoPurchaseAndStaysUnpaid() {
        OpenVipActivity vip = plans();
        // The purchase_lifetime view is the restore button, as its label shows.
        TextView restore = vip.findViewById(R.id.purchase_lifetime);
        assertEquals("Restore purchase", restore.getText().toString());
        App.settingsManager.billingClient.answerNextPurchaseFlow(0); // a purchase flow, if one started, would pay
        restore.performClick();
        ShadowLooper.idleMainLooper();
        // Nothing is owned, so the restore finds no purchase, and the queued paying answer is
        // never used.
        assertFalse(subscribed());
        assertTrue(App.settingsManager.billingClient.queryPurchases("subs").getPurchasesList().isEmpty());
    }

    @Test
    public void sendGateSpendsChanceAndAtZeroOffersTheSubscription() {
        // One chance and one known peer, so a single send uses the chance up.
        App.prefs.edit().putInt("chance", 1).commit();
        // Puts the peer straight into NetThreadHelper's device map so the device list has a row at
        // position 0 without any discovery.
        NetThreadHelper.getInstance().devices.put("127.0.0.2", new Device("Peer", "127.0.0.2"));
        FasongActivity send = Robolectric.buildActivity(FasongActivity.class).setup().get();
        send.findViewById(R.id.google).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wifi).performClick();
        // Robolectric does not launch started activities itself, so the test builds
        // DeviceListActivity from the same intent the send screen started.
        Intent toList = shadowOf(send).getNextStartedActivity();
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, toList).setup().get();
        RecyclerView peers = list.easyRecyclerView.getRecyclerView();
        peers.measure(0, 0);
        peers.layout(0, 0, 1000, 2000);
        peers.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking the peer spends the chance, taking it from 1 to 0.
        assertEquals(0, App.prefs.getInt("chance", -1));

        // At zero, the same button shows an offer dialog without the wifi option, and its
        // üpChenuenLon view opens the plans screen and closes the offer without changing the paid
        // state.
        send.findViewById(R.id.google).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNull(offer.findViewById(R.id.wifi));
        offer.findViewById(R.id.üpChenuenLon).performClick();
        assertEquals(OpenVipActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
        assertFalse(offer.isShowing());
        assertFalse(subscribed());
    }
}
