package accessibility;

import com.lorvoria.editlive.model.html.SectionTag;

/** The kind of section a properties dialog edits. */
public final class SectionModel
{
    private final SectionTag tag;

    private SectionModel(SectionTag tag)
    {
        this.tag = tag;
    }

    /**
     * Takes the tag as given. A null tag fails only when title is read.
     */
    public static SectionModel of(SectionTag tag)
    {
        return new SectionModel(tag);
    }

    /** The section's tag name, as the dialog's title. */
    public String title()
    {
        return tag.tag.toString();
    }
}
