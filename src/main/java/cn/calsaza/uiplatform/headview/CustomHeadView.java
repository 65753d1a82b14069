/*
 * Builds a pull-to-refresh header in code and lets XRefreshView drive it through three callbacks:
 * onPull while the user drags, onRefreshing once a refresh starts, and onRefreshFinished when it
 * ends. Each callback sets both the spinner's visibility and the hint text, so the header shows
 * the state of the latest callback.
 */
package cn.calsaza.uiplatform.headview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.dornetro.portal.R;

/**
 * The pull-to-refresh header of the page screens: a spinner while refreshing, and a hint that
 * says whether letting go will refresh.
 */
public class CustomHeadView extends LinearLayout implements XRefreshView.RefreshHeader {
    private final ProgressBar progressBar;
    private final TextView hintView;

    public CustomHeadView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Twelve density-independent pixels in pixels; at density 2.0 this is 24 px, used around
        // the header and between spinner and hint.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // Hidden until onRefreshing, so a header that is only pulled shows the hint alone.
        progressBar.setVisibility(GONE);
        addView(progressBar);
        hintView = new TextView(context);
        hintView.setPadding(padding, 0, 0, 0);
        hintView.setText(R.string.refresh_pull);
        addView(hintView);
    }

    @Override
    public void onPull(float fraction) {
        progressBar.setVisibility(GONE);
        // At 1 or above (e.g. 1.2) the release hint shows, and below it (e.g. 0.7) the pull hint
        // shows.
        hintView.setText(fraction >= 1 ? R.string.refresh_release : R.string.refresh_pull);
    }

    @Override
    public void onRefreshing() {
        progressBar.setVisibility(VISIBLE);
        hintView.setText(R.string.refresh_refreshing);
    }

    @Override
    public void onRefreshFinished() {
        progressBar.setVisibility(GONE);
        hintView.setText(R.string.refresh_finished);
    }
}
