package accessibility;

/** The state of a toggle: whether it applies at all (enabled) and whether it is on (selected). */
public final class ToggleState {
  private final boolean enabled;
  private final boolean selected;

  private ToggleState(boolean enabled, boolean selected) {
    this.enabled = enabled;
    this.selected = selected;
  }

  public static ToggleState create(boolean enabled, boolean selected) {
    return new ToggleState(enabled, selected);
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isSelected() {
    return selected;
  }

  /** The same toggle turned on or off. */
  public ToggleState withValue(boolean value) {
    return new ToggleState(enabled, value);
  }
}
