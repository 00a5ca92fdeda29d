/*
 * Holds license settings and answers questions about them. The settings come either from explicit
 * values or from a parameter map whose keys are matched case-insensitively. The key's leading
 * characters decide which key tests pass, and the domain feeds the warning-period and registry
 * checks. checkAccess combines the stored edition flag with the license manager and the registry,
 * showing dialogs along the way.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.lorvoria.editlive.common.EditorController;

import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Represents a product license
 * 
 */
public class License
{
    private String accountId;
    private String licensee;
    private String domain = "";
    private String key = "";
    private String activationUrl;
    private boolean forceActive;
    private boolean eqEditor;

    /**
     * Set only through setActivationCode; both constructors leave it null.
     */
    private String activationCode;

    private boolean enterpriseEdition;

    /**
     * -1, the default and what a failed parse leaves, turns the warning-period check off.
     */
    private int timedWarningPeriod = -1;

    private static final Log log = LogFactory.getLog(License.class);

    public License(final String accountId, final String activationUrl, final String domain, final String key, final String licensee) {
        this.accountId = accountId;
        this.activationUrl = activationUrl;
        this.domain = domain;
        this.forceActive = false;
        this.key = key;
        this.licensee = licensee;
    }

    public License(final Map<String,String> parameterMap)
    {
        // Unknown keys are ignored and later matches overwrite earlier ones, so when both
        // productivityPack and enterpriseEdition are present, the map's iteration order decides
        // the flag; boolean values count only when they equal "true" in any case.
        for (Map.Entry<String,String> entry : parameterMap.entrySet())
        {
            final String key = entry.getKey();

            if ("domain".equalsIgnoreCase(key))
            {
                domain = entry.getValue();
            }
            else if ("activationURL".equalsIgnoreCase(key))
            {
                activationUrl = entry.getValue();
            }
            else if ("licensee".equalsIgnoreCase(key))
            {
                licensee = entry.getValue();
            }
            else if ("forceActive".equalsIgnoreCase(key))
            {
                forceActive = "true".equalsIgnoreCase(entry.getValue());
            }
            else if ("accountID".equalsIgnoreCase(key))
            {
                accountId = entry.getValue();
            }
            else if ("key".equalsIgnoreCase(key))
            {
                // Only the key is trimmed; other values are stored as given.
                this.key = entry.getValue().trim();
            }
            else if ("eqeditor".equalsIgnoreCase(key))
            {
                this.eqEditor = "true".equalsIgnoreCase(entry.getValue());
            }
            else if ("productivityPack".equalsIgnoreCase(key) || "enterpriseEdition".equalsIgnoreCase(key))
            {
                this.enterpriseEdition = "true".equalsIgnoreCase(entry.getValue());
            }
            else if ("timedWarningPeriod".equalsIgnoreCase(key))
            {                
                try
                {
                    timedWarningPeriod = Integer.parseInt(entry.getValue());
                }
                catch (final NumberFormatException e)
                {
                    log.warn("Unable to parse trial warning period, warning message will not be shown");
                }
            }
        }
    }

    public final boolean isLocalhost() {
        return "localhost".equalsIgnoreCase(domain);
    }

    public final String getAccountId() {
        return accountId;
    }

    public final String getDomain() {
        return domain;
    }

    public final String getKey2() {
        return key;
    }

    public final String getLicensee() {
        return licensee;
    }

    public final boolean isEqEditor()
    {
        return eqEditor;
    }

    final void setEqEditor(boolean eqEditor)
    {
        this.eqEditor = eqEditor;
    }

    public final boolean isEightKey()
    {
        final String key = this.key;
        return !key.isEmpty() && key.charAt(0) == '8';
    }

    public final String getActivationCode() {
        return activationCode;
    }

    public final void setActivationCode(final String activationCode) {
        this.activationCode = activationCode;
    }

    public final void setEnterpriseEdition(boolean enterpriseEdition)
    {
        this.enterpriseEdition = enterpriseEdition;
    }

    public final boolean isEnterpriseEdition()
    {
        return enterpriseEdition;
    }

    /**
     * Checks that the license allows the usage of the Productivity Pack.
     **/
    public final boolean checkAccess(boolean showEnterpriseEditionMessages)
    {
        // if the license has PP, then allow, end
        if (enterpriseEdition)
        {
            return enterpriseEdition;
        }

        try
        {
            final boolean isEnterpriseTrial = isEnterpriseTrial();
            
            final boolean isEnterpriseLicensed = LicenseManager.isLicensed("ProdPack6.0", domain, showEnterpriseEditionMessages);

            // This warning dialog depends only on the license and trial state, not on
            // showEnterpriseEditionMessages, so it also appears for calls that pass false.
            if (isEnterpriseLicensed && !isEnterpriseTrial)
            {
                JOptionPane.showMessageDialog(null,
                        MessageBundle.getMessage(1537),
                        MessageBundle.getMessage(1536),
                        JOptionPane.WARNING_MESSAGE);

            }

            // The error dialog appears only when messages are requested; the result is the license
            // manager's answer whatever the trial state.
            if (showEnterpriseEditionMessages && !isEnterpriseLicensed)
            {
                JOptionPane.showMessageDialog(null,
                        MessageBundle.getMessage(1527),
                        MessageBundle.getMessage(1536),
                        JOptionPane.ERROR_MESSAGE);
                
            }

            return isEnterpriseLicensed;
        }
        catch (final Exception e)
        {
            log.debug("Unable to detect Enterprise Edition trial, denying access", e);
            // The stored flag is always false at this point, so any exception denies access.
            return enterpriseEdition;
        }
    }

    @Override
    public String toString() {
        // Because it calls checkAccess(false), toString can consult the license manager and may
        // show the warning dialog.
        return "<license accountID=\"" + accountId + "\"" +
                " activationURL=\"" + activationUrl + "\"" +
                " domain=\"" + domain + "\"" +
                " forceActive=\"" + forceActive + "\"" +
                " key=\"" + key + "\"" +
                " licensee=\"" + licensee + "\"" +
                " eqEditor=\"" + eqEditor + "\"" +
                " enterpriseEdition=\"" + checkAccess(false) + "\"" +
                " />";
    }

    public final boolean isEnterpriseTrial() {
        try {
            // The registry entry name is the product-pack feature name, a '-' and the domain; an
            // exception while reading the registry counts as no trial.
            String enterpriseTrial = "ProdPack6.0" + '-' + domain;
            return EditorController.getRegistry().contains(enterpriseTrial);
        } catch (final Exception e) {
            log.debug("Unable to detect Enterprise Edition trial, denying access", e);
            return false;
        }
    }

    public final boolean isNewKeyFormat() {
        final String key = this.key.toUpperCase();
        // The key is upper-cased first, so a key starting with "4b" passes as well as one starting
        // with "4B".
        return key.startsWith("9") || key.startsWith("4B") || key.startsWith("09");

    }

    public final boolean isWithinWarningPeriod() {
        // Needs a key in the new format and a period of zero or more; then, with a period of 3, a
        // domain level of 2 is inside the window while a level of 4 is not.
        if(!isNewKeyFormat() || timedWarningPeriod < 0) {
            return false;
        }

        Domain d = new Domain(domain);

        return d.level() <= timedWarningPeriod;
    }

    public final int getDomainLevel() {
        return new Domain(domain).level();
    }
}
