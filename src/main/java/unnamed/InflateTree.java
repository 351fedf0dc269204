package unnamed;

/**
 * Builds the lookup tables for canonical Huffman codes (RFC 1951, 3.2.2). A table is a run of
 * entries of three ints, (op, bits, base), addressed by entry index; entry e starts at int e * 3.
 * A root table of 2^R entries is indexed by the next R input bits, first bit lowest. Its entries
 * mean, by op:
 * <ul>
 * <li>0: literal, base is the value (for the bit length code, the length 0-18);</li>
 * <li>1-15: link, op more bits index the sub-table starting at entry base;</li>
 * <li>16-31: length or distance base, with op - 16 extra bits;</li>
 * <li>32: end of block;</li>
 * <li>64: invalid code.</li>
 * </ul>
 * bits is how many bits the entry uses up: the code length, less R inside a sub-table. A code
 * shorter than its table's index bits fills every entry that starts with it, so the entry found
 * with the unread bits taken as zero is already right whenever its bits are all buffered.
 */
final class InflateTree
{
    private static final int Z_OK = 0;
    private static final int Z_DATA_ERROR = -3;
    private static final int Z_MEM_ERROR = -4;
    private static final int Z_BUF_ERROR = -5;
    private static final int MAX_BITS = 15;
    // op and base for each literal/length symbol 0-287 and each distance symbol 0-31
    private static final int[] lenOps = new int[288];
    private static final int[] lenBases = new int[288];
    private static final int[] distOps = new int[32];
    private static final int[] distBases = new int[32];
    /**
     * The fixed tables are built once when the class loads and are shared by every caller.
     */
    private static final int[] fixedLit;
    private static final int[] fixedDist;

    static
    {
        int i;
        int base = 3;
        for (i = 0; i < 288; i++)
        {
            if (i < 256)
            {
                // A literal's base is its byte value, with op 0.
                lenBases[i] = i;
            }
            else if (i == 256)
            {
                // Symbol 256 ends the block.
                lenOps[i] = 32;
            }
            else if (i < 285)
            {
                // 257-264 have no extra bits, then every four codes take one more: 265 takes 1.
                int e = i < 265 ? 0 : ((i - 257) >> 2) - 1;
                lenOps[i] = 16 + e;
                lenBases[i] = base;
                base += 1 << e;
            }
            else
            {
                // 285 is 258 exactly; 286 and 287 only pad the fixed code.
                lenOps[i] = i == 285 ? 16 : 64;
                lenBases[i] = i == 285 ? 258 : 0;
            }
        }
        base = 1;
        for (i = 0; i < 32; i++)
        {
            // Distances 0-3 have no extra bits, then every two codes take one more: 4 takes 1.
            int e = i < 4 ? 0 : (i >> 1) - 1;
            distOps[i] = i < 30 ? 16 + e : 64;
            distBases[i] = i < 30 ? base : 0;
            base += 1 << e;
        }

        // Fixed code lengths: literals 0-143 use 8 bits, 144-255 9, 256-279 7, 280-287 8;
        // every distance code uses 5.
        int[] c = new int[288];
        for (i = 0; i < 288; i++)
        {
            c[i] = i < 144 ? 8 : i < 256 ? 9 : i < 280 ? 7 : 8;
        }
        // A root of 9 bits, 512 entries, covers the longest fixed length, so no sub-tables are
        // needed.
        fixedLit = new int[512 * 3];
        build(c, 0, 288, lenOps, lenBases, new int[]{9}, new int[1], fixedLit, new int[1], false);
        for (i = 0; i < 32; i++)
        {
            c[i] = 5;
        }
        // Every distance length is 5, so the 32-entry root holds all the codes.
        fixedDist = new int[32 * 3];
        build(c, 0, 32, distOps, distBases, new int[]{5}, new int[1], fixedDist, new int[1], false);
    }

