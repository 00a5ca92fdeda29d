/*
 * Event-thread task that closes a CachedResource's progress dialog once its download has ended.
 */
package accessibility;

final class DisposeTask extends Task
{
    private CachedResource resource;

    DisposeTask(CachedResource resource)
    {
        this.resource = resource;
    }

    public final void run()
    {
        if (resource.progressMonitor != null)
        {
            resource.progressMonitor.closeDialog();
        }
    }
}
