/*
 * Stand-in for ConvenientBanner (not served by the registry): a banner of pages on a horizontal
 * RecyclerView that snaps page by page, loops (the data is laid out three times and the position is
 * moved back to the middle copy whenever scrolling settles), turns itself on a Handler, and shows a
 * row of indicator dots. Only the members the app calls.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {
    private List<T> datas = Collections.emptyList();
    private CBViewHolderCreator holderCreator;
    private int[] pageIndicatorId;
    private final ArrayList<ImageView> pointViews = new ArrayList<>();
    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final LinearLayout indicator;
    private final PageAdapter adapter = new PageAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Milliseconds between automatic turns; the layout may set it with an autoTurningTime attribute. */
    private long autoTurningTime = 5000;
    /** Whether the pages go round; the layout may set it with a canLoop attribute. */
    private boolean canLoop = true;
    private boolean turning;
    private boolean canTurn;
    /** Adapter position of the page shown. */
    private int current;
    private int lastSelected = -1;
    private OnPageChangeListener onPageChangeListener;
    private OnItemClickListener onItemClickListener;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) return;
            int count = adapter.getItemCount();
            if (count > 1) {
                moveToMiddleCopy();
                int next = current + 1 < count ? current + 1 : 0;
                showPage(next, next != 0);
            }
            handler.postDelayed(this, autoTurningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("autoTurningTime".equals(name)) {
                    autoTurningTime = attrs.getAttributeIntValue(i, (int) autoTurningTime);
                } else if ("canLoop".equals(name)) {
                    canLoop = attrs.getAttributeBooleanValue(i, canLoop);
                }
            }
        }
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        pager.setAdapter(adapter);
        snapHelper.attachToRecyclerView(pager);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snap = snapHelper.findSnapView(layoutManager);
                    if (snap != null) {
                        current = layoutManager.getPosition(snap);
                    }
                    moveToMiddleCopy();
                    pageShown();
                }
                if (onPageChangeListener != null) {
                    onPageChangeListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        indicator.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (10 * context.getResources().getDisplayMetrics().density);
        addView(indicator, lp);
    }

    /** Shows one page for each entry of datas, each made by holderCreator. */
    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas;
        adapter.notifyDataSetChanged();
        if (pageIndicatorId != null) {
            setPageIndicator(pageIndicatorId);
        }
        lastSelected = -1;
        showPage(looping() ? datas.size() : 0, false);
        return this;
    }

    /** One dot per page: the first drawable for the other pages, the second for the page shown. */
    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorId) {
        this.pageIndicatorId = pageIndicatorId;
        indicator.removeAllViews();
        pointViews.clear();
        for (int i = 0; i < datas.size(); i++) {
            ImageView point = new ImageView(getContext());
            point.setPadding(5, 0, 5, 0);
            indicator.addView(point);
            pointViews.add(point);
        }
        updateIndicator();
        return this;
    }

    public boolean isTurning() {
        return turning;
    }

    public ConvenientBanner<T> startTurning() {
        return startTurning(autoTurningTime);
    }

    /** Turns to the next page every autoTurningTime milliseconds until {@link #stopTurning()}. */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        if (autoTurningTime < 0) return this;
        if (turning) {
            stopTurning();
        }
        canTurn = true;
        this.autoTurningTime = autoTurningTime;
        turning = true;
        handler.postDelayed(turnTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnTask);
    }

    public ConvenientBanner<T> setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /** Index into the data of the page shown. */
    public int getCurrentItem() {
        return datas.isEmpty() ? 0 : current % datas.size();
    }

    /** Shows the page of data index position. */
    public ConvenientBanner<T> setCurrentItem(int position, boolean smoothScroll) {
        showPage(looping() ? datas.size() + position : position, smoothScroll);
        return this;
    }

    // A touch holds the turning; lifting the finger resumes it.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (canTurn) stopTurning();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (canTurn) startTurning(autoTurningTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean looping() {
        return canLoop && datas.size() > 1;
    }

    private void showPage(int position, boolean smooth) {
        current = position;
        if (smooth) {
            pager.smoothScrollToPosition(position);
        } else {
            pager.scrollToPosition(position);
        }
        pageShown();
    }

    // Keeps the position in the middle copy of the data, so the pages can go on either way.
    private void moveToMiddleCopy() {
        if (!looping()) return;
        int size = datas.size();
        if (current < size || current >= 2 * size) {
            current = size + current % size;
            pager.scrollToPosition(current);
        }
    }

    private void pageShown() {
        updateIndicator();
        int index = getCurrentItem();
        if (index != lastSelected && !datas.isEmpty()) {
            lastSelected = index;
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(index);
            }
        }
    }

    private void updateIndicator() {
        if (pageIndicatorId == null) return;
        int index = getCurrentItem();
        for (int i = 0; i < pointViews.size(); i++) {
            pointViews.get(i).setImageResource(pageIndicatorId[i == index ? 1 : 0]);
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<Holder<T>> {
        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Holder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(holderCreator.getLayoutId(), parent, false);
            return (Holder<T>) holderCreator.createHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder<T> holder, int position) {
            holder.updateUI(datas.get(position % datas.size()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int at = holder.getBindingAdapterPosition();
                    if (onItemClickListener != null && at != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(at % datas.size());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return looping() ? datas.size() * 3 : datas.size();
        }
    }
}
