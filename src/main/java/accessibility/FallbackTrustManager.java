/*
 * Wraps the JVM's default X.509 trust manager, passing client checks and accepted issuers straight
 * through and adding debug logging around server checks. The constructor must find at least one
 * trust manager, and the outcome of every check is the delegate's own.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class FallbackTrustManager implements X509TrustManager {

    private final X509TrustManager delegate;
    private static final Log log = LogFactory.getLog(FallbackTrustManager.class);

    public FallbackTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trust store.
        factory.init((KeyStore)null);
        TrustManager[] trustManagers = factory.getTrustManagers();
        if(trustManagers.length == 0)
            throw new NoSuchAlgorithmException("no trust manager found");
        // Only the first manager is used, cast to X509TrustManager.
        delegate = (X509TrustManager) trustManagers[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException {
         delegate.checkClientTrusted(cert, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
        // A null chain skips the logging loop and goes to the delegate unchanged.
        if(cert == null) {
            delegate.checkServerTrusted(cert, authType);
            return;    
        }
        if(log.isDebugEnabled()) {
            log.debug("Number of server certificates: " + cert.length);
            log.debug("Server certificate chain:");
            for(int i=0; i < cert.length; i++)
                log.debug("X509Certificate[" + i + "]=" + cert[i]);
        }

        try {
            delegate.checkServerTrusted(cert, authType);
        } catch(CertificateException e) {
            log.debug(e.getClass().getName() + ": " + e.getMessage());
            log.debug("WARNING: Certificate did not pass JRE validation.");
            throw e;
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
