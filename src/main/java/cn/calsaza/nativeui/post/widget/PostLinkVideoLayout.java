/*
 * Shows a video given by link inside a WebView by wrapping the link in an iframe and loading it as
 * an inline HTML page. setVideoLink builds the iframe with parseHtml and keeps it in mIFrameLink.
 * The WebViewClient reloads that markup whenever the page tries to navigate, so the view stays on
 * the embedded player. A delete icon reports taps to the listener set by setOnDeleteVideoListener.
 */
package cn.calsaza.nativeui.post.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.calsaza.R;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

@SuppressLint("SetJavaScriptEnabled")
public class PostLinkVideoLayout extends RelativeLayout {

    private final String TAG = PostLinkVideoLayout.class.getSimpleName();
    private String mVideoLink = "";
    private WebView mLinkVideoWebView;
    /**
     * Iframe markup from the last setVideoLink; null until that is first called.
     */
    private String mIFrameLink;

    interface OnDeleteVideoListener {
        void onDelete(View rootView);
    }

    private OnDeleteVideoListener onDeleteVideoListener;

    public String getVideoLink() {
        return mVideoLink;
    }

    public PostLinkVideoLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_post_link_video, this);
        ImageView deleteVideoIV = rootView.findViewById(R.id.iv_delete_video);
        // The listener must be set before the icon is tapped; it receives this layout, which
        // inflate returns as the root.
        deleteVideoIV.setOnClickListener(v -> onDeleteVideoListener.onDelete(rootView));

        // 初始化WebView
        mLinkVideoWebView = findViewById(R.id.link_video_webview);
        mLinkVideoWebView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
        WebSettings webSettings = mLinkVideoWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT >= 21) {//兼容Android 5.0
            // 0：允许混合内容
            webSettings.setMixedContentMode(0);
        }

        mLinkVideoWebView.setWebViewClient(new WebViewClient() {

            // Returning true cancels the navigation; the view reloads the stored iframe page
            // instead of following the URL.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                int height = view.getView().getHeight();
                String data =  "<html><body>"+mIFrameLink+"</body></html>";
                view.loadData(data, "text/html", null);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e(TAG, "正在加载网页");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e(TAG, "网页加载完成");
            }

        });
    }

    public void setVideoLink(String videoLink) {
        mVideoLink = videoLink;
        // The markup is kept so the navigation handler can reload the same player later.
        mIFrameLink = parseHtml(videoLink);
        String data =  "<html><body>"+mIFrameLink+"</body></html>";
        mLinkVideoWebView.loadData(data, "text/html", null);
    }

    /**
     * Jsoup parses the fixed template, writes the link into every iframe's src attribute, escaped
     * as an attribute value, and toString returns the resulting iframe markup.
     */
    private String parseHtml(String videoLink) {
        final String frameContent = "<iframe frameborder=\"0\" width=\"100%\" height=\"100%\" src=\"\" allowfullscreen></iframe>";

        Document document = Jsoup.parse(frameContent);  //将html文档信息转为Document文档
        Elements iframeElements = document.getElementsByTag("iframe");
        iframeElements.attr("src", videoLink);

        Log.e(TAG, "element:" + iframeElements.toString());
        return iframeElements.toString();
    }

    public void setOnDeleteVideoListener(OnDeleteVideoListener onDeleteVideoListener) {
        this.onDeleteVideoListener = onDeleteVideoListener;
    }

}
