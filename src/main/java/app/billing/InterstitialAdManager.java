/*
 * Loads and shows an interstitial video through the MBridge SDK, unless the VV/v flag in MMKV is
 * true; BillingPurchaseListener writes that flag from the subscription state after a purchase.
 * loadAd must run before showAd. loadAd creates the handler, attaches a listener that only logs
 * each ad event, and starts the load. showAd does nothing until that handler exists and reports
 * ready.
 */
package app.billing;

import android.content.Context;
import android.util.Log;

import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.tencent.mmkv.MMKV;

public class InterstitialAdManager {
    public Context context;
    /**
     * Null until loadAd gets past the subscription check; each loadAd call replaces it with a
     * fresh handler and listener.
     */
    public MBNewInterstitialHandler interstitialHandler;


    public InterstitialAdManager(Context context) {
        this.context = context;
    }

    public void loadAd() {
        MMKV vv = MMKV.mmkvWithID("VV");
        // decodeBool gives false for a missing key, so ads load until the flag has been written as
        // true.
        boolean mainA = vv.decodeBool("v");
        if (mainA) {
            return;
        }
        interstitialHandler = new MBNewInterstitialHandler(context, "YOUR_PLACEMENT_ID", "YOUR_UNIT_ID");
        interstitialHandler.setInterstitialVideoListener(new NewInterstitialListener() {
            @Override
            public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
                Log.e("AdsUtils_", "onLoadCampaignSuccess: " + Thread.currentThread() + " " + mBridgeIds.toString());
            }

            @Override
            public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
                Log.e("AdsUtils_", "onResourceLoadSuccess: " + Thread.currentThread() + " " + mBridgeIds.toString());

            }

            @Override
            public void onResourceLoadFail(MBridgeIds mBridgeIds, String s) {
                Log.e("AdsUtils_", "onResourceLoadFail errorMsg: " + s + " " + mBridgeIds.toString());

            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                Log.e("AdsUtils_", "onAdShow: " + mBridgeIds.toString());
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String s) {
                Log.e("AdsUtils_", "onShowFail: " + s + " " + mBridgeIds.toString());
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {
                Log.e("AdsUtils_", "onVideoComplete: " + mBridgeIds.toString());

            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {
                Log.e("AdsUtils_", "onEndcardShow: " + mBridgeIds.toString());
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                Log.e("AdsUtils_", "onAdClose: isCompleteView：" + rewardInfo.isCompleteView() + " " + mBridgeIds.toString());

            }

            @Override
            public void onAdClicked(MBridgeIds mBridgeIds) {
                Log.e("AdsUtils_", "onAdClicked: " + mBridgeIds.toString());

            }

            @Override
            public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                // Only logs whether the video was watched to the end and which state the reward
                // alert dialog ended in; no reward or other state is granted here.
                Log.e("AdsUtils_", "onAdCloseWithNIReward: " + mBridgeIds.toString() + "  " + rewardInfo.toString());
                //VideoView status
                if (rewardInfo.isCompleteView()) {
                    Log.e("AdsUtils_", "Video playback/playable is complete.");
                } else {
                    Log.e("AdsUtils_", "Video playback/playable is not complete.");
                }
                //IV dialog status
                int rewardAlertStatus = rewardInfo.getRewardAlertStatus();
                if (rewardAlertStatus == MBridgeConstans.IVREWARDALERT_STATUS_NOTSHOWN) {
                    Log.e("AdsUtils_", "The dialog is not show.");
                }
                if (rewardAlertStatus == MBridgeConstans.IVREWARDALERT_STATUS_CLICKCONTINUE) {
                    Log.e("AdsUtils_", "The dialog's continue button clicked.");
                }
                if (rewardAlertStatus == MBridgeConstans.IVREWARDALERT_STATUS_CLICKCANCEL) {
                    Log.e("AdsUtils_", "The dialog's cancel button clicked.");
                }
            }
        });
        if (interstitialHandler != null) {
            // load only starts the fetch, which reports back through the listener, so showAd
            // called right after may find isReady false.
            interstitialHandler.load();
        }
    }

    public void showAd() {
        // The flag is read again here, so a subscription that becomes active after loadAd still
        // stops an already loaded ad from showing.
        MMKV vv = MMKV.mmkvWithID("VV");
        boolean mainA = vv.decodeBool("v");
        if (mainA) {
            return;
        }
        if (interstitialHandler != null) {
            // A handler that is not ready is left alone; showAd never starts a load itself, so a
            // later show needs loadAd to have completed.
            if (interstitialHandler.isReady()) {
                interstitialHandler.show();
            }
        }
    }
}