    /**
     * Builds the table for the 19 code length code lengths in c. bb[0] brings the largest root
     * size wanted and takes back the one used, tb[0] the root's entry index in hp.
     */
    int buildBitLengthTree(int[] c, int[] bb, int[] tb, int[] hp, CompressionStream z)
    {
        // Strict: the code length code must be complete. Its entries have null ops, so each one is
        // a literal carrying its symbol, 0-18.
        int r = build(c, 0, 19, null, null, bb, tb, hp, new int[1], true);
        if (r == Z_DATA_ERROR)
        {
            z.message = "oversubscribed dynamic bit lengths tree";
        }
        else if (r == Z_BUF_ERROR)
        {
            z.message = "incomplete dynamic bit lengths tree";
            // An incomplete code is reported to the caller as a data error.
            r = Z_DATA_ERROR;
        }
        else if (r == Z_MEM_ERROR)
        {
            z.message = "insufficient memory";
        }
        return r;
    }

    /**
     * Builds the literal/length table from the nl lengths at c[0] and the distance table from the
     * nd lengths after them, one after the other from the start of hp. bl[0] and bd[0] bring the
     * largest root sizes wanted and take back those used; tl[0] and td[0] get the root entry
     * indexes.
     */
    int buildDynamicTrees(int nl, int nd, int[] c, int[] bl, int[] bd, int[] tl, int[] td, int[] hp,
            CompressionStream z)
    {
        // Symbol 256 must have a code, or the block could never end.
        if (c[256] == 0)
        {
            z.message = "invalid code -- missing end-of-block";
            return Z_DATA_ERROR;
        }
        int[] hn = new int[1];
        // Both builds share hn, so the distance table is placed right after the literal/length
        // table in hp.
        int r = build(c, 0, nl, lenOps, lenBases, bl, tl, hp, hn, false);
        if (r == Z_OK)
        {
            r = build(c, nl, nd, distOps, distBases, bd, td, hp, hn, false);
            if (r == Z_DATA_ERROR)
            {
                z.message = "oversubscribed distance tree";
            }
            else if (r == Z_BUF_ERROR)
            {
                z.message = "incomplete distance tree";
                r = Z_DATA_ERROR;
            }
        }
        else if (r == Z_DATA_ERROR)
        {
            z.message = "oversubscribed literal/length tree";
        }
        else if (r == Z_BUF_ERROR)
        {
            z.message = "incomplete literal/length tree";
            r = Z_DATA_ERROR;
        }
        if (r == Z_MEM_ERROR)
        {
            z.message = "insufficient memory";
        }
        return r;
    }

    /**
     * Hands out the fixed code tables, built once: each root starts at entry 0 of its own array.
     */
    static int buildFixedTrees(int[] bl, int[] bd, int[][] tl, int[][] td)
    {
        bl[0] = 9;
        bd[0] = 5;
        tl[0] = fixedLit;
        td[0] = fixedDist;
        return Z_OK;
    }

