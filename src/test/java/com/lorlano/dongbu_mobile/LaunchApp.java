/*
 * Launches MainActivity the way a home-screen icon tap does, then prints the WebView's last loaded
 * URL, the cart cookie held for the agency host, and each options-menu item's id and title. It
 * asserts nothing and only reports.
 */
package com.lorlano.dongbu_mobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start, with Robolectric as the Android host: mvn -q test -Dtest=LaunchApp */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void tapAppIcon() {
        Intent tap = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start, resume and visible, so the first page load and the options
        // menu exist before they are read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        WebView webView = activity.findViewById(R.id.myWebView);
        System.out.println("page: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("cookie: " + CookieManager.getInstance().getCookie("http://www.travel-agency.example"));
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("menu " + menu.getItem(i).getItemId() + ": " + menu.getItem(i).getTitle());
        }
    }
}
