/*
 * Retrofit call for one fixed Aparat user's videos, 50 per page.
 */
package ir.brarizo.app.data.api

import retrofit2.http.GET

interface AparatApi {
    @GET("etc/api/videobyuser/username/Brarizo/perpage/50")
    suspend fun videos(): AparatVideoListDto
}