    /**
     * Builds the table for the n code lengths at c[ci] into hp from entry hn[0] on, and moves
     * hn[0] past it. Symbol s gets (ops[s], bases[s]), or (0, s) when ops is null. The root size
     * is bits[0] brought within the shortest and longest length and is put back there; start[0]
     * gets the root's entry index. Returns Z_DATA_ERROR when the lengths oversubscribe the code,
     * Z_BUF_ERROR when they leave it incomplete (allowed unless strict for at most one code of
     * one bit, whose missing half decodes as invalid) and Z_MEM_ERROR when hp has no room.
     */
    private static int build(int[] c, int ci, int n, int[] ops, int[] bases, int[] bits, int[] start,
            int[] hp, int[] hn, boolean strict)
    {
        int[] count = new int[MAX_BITS + 1];
        int[] next = new int[MAX_BITS + 1];
        int i;
        int len;
        for (i = 0; i < n; i++)
        {
            // Lengths must be 0-15; count[0] collects the symbols that have no code.
            count[c[ci + i]]++;
        }
        int min = 0;
        int max = 0;
        int left = 1;
        int code = 0;
        for (len = 1; len <= MAX_BITS; len++)
        {
            // left counts the codes of this length still unused, e.g. two of one bit.
            left = (left << 1) - count[len];
            // A negative left means more codes than the bit patterns can hold.
            if (left < 0)
            {
                return Z_DATA_ERROR;
            }
            if (count[len] != 0)
            {
                max = len;
                if (min == 0)
                {
                    min = len;
                }
            }
            // First code of each length: the codes so far, shifted left once per length.
            code = (code + count[len - 1]) << 1;
            next[len] = code;
        }
        // A non-strict code may be empty, or hold just one code of one bit; any other gap is an
        // error.
        if (left != 0 && (strict || max > 1))
        {
            return Z_BUF_ERROR;
        }

        // The root is clamped to the used lengths. For example, 9 wanted with a longest length of
        // 7 gives 7.
        int root = bits[0];
        if (root > max)
        {
            root = max;
        }
        if (root < min)
        {
            root = min;
        }
        // With no codes at all, the root still gets 1 bit, so the two entries stay invalid.
        if (root == 0)
        {
            root = 1;
        }

        // The stream sends a code's first bit lowest, so each code is reversed. Codes longer
        // than the root share a sub-table per root prefix, as deep as its longest code needs.
        int[] rev = new int[n];
        int[] subMax = new int[1 << root];
        for (i = 0; i < n; i++)
        {
            len = c[ci + i];
            if (len != 0)
            {
                code = next[len]++;
                int v = 0;
                for (int j = 0; j < len; j++)
                {
                    v = (v << 1) | (code & 1);
                    code >>= 1;
                }
                rev[i] = v;
                // pre is the first root bits read, which pick the sub-table.
                int pre = v & ((1 << root) - 1);
                if (len > root && len > subMax[pre])
                {
                    subMax[pre] = len;
                }
            }
        }

        int base = hn[0];
        int size = 1 << root;
        for (i = 0; i < subMax.length; i++)
        {
            if (subMax[i] != 0)
            {
                // Each sub-table is sized for its prefix's longest code.
                size += 1 << (subMax[i] - root);
            }
        }
        // When hp has no room, hn[0] is left unchanged.
        if ((base + size) * 3 > hp.length)
        {
            return Z_MEM_ERROR;
        }
        hn[0] = base + size;
        // Everything starts invalid; the codes and links then overwrite their entries.
        for (i = 0; i < size; i++)
        {
            hp[(base + i) * 3] = 64;
            // Invalid root entries use root bits, so the decoder waits for them before reporting
            // the error.
            hp[(base + i) * 3 + 1] = i < (1 << root) ? root : 0;
            hp[(base + i) * 3 + 2] = 0;
        }
        int sub = base + (1 << root);
        for (i = 0; i < subMax.length; i++)
        {
            if (subMax[i] != 0)
            {
                int sbits = subMax[i] - root;
                // A link's op is its sub-table's index bits, 1-14, since the root is at least 1
                // and lengths are at most 15.
                hp[(base + i) * 3] = sbits;
                hp[(base + i) * 3 + 2] = sub;
                for (int j = 0; j < (1 << sbits); j++)
                {
                    // Sub-table entries not filled by a code stay invalid and use all the
                    // sub-table bits.
                    hp[(sub + j) * 3 + 1] = sbits;
                }
                sub += 1 << sbits;
            }
        }

        for (i = 0; i < n; i++)
        {
            len = c[ci + i];
            if (len == 0)
            {
                continue;
            }
            int table = base;
            int idx = rev[i];
            int used = len;
            int span = root;
            if (len > root)
            {
                // Inside the sub-table the root bits are already used up.
                table = hp[(base + (idx & ((1 << root) - 1))) * 3 + 2];
                span = subMax[idx & ((1 << root) - 1)] - root;
                idx >>>= root;
                used = len - root;
            }
            // A short code fills every entry whose low bits match it. For example, a 7-bit code in
            // a 9-bit root fills 4 entries, 128 apart.
            for (int j = idx; j < (1 << span); j += 1 << used)
            {
                int e = (table + j) * 3;
                // With null ops, each entry is a literal whose value is the symbol.
                hp[e] = ops == null ? 0 : ops[i];
                hp[e + 1] = used;
                hp[e + 2] = ops == null ? i : bases[i];
            }
        }
        // The root size actually used goes back to the caller, who must index with that many bits.
        bits[0] = root;
        start[0] = base;
        return Z_OK;
    }
}
