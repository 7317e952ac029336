/*
 * Hosts the app's pages in a single WebView, starting from HTML bundled under the app assets. On
 * creation it builds a per-device UUID from telephony and Android ID values, clears all cookies,
 * and then stores that UUID as a cart cookie for the site domain. The options menu maps each item
 * id to a bundled page, or to the site's desktop view. The back key steps through WebView history.
 * The inner client keeps file URLs and two site hosts inside the WebView and hands every other
 * link to an external app.
 */
package com.lorlano.dongbu_mobile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.UUID;

public class MainActivity extends Activity {

    private WebView myWebView;
    /**
     * The two group ids separate the ordinary items from the empty submenu used as a divider.
     */
    private int group1Id = Menu.FIRST;
    private int group2Id = Menu.FIRST + 1;
    /**
     * Each item id is also passed as the menu order, so these values set the display order. They
     * must match the literal cases in onOptionsItemSelected.
     */
    int homeId = 1;
    int cartId = 2;
    int reserveId = 3;
    int dividerId = 4;
    int walkingtourId = 5;
    int bestsellerId = 6;
    int musicalId = 7;
    int discticketsId = 8;
    int nyliveguideId = 9;
    int airpkgId = 10;
    int seasonalpkgId = 11;
    int desktopId = 12;
    int nysubwaymapId = 13;
    int dongbublogId = 14;
    String homeStr = "홈";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Build a device-specific cart id and store it as a cookie.
        TelephonyManager telephonyManager = ((TelephonyManager) getBaseContext()
                .getSystemService(Context.TELEPHONY_SERVICE));
        String tmDevice, tmSerial, androidId;
        // Prefixing with "" makes a null result become the text "null", so the hashCode calls
        // below never throw.
        tmDevice = "" + telephonyManager.getDeviceId();
        tmSerial = "" + telephonyManager.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        // The Android ID hash fills the UUID's most significant 64 bits. The device hash is
        // shifted into the upper half of the least significant bits and OR'd with the SIM serial
        // hash.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();
        String cookieString = "DONGBU_CART_NEW=" + deviceId + " ; Domain=.travel-agency.example";


        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // removeAllCookies runs asynchronously. Setting the cookie inside its callback keeps the
        // clearing from erasing the new cart cookie, and flush writes it to persistent storage.
        cookieManager.removeAllCookies(removed -> {
            cookieManager.setCookie("http://www.travel-agency.example", cookieString);
            cookieManager.flush();
        });

        myWebView = findViewById(R.id.myWebView);

        // Set to web view possible to run the java script.
        myWebView.getSettings().setJavaScriptEnabled(true);

        // Show zoom buttons for mobile
        myWebView.getSettings().setBuiltInZoomControls(true);

        // Allow zooming.
        myWebView.getSettings().setSupportZoom(true);

        // Load Local assets to web view.
        myWebView.loadUrl("file:///android_asset/www/index.html");

        // Set webviewclient to redirect to local url if proper otherwise to external app.
        myWebView.setWebViewClient(new myWebViewClient());

        // Lets pages in this WebView read and set cookies for other domains.
        CookieManager.getInstance().setAcceptThirdPartyCookies(myWebView,true);


    }

    // If back button is pressed then the browser goes backward.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without history, for example on the first page, the key falls through to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
            myWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Create option menu for the app.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(group1Id, homeId, homeId, homeStr).setIcon(R.drawable.ic_home_icon_green);
        menu.add(group1Id, cartId, cartId, "장바구니").setIcon(R.drawable.ic_cart_icon_green);
        menu.add(group1Id, reserveId, reserveId, "예약").setIcon(R.drawable.ic_reserve_icon_green);

        // The empty-titled submenu acts as a divider. Its id (4) has no case below, so selecting
        // it reaches the default branch.
        menu.addSubMenu(group2Id, dividerId, dividerId, "");
        menu.add(group1Id, walkingtourId, walkingtourId, "뉴욕뚜벅이투어");
        menu.add(group1Id, bestsellerId, bestsellerId, "인기패키지상품");
        menu.add(group1Id, musicalId, musicalId, "뮤지컬실시간예약");
        menu.add(group1Id, discticketsId, discticketsId, "할인TICKET세일");
        menu.add(group1Id, nyliveguideId, nyliveguideId, "뉴욕생생정보");
        menu.add(group1Id, airpkgId, airpkgId, "인기항공상품");
        menu.add(group1Id, seasonalpkgId, seasonalpkgId, "시즌특선");
        menu.add(group1Id, desktopId, desktopId, "PC버젼보기");

        menu.add(group1Id, nysubwaymapId, nysubwaymapId, "뉴욕지도보기");
        menu.add(group1Id, dongbublogId, dongbublogId, "동부블로그");

        return super.onCreateOptionsMenu(menu);
    }

    // Make items selectable.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cases are literal numbers rather than the id fields. Renumbering a field without
        // updating its case sends that item to the default branch.
        switch (item.getItemId()) {
            case 1:
                myWebView.loadUrl("file:///android_asset/www/index.html");
                return true;
            case 2:
                myWebView.loadUrl("file:///android_asset/www/go_cart.html");
                return true;
            case 3:
                myWebView.loadUrl("file:///android_asset/www/search_reservation.html");
                return true;
            case 5:
                myWebView.loadUrl("file:///android_asset/www/ny_walking_tour_cat.html");
                return true;
            case 6:
                myWebView.loadUrl("file:///android_asset/www/best_seller_list.html");
                return true;
            case 7:
                myWebView.loadUrl("file:///android_asset/www/db_musical_list.html");
                return true;
            case 8:
                myWebView.loadUrl("file:///android_asset/www/discount_tickets.html");
                return true;
            case 9:
                myWebView.loadUrl("file:///android_asset/www/ny_live_guide.html");
                return true;
            case 10:
                myWebView.loadUrl("file:///android_asset/www/air_package_list.html");
                return true;
            case 11:
                myWebView.loadUrl("file:///android_asset/www/seasonal_package_list.html");
                return true;
            case 12:
                // Only the desktop item loads a remote page directly. A loadUrl call does not pass
                // through shouldOverrideUrlLoading.
                myWebView.loadUrl("http://www.travel-agency.example/index.php?view_flag=pc");
                return true;
            case 13:
                myWebView.loadUrl("file:///android_asset/www/ny_subway_map.html");
                return true;
            case 14:
                myWebView.loadUrl("file:///android_asset/www/db_blog_cat.html");
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private class myWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            // Every path returns true, so the WebView never navigates by itself. It loads the URL
            // itself only for file URLs and the two listed hosts.
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if ("file".equalsIgnoreCase(scheme)) {
                webview.loadUrl(url);
            } else {
                // The host match is exact and case-insensitive, so a bare domain or another
                // subdomain is opened externally. URLs with no host, such as mailto: links, also
                // go to the external branch.
                if (host != null && (host.equalsIgnoreCase("www.travel-agency.example") || host.equalsIgnoreCase("www.travel-agency-alt.example"))){
                    webview.loadUrl(url);
                }
                else {
                    try {
                        // ACTION_VIEW lets the system pick an app for the link, for example a
                        // dialer for a tel: URL.
                        webview.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // No app handles this link: stay on the current page.
                    }

                }
                return true;
            }
            return true;
        }

    }


}
