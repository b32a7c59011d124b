/*
 * Displays a web page inside the app, with the title and URL taken from the titleStr and webUrl
 * extras.
 */
package lvyou.yxh.com.mylvyou.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import lvyou.yxh.com.mylvyou.R;

/**
 * 说明网页: 标题titleStr, 加载webUrl
 */
public class ExplainActivity extends MbaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        // Both values are read from getExtras, so the launching Intent must supply extras or this
        // throws.
        titletxt.setText(getIntent().getExtras().getString("titleStr"));
        imgno.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.explain_web);
        // 链接在本页面内打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getExtras().getString("webUrl"));
    }
}
