package unnamed;

/**
 * Decodes the literal/length and distance codes of one compressed block into the window of an
 * InflateBlocks, through tables laid out as InflateTree describes. Resumable: when input or window
 * room runs out, everything is written back and the state kept, so the next call goes on.
 */
final class InflateCodes
{
    private static final int Z_OK = 0;
    private static final int Z_DATA_ERROR = -3;
    private static final int Z_STREAM_END = 1;
    // decoding states
    private static final int START = 0;
    private static final int LEN = 1;
    private static final int LENEXT = 2;
    private static final int DIST = 3;
    private static final int DISTEXT = 4;
    private static final int COPY = 5;
    private static final int LIT = 6;
    private static final int WASH = 7;
    private static final int END = 8;
    private static final int BADCODE = 9;
    /**
     * Kept across calls so that decoding resumes in the middle of a code.
     */
    private int mode;
    /**
     * Bits to peek: the root size, or a sub-table's, or the extra bits of a length or distance.
     */
    private int need;
    private int[] tree;
    private int treeIndex;
    /**
     * Bytes still to copy, or the literal in LIT.
     */
    private int len;
    private int dist;
    /**
     * The root index bits of the literal/length table; dbits is the same for the distance table.
     */
    private int lbits;
    private int dbits;
    private int[] ltree;
    private int ltreeIndex;
    private int[] dtree;
    private int dtreeIndex;

    /**
     * Starts a block with root sizes bl and bd and roots at entries tlIndex of tl and tdIndex of
     * td.
     */
    void init(int bl, int bd, int[] tl, int tlIndex, int[] td, int tdIndex)
    {
        mode = START;
        lbits = bl;
        dbits = bd;
        ltree = tl;
        ltreeIndex = tlIndex;
        dtree = td;
        dtreeIndex = tdIndex;
    }

