package unnamed;

/**
 * Adler-32 (RFC 1950): s1 is 1 plus the sum of the bytes, s2 the sum of the s1 values, both modulo
 * 65521; the check is s2 << 16 | s1.
 */
final class Adler32Checksum
{
    private static final int BASE = 65521;
    /**
     * Bytes summed between reductions; small enough that s2 cannot overflow.
     */
    private static final int NMAX = 5552;

    /**
     * Continues adler over len bytes of buf from index. With buf null it returns 1, the value
     * to start from.
     */
    static long update(long adler, byte[] buf, int index, int len)
    {
        if (buf == null)
        {
            return 1L;
        }
        // Splits the running check back into its two 16-bit halves.
        long s1 = adler & 0xffff;
        long s2 = (adler >>> 16) & 0xffff;
        while (len > 0)
        {
            // Works in blocks of at most NMAX bytes and reduces after each, so both sums stay in
            // range.
            int k = len < NMAX ? len : NMAX;
            len -= k;
            while (k-- > 0)
            {
                // & 0xff reads the byte as unsigned, 0 to 255.
                s1 += buf[index++] & 0xff;
                s2 += s1;
            }
            s1 %= BASE;
            s2 %= BASE;
        }
        return (s2 << 16) | s1;
    }
}
