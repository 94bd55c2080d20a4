/*
 * Creates each service lazily, keeps it in a private field and hands back that same instance on
 * later calls. The OkHttp client is built over the session store and shared by all three Retrofit
 * services: book and feedback go to one host, stats reports to another. Repositories are assembled
 * on each call from the cached book service, database and session store.
 */
package app.network

import android.content.Context
import androidx.room.Room
import app.billing.repo.BookRepository
import app.billing.repo.CoroutinesDispatcherProvider
import app.billing.repo.UserRepository
import app.book.db.BookLocalSource
import app.book.db.UserSessionStore
import app.data.remote.book.BookRemoteSource
import app.util2.PrefsStore
import com.galvadex.audiofun.data.source.local.TeaDatabase
import d0.a.a.repository.api.BookApi
import d0.a.a.repository.api.FeedbackApi
import d0.a.a.repository.api.StatReportApi
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Builds the app's services once per process: OkHttp, Retrofit on the hosts PrefsStore holds,
 * the Room database and the repositories over them.
 */
object NetworkModule {

    /**
     * Main, Default and IO dispatchers, created with the object and handed to UserRepository.
     */
    val dispatcherProvider = CoroutinesDispatcherProvider(Dispatchers.Main, Dispatchers.Default, Dispatchers.IO)

    /**
     * Each field stays null until its provide method first runs, then holds that one instance for
     * the rest of the process.
     */
    private var userSessionStore: UserSessionStore? = null
    private var okHttpClient: OkHttpClient? = null
    private var bookApi: BookApi? = null
    private var feedbackApi: FeedbackApi? = null
    private var statReportApi: StatReportApi? = null
    private var database: TeaDatabase? = null

    /**
     * Keeps the application context rather than the caller's, since the store lives as long as the
     * process.
     */
    @Synchronized
    fun provideUserSessionStore(context: Context): UserSessionStore =
        userSessionStore ?: UserSessionStore(context.applicationContext).also { userSessionStore = it }

    /**
     * Every request carries the session's token as `x-token` when one is held. Server certificates are
     * checked against the platform's trust store, as OkHttp does by default.
     */
    @Synchronized
    fun provideOkHttpClient(context: Context): OkHttpClient {
        okHttpClient?.let { return it }
        val sessionStore = provideUserSessionStore(context)
        return OkHttpClient.Builder()
            .addInterceptor { chain ->
                val builder = chain.request().newBuilder()
                // Read on each request rather than when the client is built, so a token set on the
                // store later applies from the next request on.
                val token = sessionStore.token
                // A null or empty token sends the request without the header.
                if (!token.isNullOrEmpty()) {
                    builder.header("x-token", token)
                }
                chain.proceed(builder.build())
            }
            .build()
            .also { okHttpClient = it }
    }

    /**
     * Builds a fresh Retrofit on each call; only the caching in the provide methods below makes it
     * run once per API.
     */
    private fun retrofit(context: Context, baseUrl: String): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(provideOkHttpClient(context))
            .addConverterFactory(o0.i0.a.a.a())
            .build()

    /**
     * The base URL is read from PrefsStore on the first call only; a later change there does not
     * reach the cached service.
     */
    @Synchronized
    fun provideBookService(context: Context): BookApi =
        bookApi ?: retrofit(context, PrefsStore.realServiceApi).create(BookApi::class.java).also { bookApi = it }

    @Synchronized
    fun provideFeedbackService(context: Context): FeedbackApi =
        feedbackApi ?: retrofit(context, PrefsStore.realServiceApi).create(FeedbackApi::class.java).also { feedbackApi = it }

    /** The stats report API, on the report host. */
    @Synchronized
    fun provideStatReportService(context: Context): StatReportApi =
        statReportApi ?: retrofit(context, PrefsStore.realReportServiceApi).create(StatReportApi::class.java).also { statReportApi = it }

    /**
     * Room throws when a query runs on the main thread unless allowMainThreadQueries is set, so
     * callers of this database may query from the main thread.
     */
    @Synchronized
    fun provideDatabase(context: Context): TeaDatabase =
        database ?: Room.databaseBuilder(context.applicationContext, TeaDatabase::class.java, "tea.db")
            .allowMainThreadQueries()
            .build()
            .also { database = it }

    /**
     * Not synchronized: each call wraps the cached BookApi in a new BookRemoteSource before
     * handing it to UserRepository.getInstance.
     */
    fun provideUserStore(context: Context): UserRepository =
        UserRepository.getInstance(
            provideUserSessionStore(context),
            BookRemoteSource(provideBookService(context)),
            dispatcherProvider
        )

    /**
     * BookLocalSource gets the record, app and chapter DAOs of the one cached database.
     */
    fun provideRepository(context: Context): BookRepository {
        val db = provideDatabase(context)
        return BookRepository.getInstance(
            BookRemoteSource(provideBookService(context)),
            BookLocalSource.getInstance(db.getRecordDao(), db.getAppDao(), db.getChapterDao())
        )
    }
}
