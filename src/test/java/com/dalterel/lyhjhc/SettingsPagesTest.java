/*
 * Walks the home screen's settings, scan and share paths and a few other pages under Robolectric,
 * checking which activity each tap starts and what that page loads or shows. Started intents are
 * caught with the activity shadow and passed to open, which checks the target class before
 * building the page from that intent. QR images are checked by decoding them back to text with
 * ZXing in qrText. Scanning works by writing a picture to the scanner's frame file before the
 * scanner runs. home points the app's broadcast and review addresses at the loopback host before
 * the home screen starts.
 */
package com.dalterel.lyhjhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalterel.lyhjhc.activity.DownloadActivity;
import com.dalterel.lyhjhc.activity.OpenVipActivity;
import com.dalterel.lyhjhc.activity.ShareAppActivity;
import com.dalterel.lyhjhc.activity.WebLoadActivity;
import com.dalterel.lyhjhc.util.QRCodeUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    /**
     * Fails first if the intent targets another class, so each caller checks the navigation as
     * well as the page.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String qrText(ImageView view) throws Exception {
        // The drawable must be a BitmapDrawable. Its ARGB pixels are copied row by row, with
        // stride w, into one array for RGBLuminanceSource.
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = b.getWidth(), h = b.getHeight();
        int[] pixels = new int[w * h];
        b.getPixels(pixels, 0, w, 0, 0, w, h);
        // HybridBinarizer turns the luminance into black and white before QRCodeReader decodes it.
        // If no code is found, decode throws and the calling test fails.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    static MainActivity home() {
        // Preferences are written before the activity is built, because setup() runs the home
        // screen's start-up code right away.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putBoolean("flag", true).commit();
        App.getDefaultPrefs().edit().putString("BroadcastAddress", "127.0.0.1")
                .putString("ReviewUrl", "http://127.0.0.1:1/goodReputationGui/findJson").commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String loaded(Activity page, int webViewId) {
        return shadowOf((WebView) page.findViewById(webViewId)).getLastLoadedUrl();
    }

    @Test
    public void settingsOpenPoliciesGuideAndSubscription() {
        MainActivity home = home();
        home.findViewById(R.id.btn_privacy).performClick();
        YinsiActivity settings = open(YinsiActivity.class, shadowOf(home).getNextStartedActivity());

        // The privacy card opens WebLoadActivity, whose title text and loaded address are both
        // checked.
        settings.findViewById(R.id.privacy_card).performClick();
        WebLoadActivity page = open(WebLoadActivity.class, shadowOf(settings).getNextStartedActivity());
        assertEquals(settings.getString(R.string.privacy_policy), ((TextView) page.findViewById(R.id.tvTitleText)).getText().toString());
        assertEquals("https://policy.example/app/privacy?name=lystPhoneClone&os=android&language=en&channelNo=google",
                loaded(page, R.id.wvWebView));

        settings.findViewById(R.id.user_agreement_card).performClick();
        page = open(WebLoadActivity.class, shadowOf(settings).getNextStartedActivity());
        assertEquals(settings.getString(R.string.user_agreement), ((TextView) page.findViewById(R.id.tvTitleText)).getText().toString());
        assertEquals("https://policy.example/app/userAgreement?name=lystPhoneClone&os=android&language=en&channelNo=google",
                loaded(page, R.id.wvWebView));

        // The VIP card is checked only by the class it starts; the guide card must start
        // YijianActivity.
        settings.findViewById(R.id.vip_card).performClick();
        assertEquals(OpenVipActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.app_guide_card).performClick();
        open(YijianActivity.class, shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void policyAddressCarriesTheLanguage() {
        YinsiActivity settings = Robolectric.buildActivity(YinsiActivity.class).setup().get();
        // Both Chinese locales give language=zh, and the US and French ones give en.
        Locale[] locales = {Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.US, Locale.FRANCE};
        String[] codes = {"zh", "zh", "en", "en"};
        for (int i = 0; i < locales.length; i++) {
            // Only the default locale changes between taps on the same page, so the language is
            // read when the card is clicked.
            Locale.setDefault(locales[i]);
            settings.findViewById(R.id.privacy_card).performClick();
            assertTrue(shadowOf(settings).getNextStartedActivity().getStringExtra("url")
                    .endsWith("&language=" + codes[i] + "&channelNo=google"));
        }
    }

    /** Puts a picture in the scanner's frame file, scans from the home screen, and returns it. */
    static MainActivity scan(Bitmap frame) throws Exception {
        MainActivity home = home();
        // The picture is saved as PNG, which keeps its pixels unchanged, in
        // CaptureActivity.FRAME_FILE under the external files dir.
        File file = new File(home.getExternalFilesDir(null), CaptureActivity.FRAME_FILE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        home.findViewById(R.id.btn_scan).performClick();
        // the camera, then the storage permission is asked for before the scanner starts
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // In each round the test checks which permission was asked for, grants it, clears the
        // intents started so far, and hands the grant back to home with the request code home
        // used.
        for (int i = 0; i < 2; i++) {
            String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
            assertEquals(i == 0 ? Manifest.permission.CAMERA : Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            shadowOf(home).clearNextStartedActivities();
            home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode, asked, granted);
        }
        // After both grants, home starts the scanner for a result. The queue is cleared so a
        // caller's getNextStartedActivity sees only what home starts after the result.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).clearNextStartedActivities();
        Activity scanner = open(CaptureActivity.class, request.intent);
        // The scanner must already be finishing after setup. Its result code and intent are then
        // delivered to home through receiveResult.
        assertTrue(scanner.isFinishing());
        shadowOf(home).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return home;
    }

    @Test
    public void scanOpensTheScannedPage() throws Exception {
        // Scans a 400-pixel QR code of a loopback address; home must open SaomaZhanshi loading
        // exactly that text.
        MainActivity home = scan(QRCodeUtil.createQRCodeBitmap("http://127.0.0.1:8080/scanned", 400, null, 0));
        SaomaZhanshi page = open(SaomaZhanshi.class, shadowOf(home).getNextStartedActivity());
        assertEquals("http://127.0.0.1:8080/scanned", loaded(page, R.id.webViewSao));
    }

    @Test
    public void scanOfAPictureWithoutCodeOpensNothing() throws Exception {
        // A plain white picture holds no code, so home starts no activity after the scan.
        Bitmap blank = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(shadowOf(scan(blank)).getNextStartedActivity());
    }

    @Test
    public void shareShowsAndSendsTheCheckedStoreLink() throws Exception {
        ShareAppActivity share = open(ShareAppActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareAppActivity.class));
        ImageView qr = share.findViewById(R.id.iv_qr_image);
        // The QR image first shows the default store link, and choosing rbXiaoMi redraws it with
        // that choice's link.
        assertEquals("http://appstore.huawei.com/app/C102351313", qrText(qr));

        share.findViewById(R.id.rbXiaoMi).performClick();
        assertEquals("http://app.mi.com/details?id=com.phoneclone.app", qrText(qr));
        // tvShare sends the chosen link as plain text through ACTION_SEND.
        share.findViewById(R.id.tvShare).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("http://app.mi.com/details?id=com.phoneclone.app", sent.getStringExtra(Intent.EXTRA_TEXT));

        // ivLeftImage finishes the page.
        share.findViewById(R.id.ivLeftImage).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void otherPagesShowTheirLayouts() throws Exception {
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // JieshouActivity and SamaActivity only have to get through setup without throwing.
        assertEquals("https://apps.apple.com/cn/app/id0000000000", qrText(download.findViewById(R.id.qr_code)));
        Robolectric.buildActivity(JieshouActivity.class).setup();
        Robolectric.buildActivity(SamaActivity.class).setup();
    }
}
