package accessibility;

final class DisposeTask extends Task
{
    private CachedResource resource;

    DisposeTask(CachedResource isolatedByDefault)
    {
        this.resource = isolatedByDefault;
    }

    /**
     * Closes the resource's progress dialog; closeDialog ignores a dialog that was never shown.
     */
    public final void run()
    {
        if (resource.progressMonitor != null)
        {
            resource.progressMonitor.closeDialog();
        }
    }
}
