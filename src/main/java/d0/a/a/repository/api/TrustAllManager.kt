/*
 * An X509TrustManager that forwards every client check, server check and issuer query to the
 * platform's default trust manager. Certificates are accepted or rejected exactly as that manager
 * decides.
 */
package d0.a.a.repository.api

import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * description : 委托系统默认的TrustManager校验证书
 */
class TrustAllManager :X509TrustManager {
    /**
     * Built once, on first use. Initializing the factory with a null KeyStore selects the system's
     * default trust store, and first() throws if the factory yields no X509TrustManager.
     */
    private val defaultTrustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    override fun checkClientTrusted(chain: Array<out java.security.cert.X509Certificate>?, authType: String?) {
        defaultTrustManager.checkClientTrusted(chain, authType)
    }

    override fun checkServerTrusted(chain: Array<out java.security.cert.X509Certificate>?, authType: String?) {
        defaultTrustManager.checkServerTrusted(chain, authType)
    }

    override fun getAcceptedIssuers(): Array<java.security.cert.X509Certificate> {
        return defaultTrustManager.acceptedIssuers
    }

}
