package accessibility;

/**
 * Interface used for responding to state changing events.
 */
public interface StateListener
{
    /**
     * Indicates the first state has been entered.
     */
    void onFirst();

    /**
     * Indicates the second state has been entered.
     */
    void onSecond();

    /**
     * Indicates the third state has been entered.
     */
    void onThird();

    /**
     * Indicates the fourth state has been entered.
     */
    void onFourth();
}
