/*
 * A closed choice between four cases: plain text, alt text, a media node and an alt node. Each
 * factory returns an anonymous subclass whose match calls only the mapper for its own case, and
 * the private constructor keeps other subclasses out, so a consumer handles every case by passing
 * four mappers.
 */
package accessibility;

public abstract class MediaTextOrNode
{
    /**
     * Lets lists of these values be mapped to markup by the same rules as toText.
     */
    public static final FieldMapper<MediaTextOrNode, String> STRING_FUNCTION = new FieldMapper<MediaTextOrNode, String>() {
        @Override
        public final String apply(final MediaTextOrNode ml)
        {
            return ml.toText();
        }
    };

    public static MediaTextOrNode ofText(final String text)
    {
        return new MediaTextOrNode() {
            @Override
            public <T> T match(final FieldMapper<String, T> t, final FieldMapper<String, T> altText, final FieldMapper<MediaNode, T> n,
                    final FieldMapper<MediaNode, T> altNode)
            {
                return t.apply(text);
            }
        };
    }

    public static MediaTextOrNode ofAltText(final String altText)
    {
        return new MediaTextOrNode() {
            @Override
            public <T> T match(final FieldMapper<String, T> t, final FieldMapper<String, T> altTextFunction,
                    final FieldMapper<MediaNode, T> n, final FieldMapper<MediaNode, T> altNode)
            {
                return altTextFunction.apply(altText);
            }
        };
    }

    public static MediaTextOrNode ofNode(final MediaNode node)
    {
        return new MediaTextOrNode() {
            @Override
            public <T> T match(final FieldMapper<String, T> t, final FieldMapper<String, T> altText, final FieldMapper<MediaNode, T> n,
                    final FieldMapper<MediaNode, T> altNode)
            {
                return n.apply(node);
            }
        };
    }

    public static MediaTextOrNode ofAltNode(final MediaNode altNode)
    {
        return new MediaTextOrNode() {
            @Override
            public <T> T match(final FieldMapper<String, T> t, final FieldMapper<String, T> altText, final FieldMapper<MediaNode, T> n,
                    final FieldMapper<MediaNode, T> altNodeFunction)
            {
                return altNodeFunction.apply(altNode);
            }
        };
    }

    /**
     * The argument order fixes the case: text, alt text, node, alt node; swapping two mappers of
     * the same type still compiles but sends values to the wrong branch.
     */
    public abstract <T> T match(FieldMapper<String, T> t, FieldMapper<String, T> altText, FieldMapper<MediaNode, T> n,
        FieldMapper<MediaNode, T> altNode);

    public final String toText()
    {
        // Text and alt text come back unchanged, and both node kinds go through MediaNode.TO_TEXT,
        // so toText loses the alt distinction.
        return match(Functions.identity(), Functions.identity(), MediaNode.TO_TEXT, MediaNode.TO_TEXT);
    }

    private MediaTextOrNode()
    {
    }

}
