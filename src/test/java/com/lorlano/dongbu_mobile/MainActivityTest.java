/*
 * Checks MainActivity under Robolectric through shadows of its WebView, activity and system
 * services rather than a device. The tests cover the start page and JavaScript setting, a cart
 * cookie that depends on the device ID, the back key, which URLs stay in the WebView and which
 * leave as VIEW intents, and the options menu's pages. Each check calls launch() for a fresh
 * activity, while cart() reads the process-wide CookieManager, so the cookie can be compared
 * across launches within one test.
 */
package com.lorlano.dongbu_mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Prefix of URLs served from the APK's assets; the menu test strips it to open the same file
     * through AssetManager.
     */
    private static final String ASSETS = "file:///android_asset/";

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.myWebView);
    }

    private static String cart() {
        return CookieManager.getInstance().getCookie("http://www.travel-agency.example");
    }

    @Test
    public void startLoadsHomeAndStoresCartIdOfTheDevice() {
        // The identifiers are fixed before launch so the cookie written at start comes from known
        // values.
        ShadowTelephonyManager phone = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        phone.setDeviceId("356938035643809");
        phone.setSimSerialNumber("8982000000000000001");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        WebView view = webView(launch());
        assertEquals(ASSETS + "www/index.html", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        String cart = cart();
        assertTrue(cart, cart.startsWith("DONGBU_CART_NEW="));

        // A second launch with the same identifiers must keep the cookie, and a launch after only
        // the device ID changes must replace it, so the value follows the device ID rather than
        // changing per launch.
        launch();
        assertEquals(cart, cart());
        phone.setDeviceId("356938035643810");
        launch();
        assertNotEquals(cart, cart());
    }

    @Test
    public void backGoesBackInHistoryElseClosesActivity() {
        MainActivity activity = launch();
        ShadowWebView web = shadowOf(webView(activity));
        web.setCanGoBack(true);
        // With history available, the key-down is consumed, goBack runs exactly once and the
        // activity stays open.
        assertTrue(pressBack(activity));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Without history, the goBack count stays at 1 and the activity finishes instead.
        web.setCanGoBack(false);
        pressBack(activity);
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends the full down/up pair a real press produces and returns only whether the down event
     * was consumed.
     */
    private static boolean pressBack(MainActivity activity) {
        boolean down = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return down;
    }

    @Test
    public void localAndAgencyLinksStayInWebViewOthersOpenOutside() {
        MainActivity activity = launch();
        WebView view = webView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Asset URLs and both agency hosts load in the WebView itself; the third entry shows the
        // host match ignores letter case.
        String[] inside = {ASSETS + "www/go_cart.html", "http://www.travel-agency.example/a",
                "https://WWW.Travel-Agency-Alt.example/b"};
        for (String url : inside) {
            assertTrue(client.shouldOverrideUrlLoading(view, url));
            assertEquals(url, shadowOf(view).getLastLoadedUrl());
        }
        // Other hosts and schemes go out as ACTION_VIEW intents carrying the URL, and the WebView
        // keeps inside[2], the last page loaded inside.
        for (String url : new String[] {"https://maps.example/x", "mailto:info@travel-agency.example"}) {
            assertTrue(client.shouldOverrideUrlLoading(view, url));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
            assertEquals(inside[2], shadowOf(view).getLastLoadedUrl());
        }
        // With checkActivities(true), startActivity throws when no activity resolves the intent,
        // so the market link must still return true and load nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=x"));
        assertEquals(inside[2], shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void menuItemsOpenTheirPages() throws Exception {
        MainActivity activity = launch();
        ShadowWebView web = shadowOf(webView(activity));
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Ids run 1 to 14 in menu order, and only the first three items carry icons.
        assertEquals(14, menu.size());
        for (int id = 1; id <= 14; id++) {
            MenuItem item = menu.getItem(id - 1);
            assertEquals(id, item.getItemId());
            assertEquals(id <= 3, item.getIcon() != null);
            if (id == 4) {
                continue;
            }
            assertTrue(activity.onOptionsItemSelected(item));
            String url = web.getLastLoadedUrl();
            // Item 12 loads the agency site instead of an asset page.
            if (id == 12) {
                assertEquals("http://www.travel-agency.example/index.php?view_flag=pc", url);
                continue;
            }
            assertTrue(url, url.startsWith(ASSETS + "www/"));
            // The URL minus ASSETS, for example www/go_cart.html, must open as an asset whose
            // title tag equals the item's title.
            try (InputStream page = activity.getAssets().open(url.substring(ASSETS.length()))) {
                String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(url, html.contains("<title>" + item.getTitle() + "</title>"));
            }
        }
        // Id 99 is not handled and loads nothing, so the last page is still item 14's
        // db_blog_cat.html.
        assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(99)));
        assertEquals(ASSETS + "www/db_blog_cat.html", web.getLastLoadedUrl());
    }
}
