/*
 * Wires the app's shared objects for Hilt: one Room database from which every DAO is taken, one
 * Gson, and two separate OkHttp/Retrofit stacks, one for the licence server and one for
 * OpenRouter, kept apart by the @Named qualifiers "license" and "openrouter". Each base URL is
 * read when its Retrofit singleton is first created, so a system property must be set before that
 * to override the BuildConfig value. A process-wide coroutine scope runs on Dispatchers.Default,
 * and SttProvider is bound to the cascading implementation.
 */
package com.restaurant.whatsappai.di

import android.content.Context
import androidx.room.Room
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.restaurant.whatsappai.BuildConfig
import com.restaurant.whatsappai.ai.OpenRouterApi
import com.restaurant.whatsappai.data.dao.AppSettingsDao
import com.restaurant.whatsappai.data.dao.AwaySentLogDao
import com.restaurant.whatsappai.data.dao.BusinessHoursDao
import com.restaurant.whatsappai.data.dao.ChatMessageDao
import com.restaurant.whatsappai.data.dao.ChatSummaryDao
import com.restaurant.whatsappai.data.dao.ConversationStateDao
import com.restaurant.whatsappai.data.dao.DealDao
import com.restaurant.whatsappai.data.dao.ExcludedContactDao
import com.restaurant.whatsappai.data.dao.InventoryDao
import com.restaurant.whatsappai.data.dao.MergeBufferDao
import com.restaurant.whatsappai.data.dao.OrderDao
import com.restaurant.whatsappai.data.dao.PendingAiRequestDao
import com.restaurant.whatsappai.data.dao.PendingReplyDao
import com.restaurant.whatsappai.data.db.AppDatabase
import com.restaurant.whatsappai.data.db.DatabaseMigrations
import com.restaurant.whatsappai.license.LicenseApi
import com.restaurant.whatsappai.media.CascadingSttProvider
import com.restaurant.whatsappai.media.SttProvider
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A Kotlin object, so its provider functions run on one instance; the Java factory reaches them
 * through AppModule.INSTANCE.
 */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    /**
     * The licence server. The JVM system property, when set, points runs and tests at a server on
     * this machine.
     */
    fun licenseBaseUrl(): String = System.getProperty("whatsappai.licenseBaseUrl") ?: BuildConfig.LICENSE_BASE_URL

    /**
     * Same override pattern as licenseBaseUrl with its own property name; any trailing slash is
     * normalised later in retrofit().
     */
    fun openRouterBaseUrl(): String = System.getProperty("whatsappai.openRouterBaseUrl") ?: BuildConfig.OPENROUTER_BASE_URL

    /**
     * Upgrades from 19 and 20 go through DatabaseMigrations; other old versions have no path.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "restaurant_whatsapp_ai.db")
            .addMigrations(*DatabaseMigrations.ALL)
            .build()

    /**
     * The DAO providers are unscoped, so each injection calls the database accessor again; they
     * all go through the one singleton database.
     */
    @Provides
    fun provideAppSettingsDao(db: AppDatabase): AppSettingsDao = db.appSettingsDao()

    @Provides
    fun provideChatMessageDao(db: AppDatabase): ChatMessageDao = db.chatMessageDao()

    @Provides
    fun providePendingAiRequestDao(db: AppDatabase): PendingAiRequestDao = db.pendingAiRequestDao()

    @Provides
    fun provideConversationStateDao(db: AppDatabase): ConversationStateDao = db.conversationStateDao()

    @Provides
    fun provideExcludedContactDao(db: AppDatabase): ExcludedContactDao = db.excludedContactDao()

    @Provides
    fun provideInventoryDao(db: AppDatabase): InventoryDao = db.inventoryDao()

    @Provides
    fun provideOrderDao(db: AppDatabase): OrderDao = db.orderDao()

    @Provides
    fun provideBusinessHoursDao(db: AppDatabase): BusinessHoursDao = db.businessHoursDao()

    @Provides
    fun provideAwaySentLogDao(db: AppDatabase): AwaySentLogDao = db.awaySentLogDao()

    @Provides
    fun provideMergeBufferDao(db: AppDatabase): MergeBufferDao = db.mergeBufferDao()

    @Provides
    fun provideChatSummaryDao(db: AppDatabase): ChatSummaryDao = db.chatSummaryDao()

    @Provides
    fun provideDealDao(db: AppDatabase): DealDao = db.dealDao()

    @Provides
    fun providePendingReplyDao(db: AppDatabase): PendingReplyDao = db.pendingReplyDao()

    /**
     * One scope for the whole process; a failed child does not cancel the others.
     */
    @Provides
    @Singleton
    fun provideApplicationScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Plain Gson with default settings, shared by both Retrofit converters, so JSON keys match
     * field names as written unless the model classes annotate them.
     */
    @Provides
    @Singleton
    fun provideGson(): Gson = GsonBuilder().create()

    /**
     * Kept separate from the OpenRouter client so licence calls keep short timeouts (10 s to
     * connect, 15 s each to read and write) instead of the 60 s ones used for model replies.
     */
    @Provides
    @Singleton
    @Named("license")
    fun provideLicenseOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    @Provides
    @Singleton
    @Named("license")
    fun provideLicenseRetrofit(@Named("license") client: OkHttpClient, gson: Gson): Retrofit =
        retrofit(licenseBaseUrl(), client, gson)

    /**
     * Retrofit turns the LicenseApi interface into a client bound to the licence base URL and the
     * licence timeouts.
     */
    @Provides
    @Singleton
    fun provideLicenseApi(@Named("license") retrofit: Retrofit): LicenseApi = retrofit.create(LicenseApi::class.java)

    /**
     * Longer read timeout: a model reply or a transcription can take a while.
     */
    @Provides
    @Singleton
    @Named("openrouter")
    fun provideOpenRouterOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * Both this Retrofit and its client carry the "openrouter" qualifier, which is how Hilt tells
     * them apart from the licence pair of the same types.
     */
    @Provides
    @Singleton
    @Named("openrouter")
    fun provideOpenRouterRetrofit(@Named("openrouter") client: OkHttpClient, gson: Gson): Retrofit =
        retrofit(openRouterBaseUrl(), client, gson)

    /**
     * Callers inject OpenRouterApi directly and never see the Retrofit or its qualifier.
     */
    @Provides
    @Singleton
    fun provideOpenRouterApi(@Named("openrouter") retrofit: Retrofit): OpenRouterApi =
        retrofit.create(OpenRouterApi::class.java)

    /**
     * Any code asking for SttProvider receives the CascadingSttProvider, held as a singleton
     * through this binding.
     */
    @Provides
    @Singleton
    fun provideSttProvider(provider: CascadingSttProvider): SttProvider = provider

    /**
     * Retrofit needs a base URL ending in "/"; the OpenRouter one has a path and none.
     */
    private fun retrofit(baseUrl: String, client: OkHttpClient, gson: Gson): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl.trimEnd('/') + "/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
}
