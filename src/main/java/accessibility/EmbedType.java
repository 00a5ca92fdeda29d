package accessibility;

/** A file format a media element can offer, written as a source of that type. */
public interface EmbedType {
  /**
   * The file extension of this format.
   */
  String extension();

  /**
   * The MIME type the source declares for this format.
   */
  String mimeType();
}
