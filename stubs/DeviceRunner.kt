package stubs

import java.lang.reflect.Method
import java.security.Security
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox

/**
 * The host's part, not the app's: a device starts the manifest's content providers (WorkManager's
 * androidx.startup initializer) before Application.onCreate, and has a keystore. Robolectric 4.18.1
 * skips the providers unless told and has no AndroidKeyStore, so this runner tells it and installs
 * the stand-in keystore. AndroidJUnit4 picks it through the android.junit.runner property
 * (app/pom.xml), for the tests and the start alike.
 */
class DeviceRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        if (Security.getProvider(DeviceKeyStore.NAME) == null) Security.insertProviderAt(DeviceKeyStore(), 1)
        // The environment lives in the sandbox's class loader, so it is reached by reflection.
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
