package accessibility;

/** Where a button sits in a segmented group ("JButton.segmentPosition"). */
public enum SegmentPosition {
    /**
     * ONLY is a button standing alone, both first and last.
     */
    FIRST, MIDDLE, LAST, ONLY
}
