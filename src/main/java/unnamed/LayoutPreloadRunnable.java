package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import d0.e.a.c.a.g.b;

/**
 * Kind 0 handles a linear layout and kind 1 a staggered grid. When the last laid-out position is
 * not the final item, b_3 is set to true.
 */
public final class LayoutPreloadRunnable implements Runnable {
    public final int kind;
    public final Object adapter;
    public final Object layoutManager;

    public LayoutPreloadRunnable(int kind, Object adapter, Object layoutManager) {
        this.kind = kind;
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void run() {
        // -1 stands for no visible item. With zero items, lastPosition + 1 is 0, which matches a
        // count of 0.
        int lastPosition = -1;
        int fillsList = 0;
        View lastView;
        switch (this.kind) {
            case 0:
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.layoutManager;
                lastView = linearLayoutManager.a(linearLayoutManager.d() - 1, -1, true, false);
                if (lastView != null) {
                    lastPosition = linearLayoutManager.i(lastView);
                }
                // For example, a last position of 9 matches an f.b() of 10. The second condition
                // must also hold for the list to count as filled.
                if (lastPosition + 1 == ((b) this.adapter).f.b() && linearLayoutManager.t() == 0) {
                    fillsList = 1;
                }
                // b_3 is only ever set to true here and never reset.
                if (fillsList == 0) {
                    ((b) this.adapter).b_3 = true;
                    return;
                }
                return;
            case 1:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) this.layoutManager;
                int spanCount = staggeredGridLayoutManager.s;
                int[] positions = new int[spanCount];
                if (positions.length < spanCount) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("Provided int[]'s size must be more than or equal to span count. Expected:");
                    stringBuilder.append(staggeredGridLayoutManager.s);
                    stringBuilder.append(", array size:");
                    stringBuilder.append(positions.length);
                    throw new IllegalArgumentException(stringBuilder.toString());
                }
                // Each span contributes one position to the array.
                for (int index = 0; index < staggeredGridLayoutManager.s; index++) {
                    StaggeredGridLayoutManager.c span = staggeredGridLayoutManager.t[index];
                    positions[index] = span.this$0.z ? span.b(0, span.a.size(), true) : span.b(span.a.size() - 1, -1, true);
                }
                // largest position reported by the spans
                if (positions.length != 0) {
                    for (int position : positions) {
                        if (position > lastPosition) {
                            lastPosition = position;
                        }
                    }
                }
                // Unlike the linear case, only the position is compared. For example, a maximum of
                // 4 with an f.b() of 5 leaves b_3 unchanged.
                if (lastPosition + 1 != ((b) this.adapter).f.b()) {
                    ((b) this.adapter).b_3 = true;
                    return;
                }
                return;
            default:
                // Any other kind throws NullPointerException.
                throw null;
        }
    }
}
