/*
 * Wraps one of three payloads, an OEmbedSource or a MediaNode tagged as either node or other node,
 * in an anonymous subclass whose match passes the payload to the mapper for its kind. The as
 * methods are built on match: each returns the payload through Stream.singletonMapper for its own
 * kind and Stream.empty() for the other two. The static FieldMapper constants wrap the factories
 * and the as methods, so they can be passed where a mapper is wanted.
 */
package accessibility;

/**
 * Closed three-way sum type: an oEmbed source, a video node, or an audio node. The private constructor
 * limits subclasses to the three factories, and match calls exactly one of the mappers.
 */
public abstract class MediaContent
{
    /**
     * FROM_SOURCE is the only public one of these constants; it is ofSource as a FieldMapper.
     */
    public static final FieldMapper<OEmbedSource, MediaContent> FROM_SOURCE = new FieldMapper<OEmbedSource, MediaContent>() {
        @Override
        public final MediaContent apply(final OEmbedSource ml)
        {
            return MediaContent.ofSource(ml);
        }
    };

    public static MediaContent ofSource(final OEmbedSource ml)
    {
        return new MediaContent() {
            @Override
            public <T> T match(final FieldMapper<OEmbedSource, T> source, final FieldMapper<MediaNode, T> node,
                    final FieldMapper<MediaNode, T> other)
            {
                return source.apply(ml);
            }
        };
    }

    public static MediaContent ofNode(final MediaNode ml)
    {
        return new MediaContent() {
            @Override
            public <T> T match(final FieldMapper<OEmbedSource, T> source, final FieldMapper<MediaNode, T> node,
                    final FieldMapper<MediaNode, T> other)
            {
                return node.apply(ml);
            }
        };
    }

    private static final FieldMapper<MediaNode, MediaContent> FROM_NODE = new FieldMapper<MediaNode, MediaContent>() {
        @Override
        public final MediaContent apply(final MediaNode x)
        {
            return MediaContent.ofNode(x);
        }
    };

    /**
     * Node and other node both hold a MediaNode, and only the factory chosen decides which mapper
     * match calls. A node given to ofOtherNode therefore never appears in asNodes.
     */
    public static MediaContent ofOtherNode(final MediaNode ml)
    {
        return new MediaContent() {
            @Override
            public <T> T match(final FieldMapper<OEmbedSource, T> source, final FieldMapper<MediaNode, T> node,
                    final FieldMapper<MediaNode, T> other)
            {
                return other.apply(ml);
            }
        };
    }

    private static final FieldMapper<MediaNode, MediaContent> FROM_OTHER_NODE = new FieldMapper<MediaNode, MediaContent>() {
        @Override
        public final MediaContent apply(final MediaNode x)
        {
            return MediaContent.ofOtherNode(x);
        }
    };

    public abstract <T> T match(FieldMapper<OEmbedSource, T> source, FieldMapper<MediaNode, T> node,
        FieldMapper<MediaNode, T> other);

    private static final FieldMapper<MediaContent, Stream<OEmbedSource>> TO_SOURCES =
        new FieldMapper<MediaContent, Stream<OEmbedSource>>() {
            @Override
            public final Stream<OEmbedSource> apply(final MediaContent x)
            {
                return x.asSources();
            }
        };

    public final Stream<OEmbedSource> asSources()
    {
        // One empty-stream mapper serves both node kinds, since both take a MediaNode.
        final FieldMapper<OEmbedSource, Stream<OEmbedSource>> sourceStream = Stream.singletonMapper();
        final FieldMapper<MediaNode, Stream<OEmbedSource>> emptyForNode = Functions.constant(Stream.empty());
        
        return match(sourceStream, emptyForNode, emptyForNode);
    }

    private static final FieldMapper<MediaContent, Stream<MediaNode>> TO_NODES =
        new FieldMapper<MediaContent, Stream<MediaNode>>() {
            @Override
            public final Stream<MediaNode> apply(final MediaContent x)
            {
                return x.asNodes();
            }
        };

    public final Stream<MediaNode> asNodes()
    {
        // Empty for a source and for content made by ofOtherNode; only ofNode content yields its
        // node here.
        return match(Functions.constant(Stream.empty()), Stream.singletonMapper(), Functions.constant(Stream.empty()));
    }

    private static final FieldMapper<MediaContent, Stream<MediaNode>> TO_OTHER_NODES =
        new FieldMapper<MediaContent, Stream<MediaNode>>() {
            @Override
            public final Stream<MediaNode> apply(final MediaContent x)
            {
                return x.asOtherNodes();
            }

        };

    public final Stream<MediaNode> asOtherNodes()
    {
        // Only content made by ofOtherNode yields its node here; the other two kinds give an empty
        // stream.
        return match(Functions.constant(Stream.empty()), Functions.constant(Stream.empty()), Stream.singletonMapper());
    }

    private MediaContent()
    {
    }

}
