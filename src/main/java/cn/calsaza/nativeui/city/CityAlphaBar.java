/*
 * Draws a vertical letter index and turns a finger's vertical position on it into a letter.
 * updateBar must run before touches mean anything: it stores the letters, fills the list and,
 * after the next layout, derives one row's height from the measured list height.
 * dispatchTouchEvent then divides the touch y by that height and reports each newly entered row to
 * the OnCityAlphaBarTouchListener.
 */
package cn.calsaza.nativeui.city;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import cn.calsaza.R;

import java.util.List;

/**
 * 介绍：自定义字母排序的UI
 */

public class CityAlphaBar extends RelativeLayout {

    /**
     * 字母索引列表视图
     */
    private RecyclerView mAlphabetRecycler;

    /**
     * 字母索引列表的适配器
     */
    private AlphabetAdapter mAlphabetAdapter;

    /**
     * 字母排序的Touch事件接口
     */
    private OnCityAlphaBarTouchListener mListener;

    private List<String> mAlphabet;

    /**
     * Number of letters in mAlphabet; touches map only to indexes below it, so while it is 0,
     * before updateBar runs, nothing is reported.
     */
    private int mAlphaCount = 0;

    /**
     * Pixel height of one letter row, 0 until the first layout after updateBar.
     */
    private double mItemHeight = 0;

    /**
     * Index last reported, so a letter is reported once per row entered rather than on every move
     * event.
     */
    private int mOldPosition = 0;

    public CityAlphaBar(Context context) {
        super(context);
        initView();
    }

    public CityAlphaBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CityAlphaBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_city_alpha_bar, this);

        mAlphabetRecycler = view.findViewById(R.id.recycler_alphabet);
        mAlphabetRecycler.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));

        mAlphabetAdapter = new AlphabetAdapter(getContext());
        mAlphabetAdapter.setOnAlphaClickListener(new AlphabetAdapter.OnAlphaClickListener() {
            @Override
            public void onAlphaClick(int position, String alpha) {
                if (null != mListener) {
                    mListener.onCityAlphaBarTouch(position, alpha);
                }
            }
        });

        mAlphabetRecycler.setAdapter(mAlphabetAdapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        double y = ev.getY();

        // Casting truncates toward zero: with a 520 px list of 26 letters each row is 20 px, so y
        // 45 gives index 2, and y -5, just above the top, gives 0.
        int position = (int) (y / mItemHeight);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture reports the letter under the finger at once, so a tap reports it
                // too, even when it is the previous gesture's letter.
                mOldPosition = -1;
            case MotionEvent.ACTION_MOVE:
                if (mOldPosition == position) {
                    return true;
                }

                if (null == mListener) {
                    return true;
                }

                if (position >= 0 && position < mAlphaCount) {
                    String alphabet = mAlphabet.get(position);

                    mOldPosition = position;

                    mListener.onCityAlphaBarTouch(position, alphabet);
                }

                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }

        // Returning true for every action keeps the whole gesture, including moves that leave the
        // bar, on this view.
        return true;
    }

    public void updateBar(List<String> alphabet) {
        mAlphabet = alphabet;
        mAlphabetAdapter.refresh(mAlphabet);

        mAlphaCount = alphabet.size();

        mAlphabetRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after layout, because the height is 0 before measuring; the listener
                // removes itself, so later size changes leave mItemHeight as first computed.
                int height = mAlphabetRecycler.getMeasuredHeight();

                mItemHeight = height / (double) mAlphaCount;

                mAlphabetRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public void setCityAlphaBarTouchListener(OnCityAlphaBarTouchListener touchListener) {
        mListener = touchListener;
    }

    interface OnCityAlphaBarTouchListener {
        void onCityAlphaBarTouch(int position, String alpha);
    }
}
