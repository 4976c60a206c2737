/*
 * Declares Retrofit suspend calls that read a WordPress site's REST routes. They cover paged post
 * and research lists with optional search, single items by id, and custom video and podcast lists.
 * Post and research calls return WordPressContentDto and request embedded related data by default
 * with _embed=1.
 */
package ir.brarizo.app.data.api

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface WordPressApi {
    @GET("wp-json/wp/v2/posts")
    suspend fun posts(@Query("per_page") perPage: Int = 20, @Query("page") page: Int = 1, @Query("categories") categories: String? = null, @Query("search") search: String? = null, @Query("_embed") embed: Int = 1): List<WordPressContentDto>
    @GET("wp-json/wp/v2/posts/{id}")
    suspend fun postById(@Path("id") id: Long, @Query("_embed") embed: Int = 1): WordPressContentDto
    @GET("wp-json/wp/v2/research")
    suspend fun research(@Query("per_page") perPage: Int = 20, @Query("page") page: Int = 1, @Query("search") search: String? = null, @Query("_embed") embed: Int = 1): List<WordPressContentDto>
    @GET("wp-json/wp/v2/research/{id}")
    suspend fun researchById(@Path("id") id: Long, @Query("_embed") embed: Int = 1): WordPressContentDto
    /**
     * The timestamp default is evaluated on every call, so each request gets a new query value;
     * together with the no-cache header, this keeps cached video lists from being reused.
     */
    @GET("wp-json/brarizo-media/v1/videos")
    @Headers("Cache-Control: no-cache")
    suspend fun videos(
        @Query("per_page") perPage: Int = 100,
        @Query("_brarizo_app_t") cacheBust: Long = System.currentTimeMillis()
    ): List<BrarizoVideoDto>

    @GET("wp-json/brarizo-media/v1/podcasts")
    suspend fun podcasts(
        @Query("per_page") perPage: Int = 30
    ): List<BrarizoPodcastDto>
}
