/*
 * Three embeddable audio formats, each pairing a file extension with its MIME type and returning
 * both through plain accessors.
 */
package accessibility;

/** Audio file formats offered by the audio panel. */
public enum AudioFormat implements EmbedType {
  WAV("wav", "audio/wav"), MP3("mp3", "audio/mpeg"), OGG("ogg", "audio/ogg");

  private final String extension;
  private final String mimeType;

  AudioFormat(final String extension, final String mimeType) {
    this.extension = extension;
    this.mimeType = mimeType;
  }

  public String extension() {
    return extension;
  }

  public String mimeType() {
    return mimeType;
  }
}
