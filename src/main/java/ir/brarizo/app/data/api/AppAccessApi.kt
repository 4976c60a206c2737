/*
 * Retrofit declarations for the site's app endpoints. Login and register send request bodies. The
 * session call checks an Authorization value. Article preview listing is the only article call
 * without that header; the premium list, single article, daily feed and assistant calls all
 * require it.
 */
package ir.brarizo.app.data.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Endpoints under the brarizo-app WordPress REST namespace. Callers pass the whole Authorization
 * header value.
 */
interface AppAccessApi {
    @POST("wp-json/brarizo-app/v1/auth/login")
    suspend fun login(@Body request: LoginRequest): SessionDto

    @POST("wp-json/brarizo-app/v1/auth/register")
    suspend fun register(@Body request: RegistrationRequest): RegistrationDto

    /**
     * Returns the same SessionDto type as login, built from an existing Authorization value.
     */
    @GET("wp-json/brarizo-app/v1/auth/session")
    suspend fun session(@Header("Authorization") authorization: String): SessionDto

    /**
     * Pages start at 1 by default, and a null search is left out of the query.
     */
    @GET("wp-json/brarizo-app/v1/articles/preview")
    suspend fun articlePreviews(
        @Query("per_page") perPage: Int = 20,
        @Query("page") page: Int = 1,
        @Query("search") search: String? = null
    ): AppArticleFeedDto

    /**
     * Uses the same paging and search parameters as the preview listing, plus the caller's header.
     */
    @GET("wp-json/brarizo-app/v1/articles")
    suspend fun premiumArticles(
        @Header("Authorization") authorization: String,
        @Query("per_page") perPage: Int = 20,
        @Query("page") page: Int = 1,
        @Query("search") search: String? = null
    ): AppArticleFeedDto

    /**
     * Returns one content entry, not a feed wrapper.
     */
    @GET("wp-json/brarizo-app/v1/articles/{id}")
    suspend fun premiumArticle(
        @Header("Authorization") authorization: String,
        @Path("id") id: Long
    ): WordPressContentDto

    @GET("wp-json/brarizo-app/v1/daily-feed")
    suspend fun dailyFeed(@Header("Authorization") authorization: String): AppArticleFeedDto

    /**
     * Sends the new message with the earlier conversation turns.
     */
    @POST("wp-json/brarizo-app/v1/assistant")
    suspend fun assistantReply(
        @Header("Authorization") authorization: String,
        @Body request: AssistantRequest
    ): AssistantReplyDto
}
