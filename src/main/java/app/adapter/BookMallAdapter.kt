/*
 * Binds a list of BookMall sections to one of five layouts, chosen by each section's itemType: a
 * banner carousel, a two-column grid, a vertical book list, a featured book with its comments plus
 * a three-column grid of more books, and a four-image strip. The convert overload that takes
 * payloads handles partial refreshes: it starts or stops the carousel, or rebinds a section when
 * an AudioInfo arrives. Both that path and the plain convert end in bindMall. Nested lists get new
 * adapters on every bind but get their spacing decorations only once, because holders are
 * recycled. Exposure and click events go to AppsFlyer and to StatUtil under the key tc2.
 */
package app.adapter

import android.support.v4.media.session.MediaSessionCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.reader.scroll.VisibleRangeListener
import app.ui.decor.GridSpacingDecoration
import app.ui.decor.GridSpacingDecoration2
import app.ui.decor.StartSpacingDecoration
import app.util2.StatUtil
import app.glide.ext.RoundCornerTransform
import app.util2.AppLogger
import app.adapter.holder.BannerViewHolderFactory
import app.player.AudioServiceManager
import app.viewmodel.player.model.AudioInfo
import com.appsflyer.AppsFlyerLib
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Banner
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.data.model.BookMall
import com.galvadex.audiofun.ui.activity.AudioReadActivity
import com.galvadex.audiofun.ui.activity.TxtBookDetailActivity
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.util.Collections

