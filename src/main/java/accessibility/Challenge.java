package accessibility;

/**
 * Holds a challenge value.
 */
public abstract class Challenge
    implements Challengeable
{
    /**
     * The challenge text.
     */
    private final String challenge;

    /**
     * Creates a new <code>Challenge</code> instance
     */
    public Challenge(String challenge)
    {
        // A null challenge is rejected here, so equals and hashCode can dereference it without
        // checks.
        if (challenge == null)
        {
            throw new IllegalArgumentException("Challenge may not be null");
        }

        this.challenge = challenge;
    }

    /**
     * Returns <code>true</code> if the specified object is an instance of
     * <code>Challenge</code> and the specified challenge has the same value
     * as this one.
     */
    @Override
    public boolean equals(Object other)
    {
        if (other instanceof Challenge)
        {
            return this.challenge.equals(((Challenge)other).challenge);
        }

        // For any object that is not a Challenge this falls back to identity comparison, which is
        // always false here.
        return super.equals(other);
    }

    /**
     * Returns the hash code for this object.
     */
    @Override
    public int hashCode()
    {
        return this.challenge.hashCode();
    }

    /**
     * Returns the challenge text.
     */
    @Override
    public String toString()
    {
        return this.challenge;
    }
}
