package accessibility;

public final class LicenseUtil
{
    /**
     * Check that the given license is licensed
     *
     * @return true if there is no license or the license grants access
     */
    public static boolean checkLicense(License license, boolean displayErrorIfNotLicensed)
    {
        // A null license counts as licensed; only an explicit denial returns false.
        if (license != null && !license.checkAccess(displayErrorIfNotLicensed))
        {
            return false;

        }
        else
        {
            return true;
        }
    }

    /**
     * Runs the given task if the given license grants access
     */
    public static void runIfLicensed(License license, Task task)
    {
        // The flag is always true here, so denial messages are shown.
        if (checkLicense(license, true))
        {
            task.run();
        }
    }
}
