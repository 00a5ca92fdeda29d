package accessibility;

/**
 * Each factory answers only the ids it knows and returns none for all others.
 */
public interface MenuProvider {
    /**
     * Get a menu item for the given id.
     *
     * @param id the id of the menu
     * @return the menu for the given id.
     */
    Optional<ActionHolder> getMenu(String id);
}
