package accessibility;

/** Told when the user starts typing. */
public interface TypingTarget
{
    void startTyping();
}
