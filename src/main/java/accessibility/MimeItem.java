package accessibility;

/** An entry of a MIME data section. */
public interface MimeItem {
}
