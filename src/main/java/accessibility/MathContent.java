package accessibility;

/**
 * Closed three-way sum type: a MathML source, a node, or an other node. The private constructor
 * limits subclasses to the three factories, and match calls exactly one of the mappers.
 */
public abstract class MathContent
{
    public static final FieldMapper<MathmlSource, MathContent> FROM_SOURCE = new FieldMapper<MathmlSource, MathContent>() {
        @Override
        public final MathContent apply(final MathmlSource ml)
        {
            return MathContent.ofSource(ml);
        }
    };

    public static MathContent ofSource(final MathmlSource ml)
    {
        return new MathContent() {
            @Override
            public <T> T match(final FieldMapper<MathmlSource, T> source, final FieldMapper<MathNode, T> node,
                    final FieldMapper<MathNode, T> other)
            {
                return source.apply(ml);
            }
        };
    }

    public static MathContent ofNode(final MathNode ml)
    {
        return new MathContent() {
            @Override
            public <T> T match(final FieldMapper<MathmlSource, T> source, final FieldMapper<MathNode, T> node,
                    final FieldMapper<MathNode, T> other)
            {
                return node.apply(ml);
            }
        };
    }

    private static final FieldMapper<MathNode, MathContent> FROM_NODE = new FieldMapper<MathNode, MathContent>() {
        @Override
        public final MathContent apply(final MathNode x)
        {
            return MathContent.ofNode(x);
        }
    };

    public static MathContent ofOtherNode(final MathNode ml)
    {
        return new MathContent() {
            @Override
            public <T> T match(final FieldMapper<MathmlSource, T> source, final FieldMapper<MathNode, T> node,
                    final FieldMapper<MathNode, T> other)
            {
                return other.apply(ml);
            }
        };
    }

    private static final FieldMapper<MathNode, MathContent> FROM_OTHER_NODE = new FieldMapper<MathNode, MathContent>() {
        @Override
        public final MathContent apply(final MathNode x)
        {
            return MathContent.ofOtherNode(x);
        }
    };

    public abstract <T> T match(FieldMapper<MathmlSource, T> source, FieldMapper<MathNode, T> node,
        FieldMapper<MathNode, T> other);

    private static final FieldMapper<MathContent, Stream<MathmlSource>> TO_SOURCES =
        new FieldMapper<MathContent, Stream<MathmlSource>>() {
            @Override
            public final Stream<MathmlSource> apply(final MathContent x)
            {
                return x.asSources();
            }
        };

    public final Stream<MathmlSource> asSources()
    {
        // Yields a one-element stream for a source and an empty stream for either node kind.
        // asNodes and asOtherNodes follow the same pattern for their own case.
        final FieldMapper<MathmlSource, Stream<MathmlSource>> sourceStream = Stream.singletonMapper();
        final FieldMapper<MathNode, Stream<MathmlSource>> emptyForNode = Functions.constant(Stream.empty());
        
        return match(sourceStream, emptyForNode, emptyForNode);
    }

    private static final FieldMapper<MathContent, Stream<MathNode>> TO_NODES =
        new FieldMapper<MathContent, Stream<MathNode>>() {
            @Override
            public final Stream<MathNode> apply(final MathContent x)
            {
                return x.asNodes();
            }
        };

    public final Stream<MathNode> asNodes()
    {
        // Plain nodes and other nodes are kept apart, so asNodes never includes an ofOtherNode
        // value.
        return match(Functions.constant(Stream.empty()), Stream.singletonMapper(), Functions.constant(Stream.empty()));
    }

    private static final FieldMapper<MathContent, Stream<MathNode>> TO_OTHER_NODES =
        new FieldMapper<MathContent, Stream<MathNode>>() {
            @Override
            public final Stream<MathNode> apply(final MathContent x)
            {
                return x.asOtherNodes();
            }

        };

    public final Stream<MathNode> asOtherNodes()
    {
        return match(Functions.constant(Stream.empty()), Functions.constant(Stream.empty()), Stream.singletonMapper());
    }

    private MathContent()
    {
    }

}
