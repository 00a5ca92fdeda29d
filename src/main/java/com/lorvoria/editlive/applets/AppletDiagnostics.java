/*
 * Writes one info-level log line naming the applet class and its class loader, the JVM version and
 * vendor, the OS and architecture, heap figures and the active thread count of the current thread
 * group.
 */
package com.lorvoria.editlive.applets;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Logs what helps diagnose an applet: its class and loader, the JVM, memory and threads. */
final class AppletDiagnostics {
    private static final Log LOG = LogFactory.getLog(AppletDiagnostics.class);

    void report(final Class<?> appletClass) {
        final Runtime rt = Runtime.getRuntime();
        // Memory figures are divided by 1024 and truncated, so 1,500,000 free bytes are logged as
        // 1464K.
        LOG.info("Applet " + appletClass.getName() + " loaded by " + appletClass.getClassLoader()
                + "; Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vm.vendor") + ")"
                + " on " + System.getProperty("os.name") + " " + System.getProperty("os.arch")
                + "; memory " + rt.freeMemory() / 1024 + "K free of " + rt.totalMemory() / 1024 + "K (max " + rt.maxMemory() / 1024 + "K)"
                + "; " + Thread.activeCount() + " threads");
    }
}
