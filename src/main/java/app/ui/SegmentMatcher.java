package app.ui;

/**
 * SegmentMatcher - 静态辅助：trim 后从 start 到 end 做 substring 再与目标比较。
 */
public final class SegmentMatcher {
    /**
     * Indices apply to the trimmed string: "  abcd ", 1, 3 gives "bc". Out-of-range indices throw.
     */
    public static boolean substringEquals(String source, int start, int end, String target) {
        return source.trim().substring(start, end).equals(target);
    }
}
