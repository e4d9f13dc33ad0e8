package NordaLin;

/**
 * An envelope header segment, whose values open the segments it encloses.
 */
public class SegmentHeader extends Segment {
}
