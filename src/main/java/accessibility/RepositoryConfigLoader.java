/*
 * Builds WebDavRepository objects from repository entries found under a path in a configuration
 * document, resolving each entry's baseDir against a base URL. The httpUpload helpers read the
 * mediaSettings.httpUpload path and keep only the first repository. They return it either as a
 * possibly null value or wrapped in an Optional.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.lorvoria.editlive.java2.config.ConfigDocument;
import com.lorvoria.editlive.java2.config.ConfigItem;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

public class RepositoryConfigLoader {
    private static final Log LOG = LogFactory.getLog(RepositoryConfigLoader.class);

    private RepositoryConfigLoader() {
        // prevent instantiation
    }

    /**
     * Returns an empty list when the document or element is missing. Entries whose baseDir is
     * absent or malformed are dropped, so the list can be shorter than the number of entries.
     */
    public static List<WebDavRepository> readRepositories(ConfigDocument config, String path, URL baseUrl) {
        if (config == null) {
            return Collections.emptyList();
        }

        Element element = config.getElement(path);
        if (element == null) {
            return Collections.emptyList();
        }

        ConfigItem item = new ConfigItem(element);
        List<ConfigItem> list = item.getChildItems("repository");

        List<WebDavRepository> result = new ArrayList<WebDavRepository>();
        for (ConfigItem repo : list) {
            String name = repo.getSetting("name");
            URL resolved = resolveBaseUrl(repo, baseUrl);
            if (resolved != null) {
                // Without a name setting, the resolved URL text becomes the display name.
                if (name == null) {
                    name = resolved.toString();
                }
                result.add(new WebDavRepository(resolved, repo.getSetting("defaultDir"), name,
                       repo.getSetting("webDAVBaseURL"),
                       repo.getSetting("customDescription"),
                       repo.getSettingAsBoolean("useMimeType", false),
                       repo.getSetting("username"),
                       repo.getSetting("password")
                ));
            }
        }

        return result;
    }

    private static URL resolveBaseUrl(ConfigItem repo, URL baseUrl) {
        // This is a 'dir' rather than a 'url', so a trailing '/' is appended; an entry without one is skipped.
        String rawUrl = repo.getSetting("baseDir");
        if (rawUrl == null) return null;
        // For example, baseDir images becomes images/, while images/ stays as it is.
        if (!rawUrl.endsWith("/")) {
            rawUrl = rawUrl + "/";
        }

        try {
            URL resolved = UrlResolver.resolve(baseUrl, rawUrl);
            // When the resolver gives no result, the raw value is parsed alone as an absolute URL,
            // which throws MalformedURLException for a relative value such as images/.
            if (resolved == null) {
                resolved = new URL(rawUrl);
            }
            return resolved;
        } catch (MalformedURLException murle) {
            LOG.error("Invalid WebDAV base URL specified.", murle);
            return null;
        }
    }

    public static Optional<WebDavRepository> getHttpUploadRepositoryHolder(ConfigDocument config, URL baseUrl) {
        return Optional.ofNullable(getHttpUploadRepository(config, baseUrl));
    }

    public static WebDavRepository getHttpUploadRepository(ConfigDocument config, URL baseUrl) {
        List<WebDavRepository> repositories = readRepositories(config, "mediaSettings.httpUpload", baseUrl);
        // Only the first repository under the path is used; the result is null when no entry
        // qualifies.
        return repositories.isEmpty() ? null : repositories.get(0);
    }
}
