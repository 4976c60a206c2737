package ir.brarizo.app

import android.content.Context
import androidx.room.Room
import ir.brarizo.app.data.api.AparatApi
import ir.brarizo.app.data.api.AppAccessApi
import ir.brarizo.app.data.api.WordPressApi
import ir.brarizo.app.data.db.BrarizoDatabase
import ir.brarizo.app.data.membership.MembershipRepository
import ir.brarizo.app.data.repository.AssistantRepository
import ir.brarizo.app.data.repository.ContentRepository
import ir.brarizo.app.data.settings.SettingsRepository
import ir.brarizo.app.ui.BrarizoViewModelFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's shared objects, built once by BrarizoApplication. The site and Aparat addresses are read
 * from the system properties brarizo.siteUrl and brarizo.aparatUrl and default to the real hosts.
 */
class AppContainer(context: Context) {
    private val site = retrofit(System.getProperty("brarizo.siteUrl", "https://brarizo.ir/"))
    private val aparat = retrofit(System.getProperty("brarizo.aparatUrl", "https://www.aparat.com/"))
    private val appAccessApi = site.create(AppAccessApi::class.java)
    private val database = Room.databaseBuilder(context, BrarizoDatabase::class.java, "brarizo.db").build()

    val settingsRepository = SettingsRepository(context)
    val membershipRepository = MembershipRepository(context, appAccessApi)
    val contentRepository = ContentRepository(
        site.create(WordPressApi::class.java),
        aparat.create(AparatApi::class.java),
        appAccessApi,
        membershipRepository,
        database.contentDao(),
        database.savedDao(),
    )
    val assistantRepository = AssistantRepository(appAccessApi, membershipRepository)
    val viewModelFactory = BrarizoViewModelFactory(contentRepository, settingsRepository, membershipRepository, assistantRepository)

    private fun retrofit(baseUrl: String): Retrofit =
        Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build()
}