class BookMallAdapter(dataSet: MutableList<BookMall>) :
   BaseMultiItemQuickAdapter<BookMall, BaseViewHolder>(dataSet) {

   /**
    * Corner radius for the style 4 featured cover. It is read once from MediaSessionCompat.a with
    * the adapter's context and 6, then reused on every bind.
    */
   private val cornerRadius: Int by lazy {
      MediaSessionCompat.a(context, 6)
   }

   /**
    * Start spacing for the style 4 comment list's StartSpacingDecoration; like cornerRadius, it is
    * computed lazily and only once.
    */
   private val itemSpacing: Int by lazy {
      MediaSessionCompat.a(context, 10)
   }

   /**
    * Each item type is paired with its layout here, so a BookMall's itemType decides both the
    * layout its holder inflates and the branch of bindMall that fills it.
    */
   init {
      addItemType(BOOK_MALL_BASE, R.layout.item_book_stone_style_1)
      addItemType(BOOK_MALL_STYLE_2, R.layout.item_book_stone_style_2)
      addItemType(BOOK_MALL_STYLE_3, R.layout.item_book_stone_style_3)
      addItemType(BOOK_MALL_STYLE_4, R.layout.item_book_stone_style_4)
      addItemType(BOOK_MALL_STYLE_5, R.layout.item_book_stone_style_5)
   }

   // 支持局部刷新
   override fun convert(
      helper: BaseViewHolder,
      mall: BookMall,
      payloads: List<Any>
   ) {
      // Only a non-empty payload list is inspected; the base call at the end still runs unless an
      // AudioInfo rebind returned first.
      if (payloads.isNotEmpty()) {

         // Because forEach is inline, the return below leaves convert itself, not just this
         // lambda. The first AudioInfo payload on a non-banner section rebinds the whole section
         // and skips the remaining payloads and the super call.
         payloads.forEach { payload ->
            if (mall.itemType != BOOK_MALL_BASE && payload is AudioInfo) {
               bindMall(helper, mall)
               return
            }

            // For the banner section, a payload of true starts the carousel and any other payload,
            // including false or an AudioInfo, stops it; when there are several payloads, the last
            // one decides.
            if (mall.itemType == BOOK_MALL_BASE) {
               val banner = helper.getView<ConvenientBanner<Banner>>(R.id.banner)
               if (payload == true) {
                  banner.startTurning()
               } else {
                  banner.stopTurning()
               }
            }

         }
      }
      super.convert(helper, mall, payloads)
   }

   /**
    * Full binds and AudioInfo refreshes share bindMall, so an audio change redraws a section
    * exactly as a fresh bind would, play-button states included.
    */
   override fun convert(helper: BaseViewHolder, mall: BookMall) {
      bindMall(helper, mall)
   }

   private fun bindMall(helper: BaseViewHolder, mall: BookMall) {
      when (mall.itemType) {
         // 轮播
         BOOK_MALL_BASE -> {
            helper.setText(R.id.mBookStoneItemTitle, mall.name)
            val banner = helper.getView<ConvenientBanner<Banner>>(R.id.banner)
            // A new page-change listener tied to this mall and this banner is created on each
            // bind, so a recycled holder gets one for its current section.
            val mallPageChangeListener = BannerPageChangeListener(this, mall, banner)
            banner.setOnPageChangeListener(mallPageChangeListener)

            banner.setPages(
               BannerViewHolderFactory()
               , mall.list
            )
            banner.setPageIndicator(
               intArrayOf(
                  R.drawable.ic_page_indicator,
                  R.drawable.ic_page_indicator_focused
               )
            )
            // The carousel starts only when autoPlay is set and the banner is not already turning.
            // Since autoPlay starts false, the carousel stays still until the owner sets the flag
            // or a true payload arrives.
            if (autoPlay && !banner.isTurning) {
               banner.startTurning()
            }
            // Only the first banner's exposure is logged here. An empty list skips both the jump
            // to page 0 and the log.
            if (mall.list.isNotEmpty()) {
               // show the first page
               banner.setCurrentItem(0, true)
               logBannerExpose(mall.id, mall.list[0])
            }
            val clickListener = BannerClickListener(this, mall)
            banner.setOnItemClickListener(clickListener)
         }
         // 九宫格 1
         BOOK_MALL_STYLE_2 -> {
            helper.setText(R.id.textView20, mall.name)
            val rView = helper.getView<RecyclerView>(R.id.bookList)
            val recycler = rView.apply {
               layoutManager = GridLayoutManager(this@BookMallAdapter.context, 2)
               // The holder's RecyclerView is reused across binds, so the decoration is added only
               // when none exists; adding it on every bind would stack the spacing.
               if (rView.itemDecorationCount == 0) {
                  addItemDecoration(
                     GridSpacingDecoration(
                        MediaSessionCompat.a(this@BookMallAdapter.context, 10), 2, true
                     )
                  )
               }
            }
            // The section's banners are copied into a new list for the grid's adapter, so changes
            // to that adapter's data leave mall.list untouched.
            val bannerAdapter = BannerAdapter(mall.list.toMutableList()).apply {
               setOnItemClickListener(BookMallClickListener(this@BookMallAdapter, this, mall))
            }

            val scrollListener = BannerItemClickListener(
               this,
               bannerAdapter,
               mall
            )

            // 设置监听器
            val visibleListener = VisibleRangeListener(scrollListener)
            recycler.setOnScrollListener(visibleListener)
            recycler.adapter = bannerAdapter
         }
         BOOK_MALL_STYLE_3 -> {
            helper.setText(R.id.textView20, mall.name)
            // The return inside map leaves bindMall. If any entry lacks a book, only the title is
            // updated, and the list keeps the layout manager, adapter and listeners it had before.
            val books = mall.list.map { it.book ?: return }
            val rView = helper.getView<RecyclerView>(R.id.bookList)
            val recycler = rView.apply {
               layoutManager = LinearLayoutManager(this@BookMallAdapter.context)
               // The same one-time decoration guard as in the two-column grid.
               if (rView.itemDecorationCount == 0) {
                  addItemDecoration(
                     GridSpacingDecoration2(
                        MediaSessionCompat.a(this@BookMallAdapter.context, 20),
                        MediaSessionCompat.a(this@BookMallAdapter.context, 16)
                     )
                  )
               }
            }


            // Rows are drawn by NormalBookAdapter, each with its own play button; row taps go to
            // MallGridItemClickListener along with this adapter and the mall.
            val bookAdapter = NormalBookAdapter(books.toMutableList()).apply {
               setOnItemClickListener(MallGridItemClickListener(this@BookMallAdapter, this, mall))
            }
            recycler.setOnScrollListener(
               VisibleRangeListener(MallGridSelectListener(this, bookAdapter, mall))
            )
            recycler.adapter = bookAdapter
         }

         // 单书 无轮播
         BOOK_MALL_STYLE_4 -> {
            helper.setText(R.id.mBookStoneStyle4HeadTitle, mall.name)
            // 第一本推荐
            val cover = helper.getView<ImageView>(R.id.mBookStoneStyle4BookCover)
            // With getOrNull, an empty section skips the let body, and a first entry without a
            // book returns from bindMall. In either case only the header title changes and every
            // other view keeps what the holder showed before.
            val mallBean = mall.list.getOrNull(0)
            mallBean?.let { bean ->
               val book = bean.book ?: return
               val tagView = helper.getView<TextView>(R.id.bookCoverTag)
               Glide.with(cover)
                  .load(book.cover)
                  .apply(
                     bitmapTransform(
                        RoundCornerTransform(
                           cornerRadius, cornerRadius,
                           cornerRadius, cornerRadius
                        )
                     )
                  )
                  .placeholder(R.mipmap.ic_stone_place_holder)
                  .error(R.mipmap.ic_stone_place_holder)
                  .into(cover)
               val tag = book.tagStr
               // TextUtils.isEmpty treats null and an empty string alike, so either one hides the
               // tag with GONE, which also frees its space.
               if (TextUtils.isEmpty(tag)) {
                  tagView.visibility = View.GONE
               } else {
                  tagView.text = tag
                  tagView.visibility = View.VISIBLE
               }

               logBookExpose(mall.id, book)
               val playView =
                  helper.getView<ImageView>(R.id.mBookStoneStyle4BookAudioPlay)
               val audioTag = book.audioTag
               // The play button appears only for audioTag 1. It is selected only when the current
               // media has this book's id and the service reports playing. For example, while
               // media with bookId b7 is playing, b7's button is selected and any other book's
               // button is cleared.
               if (audioTag == 1) {
                  playView.visibility = View.VISIBLE
                  val playInfo = AudioServiceManager.getCurrentMedia()
                  if (playInfo != null && playInfo.bookId == book.bookId) {
                     playView.isSelected = AudioServiceManager.isPlaying()
                  } else {
                     playView.isSelected = false
                  }
               } else {
                  playView.visibility = View.GONE
               }

               // The click listener is attached whatever the button's visibility.
               playView.setOnClickListener(
                  BookPlayClickListener2(book)
               )

               val cmtRecycler =
                  helper.getView<RecyclerView>(R.id.mBookStoneStyle4CommendList)
               if (cmtRecycler.itemDecorationCount == 0) {
                  cmtRecycler.addItemDecoration(StartSpacingDecoration(itemSpacing))
               }

               // The comment adapter is created on every bind, so a recycled holder shows this
               // book's comments.
               // 推荐评论列表
               cmtRecycler.adapter =
                  CommentAdapter(book.cmtList.orEmpty().toMutableList())
                     .apply {
                        setOnItemClickListener(CommentListOpenListener(this@BookMallAdapter, book))
                     }
               cmtRecycler.layoutManager = LinearLayoutManager(
                  context,
                  LinearLayoutManager.HORIZONTAL, false
               )
               // 推荐列表
               if (mall.list.size > 1) {
                  // Entries after the first feed the three-column grid; for example, five entries
                  // give four recommended books. Here an entry without a book is skipped,
                  // while a missing first book only returns.
                  val list = mall.list.subList(1, mall.list.size).mapNotNull {
                     it.book
                  }
                  val recommendRecycler =
                     helper.getView<RecyclerView>(R.id.mBookStoneStyle4RecommendBooks)

                  val recommendAdapter = BookStoneAdapter(list.toMutableList())
                     .apply {
                        setOnItemClickListener(MallListItemClickListener(this@BookMallAdapter, this, mall))

                     }
                  val mScrollListener = VisibleRangeListener(
                     MallListSelectListener(this, recommendAdapter, mall)
                  )
                  recommendRecycler.apply {
                     layoutManager = GridLayoutManager(this@BookMallAdapter.context, 3)
                     if (recommendRecycler.itemDecorationCount == 0) {
                        addItemDecoration(
                           GridSpacingDecoration(
                              MediaSessionCompat.a(this@BookMallAdapter.context, 10),
                              3,
                              false
                           )
                        )
                     }
                     setOnScrollListener(mScrollListener)
                     adapter = recommendAdapter
                  }

               } else {
                  // When the section holds only the featured entry, the recommendation grid's
                  // adapter is cleared, so a recycled holder shows none of another section's
                  // books.
                  helper.getView<RecyclerView>(R.id.mBookStoneStyle4RecommendBooks).adapter = null
               }
               helper.setText(R.id.mBookStoneStyle4BookName, book.title)

               val rating = book.avgScore

               // A null average score is shown as 0.0.
               helper.setText(
                  R.id.mBookStoneStyle4BookScore,
                  rating ?: "0.0"
               )

               helper.setText(R.id.mBookStoneStyle4BookAuthName, book.authorName)
               helper.setText(R.id.mBookStoneStyle4BookCateName, book.catName)
               // Counts the comments, treating a null list as empty; for example, three comments
               // give "3 review".
               helper.setText(
                  R.id.mBookStoneStyle4BookCommendSize,
                  "${book.cmtList.orEmpty().size} review"
               )
               helper.getView<RatingBar>(R.id.mBookStoneStyle4BookRatingBar).rating =
                  book.getRating()
               helper.getView<View>(R.id.mBookStoneStyle4HeadBookLayout).setOnClickListener(
                  MallBookOpenListener(this, mall, book)
               )
            }

         }
         BOOK_MALL_STYLE_5 -> {
            // clickHandler is invoked like a function below, with the tapped Banner.
            val clickHandler = BannerClickHandler(this, mall)
            val book1 =
               helper.getView<ImageView>(R.id.mBookStoneStyle5Image1)
            val book2 =
               helper.getView<ImageView>(R.id.mBookStoneStyle5Image2)
            val book3 =
               helper.getView<ImageView>(R.id.mBookStoneStyle5Image3)
            val book4 =
               helper.getView<ImageView>(R.id.mBookStoneStyle5Image4)
            val imageList = listOf<ImageView>(book1, book2, book3, book4)
            // All four images are hidden first, so a recycled holder shows nothing beyond the
            // current entries. For example, two entries leave images 3 and 4 invisible.
            imageList.forEach { image -> image.visibility = View.INVISIBLE }
            val list = mall.list
            // An empty or null list returns here, leaving all four images hidden and their click
            // listeners untouched by this bind.
            if (list.isNullOrEmpty()) return
            val size = list.size
            // There are exactly four slots, so entries after the fourth are never shown.
            for (index in 0 until 4) {
               val view = imageList[index]
               if (size > index) {
                  view.visibility = View.VISIBLE
                  Glide.with(view.context)
                     .load(list[index].bannerCover)
                     .into(view)
               }
               view.setOnClickListener {
                  clickHandler(list[index])
               }
            }

         }
      }
   }

   /**
    * Type 2 banners are logged by bannerId and all others by bookId. The chosen id goes to
    * AppsFlyer as BookExpose, and to StatUtil.recordBannerExpose under tc2 with a path built from
    * the section id; for example, catId 12 gives tc2_1#12#.
    */
   fun logBannerExpose(catId: String, mallBean: Banner) {
      val bookId = if (mallBean.type == 2) mallBean.bannerId else mallBean.bookId
      AppLogger.error("", "showBannerView-->bookId=${mallBean.bookId}")
      AppsFlyerLib.getInstance().logEvent(
         context,
         "BookExpose",
         Collections.singletonMap<String, Any>("bookid", bookId)
      )
      val key = "tc2"
      StatUtil.recordBannerExpose(key, String.format("tc2_1#%s#", catId), "", "", bookId)
   }

   /**
    * Makes the same two records as logBannerExpose, always keyed by the book's own id.
    */
   fun logBookExpose(subCatId: String, book: Book) {
      AppLogger.error("", "showBannerView-->bookId=${book.bookId}")
      AppsFlyerLib.getInstance().logEvent(
         context,
         "BookExpose",
         Collections.singletonMap<String, Any>("bookid", book.bookId)
      )
      val key = "tc2"
      StatUtil.recordBannerExpose(key, String.format("tc2_1#%s#", subCatId), "", "", book.bookId)
   }


   companion object {

      // item types of the mall sections
      private const val BOOK_MALL_BASE = 1
      private const val BOOK_MALL_STYLE_2 = 2
      private const val BOOK_MALL_STYLE_3 = 3
      private const val BOOK_MALL_STYLE_4 = 4
      private const val BOOK_MALL_STYLE_5 = 5

      /**
       * Receives the adapter as a parameter because it lives in the companion. It logs BookClick
       * to AppsFlyer, then opens the audio player for audioTag 1 or the text detail screen
       * otherwise. Finally it records the path and the click in StatUtil using the same
       * tc2_1#subCatId# string.
       */
      fun onBookClick(
         adapter: BookMallAdapter,
         subCatId: String,
         book: Book
      ) {
         AppsFlyerLib.getInstance().logEvent(
            adapter.context, "BookClick",
            Collections.singletonMap<String, Any>("bookid", book.bookId)
         )

         if (book.audioTag == 1) {
            AudioReadActivity.start(adapter.context, book.bookId)
         } else {
            TxtBookDetailActivity.start(adapter.context, book)
         }
         val format =
            String.format("tc2_1#%s#", subCatId)
         StatUtil.recordBookPath(format)
         StatUtil.recordBookClick("tc2", format, "", "", book.bookId)
      }


   }


   /**
    * Read by bindMall before the carousel starts. Changing it has no effect on banners already
    * bound until they rebind or receive a payload.
    */
   var autoPlay = false
}
