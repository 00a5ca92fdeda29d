package accessibility;

/** Records why a configuration could not be loaded, as the controller's error message (unless one is set). */
final class ErrorLoadHandler implements Binding<String> {
  private final ConfigLoadHandler owner;

  ErrorLoadHandler(final ConfigLoadHandler owner) {
    this.owner = owner;
  }

  @Override
  public void accept(final String message) {
    // The first message stays; later load failures do not overwrite it.
    owner.controller.setErrorMessageIfUnset(message);
  }
}