    /**
     * Goes on decoding. Returns 1 once the end-of-block code is read and the window is drained,
     * Z_DATA_ERROR (now and on every later call) for an invalid code, else r, set to Z_OK once
     * input was taken or output given.
     */
    int process(InflateBlocks s, CompressionStream z, int r)
    {
        // Works on local copies of the bit buffer and positions; every return goes through leave,
        // which writes them back.
        int b = s.bitb;
        int k = s.bitk;
        int p = z.inputIndex;
        int n = z.availableIn;
        int q = s.write;
        // Free window room: up to one byte before read when write is behind it, else up to the
        // end, so a full window never looks empty.
        int m = q < s.read ? s.read - q - 1 : s.end - q;
        int e;
        int op;

        while (true)
        {
            switch (mode)
            {
                // START only loads the literal/length root, then falls through into LEN.
                case START:
                    need = lbits;
                    tree = ltree;
                    treeIndex = ltreeIndex;
                    mode = LEN;
                case LEN:
                case DIST:
                    // Take input only while the entry found needs more bits than are buffered, so
                    // nothing past the end of the block is read. Bits above k are zero in b.
                    while (true)
                    {
                        e = (treeIndex + (b & ((1 << need) - 1))) * 3;
                        // tree[e + 1] is the number of bits the entry uses; entries are read as
                        // soon as that many bits are buffered.
                        if (tree[e + 1] <= k)
                        {
                            break;
                        }
                        if (n == 0)
                        {
                            // Out of input: the state and the buffered bits stay for the next
                            // call.
                            return leave(s, z, b, k, p, n, q, r);
                        }
                        // r becomes Z_OK as soon as any byte is taken.
                        r = Z_OK;
                        n--;
                        b |= (z.inputBuffer[p++] & 0xff) << k;
                        k += 8;
                    }
                    op = tree[e];
                    b >>>= tree[e + 1];
                    k -= tree[e + 1];
                    // Ops 1-15 are links, so the lookup repeats in the sub-table with op bits.
                    if (op > 0 && op < 16)
                    {
                        // link: go on in the sub-table
                        need = op;
                        treeIndex = tree[e + 2];
                    }
                    else if (mode == LEN && op == 0)
                    {
                        // For a literal, len holds the byte value until LIT writes it.
                        len = tree[e + 2];
                        mode = LIT;
                    }
                    else if (mode == LEN && op == 32)
                    {
                        // Op 32 is end of block, which is only valid in the literal/length table.
                        mode = WASH;
                    }
                    else if (op >= 16 && op < 32)
                    {
                        if (mode == LEN)
                        {
                            len = tree[e + 2];
                            mode = LENEXT;
                        }
                        else
                        {
                            dist = tree[e + 2];
                            mode = DISTEXT;
                        }
                        // Length and distance bases carry op - 16 extra bits, from 0 to 13.
                        need = op - 16;
                    }
                    else
                    {
                        // Op 64 lands here, as does a literal or end code found in the distance
                        // table.
                        z.message = mode == LEN ? "invalid literal/length code" : "invalid distance code";
                        // BADCODE reaches the default case, so every later call returns
                        // Z_DATA_ERROR too.
                        mode = BADCODE;
                        r = Z_DATA_ERROR;
                        return leave(s, z, b, k, p, n, q, r);
                    }
                    break;
                case LENEXT:
                case DISTEXT:
                    // With zero extra bits, no input is taken.
                    while (k < need)
                    {
                        if (n == 0)
                        {
                            return leave(s, z, b, k, p, n, q, r);
                        }
                        r = Z_OK;
                        n--;
                        b |= (z.inputBuffer[p++] & 0xff) << k;
                        k += 8;
                    }
                    op = b & ((1 << need) - 1);
                    b >>>= need;
                    k -= need;
                    if (mode == LENEXT)
                    {
                        len += op;
                        // A length is always followed by a distance, so the distance root is
                        // loaded next.
                        need = dbits;
                        tree = dtree;
                        treeIndex = dtreeIndex;
                        mode = DIST;
                    }
                    else
                    {
                        dist += op;
                        mode = COPY;
                    }
                    break;
                case COPY:
                case LIT:
                    // The source runs dist bytes behind q, modulo the window size.
                    int f = q - dist;
                    // A distance larger than q reaches back around the end of the window.
                    while (f < 0)
                    {
                        f += s.end;
                    }
                    // LIT writes one byte and leaves by the break; COPY runs until len is 0.
                    while (mode == LIT || len != 0)
                    {
                        if (m == 0)
                        {
                            // Full: wrap to the start if read has moved on, else flush and retry.
                            if (q == s.end && s.read != 0)
                            {
                                q = 0;
                                m = s.read - 1;
                            }
                            if (m == 0)
                            {
                                s.write = q;
                                // The flush hands bytes to the output and can move read, which
                                // frees room.
                                r = s.flushWindow(z, r);
                                q = s.write;
                                m = q < s.read ? s.read - q - 1 : s.end - q;
                                if (q == s.end && s.read != 0)
                                {
                                    q = 0;
                                    m = s.read - 1;
                                }
                                if (m == 0)
                                {
                                    // There is still no room after the flush, so decoding stops
                                    // here and the copy resumes on the next call.
                                    return leave(s, z, b, k, p, n, q, r);
                                }
                            }
                        }
                        r = Z_OK;
                        if (mode == LIT)
                        {
                            s.window[q++] = (byte) len;
                            m--;
                            break;
                        }
                        if (f == s.end)
                        {
                            // The source wraps at the window end just like q does.
                            f = 0;
                        }
                        // Copying byte by byte lets a copy overlap its own output: dist 1 with len
                        // 4 repeats the last byte four times.
                        s.window[q++] = s.window[f++];
                        m--;
                        len--;
                    }
                    mode = START;
                    break;
                case WASH:
                    // Hand out what the window holds before reporting the end of the block.
                    s.write = q;
                    r = s.flushWindow(z, r);
                    q = s.write;
                    m = q < s.read ? s.read - q - 1 : s.end - q;
                    // End of block is reported only once read has caught up with write.
                    if (s.read != s.write)
                    {
                        return leave(s, z, b, k, p, n, q, r);
                    }
                    mode = END;
                // END keeps returning Z_STREAM_END on every later call.
                case END:
                    r = Z_STREAM_END;
                    return leave(s, z, b, k, p, n, q, r);
                default:
                    r = Z_DATA_ERROR;
                    return leave(s, z, b, k, p, n, q, r);
            }
        }
    }

    /**
     * Writes the cached bit buffer, input and window positions back and flushes.
     */
    private static int leave(InflateBlocks s, CompressionStream z, int b, int k, int p, int n, int q,
            int r)
    {
        s.bitb = b;
        s.bitk = k;
        z.availableIn = n;
        // totalIn grows by the bytes taken in this call alone.
        z.totalIn += p - z.inputIndex;
        z.inputIndex = p;
        s.write = q;
        return s.flushWindow(z, r);
    }
}
