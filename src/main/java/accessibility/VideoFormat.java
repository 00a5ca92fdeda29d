/*
 * Three video formats, each pairing a file extension with its MIME type; OGG's extension is ogv
 * while its type says ogg.
 */
package accessibility;

/** Video file formats offered by the video panel. */
public enum VideoFormat implements EmbedType {
  MP4("mp4", "video/mp4"), WEBM("webm", "video/webm"), OGG("ogv", "video/ogg");

  private final String extension;
  private final String mimeType;

  VideoFormat(final String extension, final String mimeType) {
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
