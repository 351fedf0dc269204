package unnamed;

/**
 * State shared between a caller and the inflater: the input still to read, the output room still
 * free, running totals, the check of the output so far and the last error message.
 */
final class CompressionStream
{
    byte[] inputBuffer;
    /**
     * Next input byte to read; availableIn bytes from here on are readable.
     */
    int inputIndex;
    int availableIn;
    /**
     * Running totals across calls.
     */
    long totalIn;
    byte[] outputBuffer;
    /**
     * Next output slot to fill; availableOut slots from here on are free.
     */
    int outputIndex;
    int availableOut;
    long totalOut;
    long checksum;
    /**
     * The last error text; null until one is set.
     */
    String message;
}
