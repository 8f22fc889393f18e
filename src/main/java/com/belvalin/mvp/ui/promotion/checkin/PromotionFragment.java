/*
 * Hosts the promotion page in a WebView with JavaScript on and a bridge on the "promotion"
 * channel. A requested URL is kept in url and loaded only once the view exists, so loadUrl before
 * onCreateView just records it. Before each load, the URL is passed to the chrome client's
 * allowPage. The bridge answers getParam with promotionParam and turns share requests into a
 * NewsItem for SocialPresenter.
 */
package com.belvalin.mvp.ui.promotion.checkin;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.main.newslist.presenter2.SocialPresenter;
import com.belvalin.network.config.ApiConfig;
import com.brivotec.jsbridge.BridgeChromeClient;
import com.brivotec.jsbridge.JsResponder;
import com.brivotec.jsbridge.WebViewBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The promotion (check-in) tab: the promotion page in a WebView, talking to the app through the
 * "promotion" JS bridge channel (the page reads the push's parameter and asks for shares).
 */
public class PromotionFragment extends Fragment {
    /** The promotion page, served under the API's base URL (the stand-in server's pages/). */
    static String pageUrl() {
        // The path is appended directly, so ApiConfig.baseUrl must end with a slash.
        return ApiConfig.baseUrl + "pages/promotion.html";
    }

    private SocialPresenter socialPresenter;
    private WebView webView;
    private PromotionBridge bridge;
    private BridgeChromeClient chromeClient;
    /**
     * Never null, since setPromotionParam maps null to "", so getParam always sends a string.
     */
    private String promotionParam = "";
    /**
     * The last URL asked for; while it is null, onCreateView loads pageUrl() instead.
     */
    private String url;

    public static PromotionFragment newInstance(Bundle args, SocialPresenter presenter) {
        PromotionFragment fragment = new PromotionFragment();
        fragment.setArguments(args);
        fragment.socialPresenter = presenter;
        return fragment;
    }

    public void setPromotionParam(String param) {
        promotionParam = param == null ? "" : param;
    }

    /** A push's parameter: the page is loaded again and reads it through getParam. */
    public void handlePromotionParam(String param) {
        setPromotionParam(param);
        // History is cleared, so back does not return to the page shown before the push arrived.
        loadUrl(pageUrl(), true);
    }

    public void loadUrl(String url, boolean clearHistory) {
        this.url = url;
        if (webView != null) {
            // allowPage comes before loadUrl, in the same order onCreateView uses.
            chromeClient.allowPage(url);
            webView.loadUrl(url);
            if (clearHistory) {
                webView.clearHistory();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        bridge = new PromotionBridge(webView);
        chromeClient = new BridgeChromeClient(bridge);
        webView.setWebChromeClient(chromeClient);
        // With no earlier loadUrl, the default promotion page is used for both allowPage and the
        // load.
        chromeClient.allowPage(url == null ? pageUrl() : url);
        webView.loadUrl(url == null ? pageUrl() : url);
        return webView;
    }

    @Override
    public void onDestroyView() {
        // The bridge is detached before the WebView is destroyed. Nulling webView makes later
        // loadUrl calls only record the URL.
        bridge.detach();
        webView.destroy();
        webView = null;
        super.onDestroyView();
    }

    public class PromotionBridge extends WebViewBridge {
        PromotionBridge(WebView webView) {
            // The page must address the "promotion" channel to reach getParam and share.
            super("promotion", webView);
        }

        public void getParam(JSONObject request, JsResponder responder) throws JSONException {
            // The page receives {"param": promotionParam}, which is "" when no push parameter was
            // set.
            responder.finish(new JSONObject().put("param", promotionParam));
        }

        /** {"title": ..., "url": ...} shared to WhatsApp. */
        public void share(JSONObject request, JsResponder responder) {
            NewsItem item = NewsItem.create();
            item.title = request.optString("title");
            item.shareUrl = request.optString("url");
            // Missing fields become empty strings through optString. No answer is sent to the page
            // through the responder.
            socialPresenter.shareToWhatsApp(item);
        }
    }
}
