/*
 * Click listener for banners. Kinds 0 to 3 pick the index in the BookMall's list whose entry is
 * cast to Banner and passed to the handler's onBannerClick.
 */
package unnamed;

import android.view.View;

import com.galvadex.audiofun.data.model.Banner;
import com.galvadex.audiofun.data.model.BookMall;

import app.adapter.BannerClickHandler;

public final class BannerClickListener implements View.OnClickListener {
    public final int kind;
    public final Object listener;
    public final Object bookMall;

    public BannerClickListener(int kind, Object listener, Object bookMall) {
        this.kind = kind;
        this.listener = listener;
        this.bookMall = bookMall;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                ((BannerClickHandler) this.listener).onBannerClick((Banner) ((BookMall) this.bookMall).getList().get(0));
                return;
            case 1:
                ((BannerClickHandler) this.listener).onBannerClick((Banner) ((BookMall) this.bookMall).getList().get(1));
                return;
            case 2:
                ((BannerClickHandler) this.listener).onBannerClick((Banner) ((BookMall) this.bookMall).getList().get(2));
                return;
            case 3:
                ((BannerClickHandler) this.listener).onBannerClick((Banner) ((BookMall) this.bookMall).getList().get(3));
                return;
            default:
                // Kinds outside 0 to 3 throw NullPointerException.
                throw null;
        }
    }
}
