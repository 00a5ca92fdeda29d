package accessibility;

/**
 * Four-way sum type over text, alt text, node and alt node. The private constructor keeps the
 * factories as the only variants, and match applies exactly one mapper.
 */
public abstract class MathTextOrNode
{
    public static final FieldMapper<MathTextOrNode, String> STRING_FUNCTION = new FieldMapper<MathTextOrNode, String>() {
        @Override
        public final String apply(final MathTextOrNode ml)
        {
            return ml.toText();
        }
    };

    public static MathTextOrNode ofText(final String text)
    {
        return new MathTextOrNode() {
            @Override
            public <T> T match(final FieldMapper<String, T> t, final FieldMapper<String, T> altText, final FieldMapper<MathNode, T> n,
                    final FieldMapper<MathNode, T> altNode)
            {
                return t.apply(text);
            }
        };
    }

    public static MathTextOrNode ofAltText(final String altText)
    {
        return new MathTextOrNode() {
            @Override
            public <T> T match(final FieldMapper<String, T> t, final FieldMapper<String, T> altTextFunction,
                    final FieldMapper<MathNode, T> n, final FieldMapper<MathNode, T> altNode)
            {
                return altTextFunction.apply(altText);
            }
        };
    }

    public static MathTextOrNode ofNode(final MathNode node)
    {
        return new MathTextOrNode() {
            @Override
            public <T> T match(final FieldMapper<String, T> t, final FieldMapper<String, T> altText, final FieldMapper<MathNode, T> n,
                    final FieldMapper<MathNode, T> altNode)
            {
                return n.apply(node);
            }
        };
    }

    public static MathTextOrNode ofAltNode(final MathNode altNode)
    {
        return new MathTextOrNode() {
            @Override
            public <T> T match(final FieldMapper<String, T> t, final FieldMapper<String, T> altText, final FieldMapper<MathNode, T> n,
                    final FieldMapper<MathNode, T> altNodeFunction)
            {
                return altNodeFunction.apply(altNode);
            }
        };
    }

    public abstract <T> T match(FieldMapper<String, T> t, FieldMapper<String, T> altText, FieldMapper<MathNode, T> n,
        FieldMapper<MathNode, T> altNode);

    public final String toText()
    {
        // Text and alt text come back unchanged, and both node kinds go through MathNode.TO_TEXT,
        // so toText loses the alt distinction.
        return match(Functions.identity(), Functions.identity(), MathNode.TO_TEXT, MathNode.TO_TEXT);
    }

    private MathTextOrNode()
    {
    }

}
