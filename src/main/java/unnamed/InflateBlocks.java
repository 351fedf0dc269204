/*
 * Decodes the block layer of a DEFLATE stream as a resumable state machine. inflate reads each
 * block header, copies stored blocks straight into a circular output window, and builds Huffman
 * tables for fixed or dynamic blocks before handing the compressed data to an InflateCodes
 * instance. flushWindow moves decoded bytes from the window to the stream's output buffer, and
 * also updates an Adler-32 checksum when checkfn is set. Every exit from inflate saves the local
 * bit buffer and positions back into fields and the stream, so the next call resumes where input
 * or output ran out. reset prepares a new stream and release drops the buffers.
 */
package unnamed;

final class InflateBlocks
{
    /**
     * Entry i keeps the low i bits of a value, for i from 0 to 16, so indexing it with a bit count
     * extracts that many bits from the bit buffer.
     */
    private static final int[] inflate_mask = {0x00000000, 0x00000001, 0x00000003, 0x00000007, 0x0000000f,
            0x0000001f, 0x0000003f, 0x0000007f, 0x000000ff,
            0x000001ff, 0x000003ff, 0x000007ff, 0x00000fff,
            0x00001fff, 0x00003fff, 0x00007fff, 0x0000ffff};
    private static final int Z_OK = 0;
    private static final int Z_STREAM_ERROR = -2;
    private static final int Z_DATA_ERROR = -3;
    private static final int Z_BUF_ERROR = -5;
    // block decoding states
    private static final int TYPE = 0;
    private static final int LENS = 1;
    private static final int STORED = 2;
    private static final int TABLE = 3;
    private static final int BTREE = 4;
    private static final int DTREE = 5;
    private static final int CODES = 6;
    private static final int DRY = 7;
    private static final int DONE = 8;
    private static final int BAD = 9;
    /**
     * Order in which the 3-bit lengths of the code-length alphabet are stored in a dynamic block
     * header; BTREE writes the i-th value read into blens[border[i]].
     */
    private static int[] border = {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};
    /**
     * Current state, one of TYPE to BAD; inflate switches on it and leaves it wherever input or
     * output ran out, so the next call continues there.
     */
    private int mode;
    /**
     * Bytes of the current stored block still to copy.
     */
    private int left;
    /**
     * The 14 header bits of a dynamic block: the low 5 bits give the literal/length code count
     * minus 257, the next 5 the distance count minus 1, and the top 4 the code-length code count
     * minus 4.
     */
    private int table;
    /**
     * Next position being filled in blens during BTREE and DTREE, kept in a field so those loops
     * can resume after running out of input.
     */
    private int index;
    /**
     * Code lengths: first the 19 for the code-length alphabet, then the literal/length and
     * distance lengths read in DTREE. It is set to null after a data error, so the next dynamic
     * header allocates a new array.
     */
    private int[] blens;
    /**
     * Single-element holders used as in/out parameters: bb carries the bit count of the
     * code-length table and tb its start index in hufts.
     */
    private int[] bb = new int[1];
    private int[] tb = new int[1];
    private InflateCodes codes = new InflateCodes();
    /**
     * 1 when the current block's header marked it as the final block.
     */
    private int last;
    /**
     * Bit buffer: bitb holds pending input bits with the next bit in bit 0, and bitk counts them.
     * Both are package-visible, and inflate stores them before codes.process and reloads them
     * after it, since that call is handed this object.
     */
    int bitk;
    int bitb;
    /**
     * Flat table storage shared by the tree builders; each entry takes three ints, with the bit
     * count at offset 1 and the value at offset 2.
     */
    private int[] hufts;
    /**
     * Circular output window of end bytes. read is the next byte to hand out and write the next
     * byte to fill; free space stops one byte before read, so read == write means empty.
     */
    byte[] window;
    int end;
    int read;
    int write;
    /**
     * When non-null, every byte handed out is fed to Adler32Checksum and the running value is
     * mirrored in z.checksum.
     */
    private Object checkfn;
    private long check;
    private InflateTree inftree = new InflateTree();

    /**
     * Allocates a window of w bytes and the table storage, then reset puts the decoder in TYPE
     * with an empty window.
     */
    InflateBlocks(CompressionStream z, Object checkfn, int w)
    {
        hufts = new int[1440 * 3];
        window = new byte[w];
        end = w;

        this.checkfn = checkfn;
        mode = TYPE;
        reset(z, null);
    }

    /**
     * Returns the decoder to reading a block header with an empty bit buffer and window. When c is
     * non-null, the checksum of the data decoded so far is stored in c[0] before the running value
     * is restarted.
     */
    final void reset(CompressionStream z, long[] c)
    {
        if (c != null)
        {
            c[0] = check;
        }
        mode = TYPE;
        bitk = 0;
        bitb = 0;
        read = write = 0;

        if (checkfn != null)
        {
            z.checksum = check = Adler32Checksum.update(0L, null, 0, 0);
        }
    }

    /**
     * Runs the block state machine on z's input until the last block is done, input or window
     * space runs out, or an error occurs; every result passes through flushWindow, which also
     * copies decoded bytes out. r is returned unchanged if nothing advances, and it becomes 0 once
     * any input byte is taken. It ends with 1 after the final block is flushed and -3 on corrupt
     * data.
     */
    final int inflate(CompressionStream z, int r)
    {
        int t;
        int b;
        int k;
        int p;
        int n;
        int q;
        int m;

        // Works on local copies of the stream position and bit buffer; each return path writes
        // them back before returning.
        p = z.inputIndex;
        n = z.availableIn;
        b = bitb;
        k = bitk;

        q = write;
        // m is the free space from q: up to one byte before read when write is behind read,
        // otherwise up to the end of the window. For example, end 32768, read 100 and q 50 give m
        // 49.
        m = q < read ? read - q - 1 : end - q;

        while (true)
        {
            switch (mode)
            {
                case TYPE:

                    // Pulls whole bytes until at least 3 header bits are buffered; each byte is
                    // placed above the bits already held.
                    while (k < (3))
                    {
                        if (n != 0)
                        {
                            r = 0;
                        }
                        else
                        {
                            bitb = b;
                            bitk = k;
                            z.availableIn = n;
                            // totalIn must be advanced using the old inputIndex before inputIndex
                            // is overwritten with p.
                            z.totalIn += (p - z.inputIndex);
                            z.inputIndex = p;
                            write = q;
                            return flushWindow(z, r);
                        }
                        n--;
                        b |= (z.inputBuffer[p++] & 0xff) << k;
                        k += 8;
                    }
                    // Bit 0 is the final-block flag and bits 1-2 the block type; for example, b
                    // ending in binary 101 gives last 1 and type 2, a dynamic block.
                    t = b & 7;
                    last = t & 1;

                    switch (t >>> 1)
                    {
                        case 0:     // stored
                            // After the 3 header bits are dropped, the partial byte is discarded
                            // too; with 13 bits left, k & 7 is 5 and 8 bits remain.
                            b >>>= (3);
                            k -= (3);
                            t = k & 7;        // go to byte boundary
                            b >>>= t;
                            k -= t;
                            mode = LENS; // get length of stored block
                            break;
                        case 1:     // fixed
                        {
                            int[] bl = new int[1];
                            int[] bd = new int[1];
                            int[][] tl = new int[1][];
                            int[][] td = new int[1][];
                            // Fixed blocks use prebuilt tables returned through the one-element
                            // arrays, with their bit counts in bl and bd.
                            InflateTree.buildFixedTrees(bl, bd, tl, td);
                            codes.init(bl[0], bd[0], tl[0], 0, td[0], 0);
                        }
                        {
                            b >>>= (3);
                            k -= (3);
                        }
                        mode = CODES;
                        break;
                        case 2:     // dynamic
                            b >>>= (3);
                            k -= (3);
                            mode = TABLE;
                            break;
                        case 3:     // illegal
                            b >>>= (3);
                            k -= (3);
                            mode = BAD;
                            z.message = "invalid block type";
                            // -3 is Z_DATA_ERROR; mode stays BAD, so later calls return it again.
                            r = -3;
                            bitb = b;
                            bitk = k;
                            z.availableIn = n;
                            z.totalIn += (p - z.inputIndex);
                            z.inputIndex = p;
                            write = q;
                            return flushWindow(z, r);
                    }
                    break;
                case LENS:


                    // A stored block header is 32 bits: the length in the low 16 bits and its
                    // ones' complement in the high 16.
                    while (k < (32))
                    {
                        if (n != 0)
                        {
                            r = 0;
                        }
                        else
                        {
                            bitb = b;
                            bitk = k;
                            z.availableIn = n;
                            z.totalIn += (p - z.inputIndex);
                            z.inputIndex = p;
                            write = q;
                            return flushWindow(z, r);
                        }
                        n--;
                        b |= (z.inputBuffer[p++] & 0xff) << k;
                        k += 8;
                    }

                    // For example, length 0x0005 is accepted only if the high half is 0xFFFA.
                    if ((((~b) >>> 16) & 0xffff) != (b & 0xffff))
                    {
                        mode = BAD;
                        z.message = "invalid stored block lengths";
                        r = -3;
                        bitb = b;
                        bitk = k;
                        z.availableIn = n;
                        z.totalIn += (p - z.inputIndex);
                        z.inputIndex = p;
                        write = q;
                        return flushWindow(z, r);
                    }
                    left = (b & 0xffff);
                    b = k = 0;                       // dump bits
                    // A zero-length stored block ends at once, going to DRY if it was the final
                    // block or back to TYPE otherwise.
                    mode = left != 0 ? STORED : (last != 0 ? DRY : TYPE);
                    break;
                case STORED:
                    // Stored bytes are copied from the input buffer directly, so with no input
                    // there is nothing to do in this call.
                    if (n == 0)
                    {
                        bitb = b;
                        bitk = k;
                        z.availableIn = n;
                        z.totalIn += (p - z.inputIndex);
                        z.inputIndex = p;
                        write = q;
                        return flushWindow(z, r);
                    }

                    // When the window has no room, write first wraps to 0 if the reader has moved
                    // off the start. If there is still no room, the window is flushed to the
                    // caller and the wrap is tried again; if it is still full, inflate returns so
                    // the caller can drain output.
                    if (m == 0)
                    {
                        if (q == end && read != 0)
                        {
                            q = 0;
                            m = q < read ? read - q - 1 : end - q;
                        }
                        if (m == 0)
                        {
                            write = q;
                            r = flushWindow(z, r);
                            q = write;
                            m = q < read ? read - q - 1 : end - q;
                            if (q == end && read != 0)
                            {
                                q = 0;
                                m = q < read ? read - q - 1 : end - q;
                            }
                            if (m == 0)
                            {
                                bitb = b;
                                bitk = k;
                                z.availableIn = n;
                                z.totalIn += (p - z.inputIndex);
                                z.inputIndex = p;
                                write = q;
                                return flushWindow(z, r);
                            }
                        }
                    }
                    r = 0;

                    // Copies as much as the block, the input and the window room allow together.
                    // For example, left 1000, n 300 and m 5000 copy 300 bytes, and the next pass
                    // returns for more input.
                    t = left;
                    if (t > n)
                    {
                        t = n;
                    }
                    if (t > m)
                    {
                        t = m;
                    }
                    System.arraycopy(z.inputBuffer, p, window, q, t);
                    p += t;
                    n -= t;
                    q += t;
                    m -= t;
                    // Bytes remain in the block, so the mode stays STORED and the loop re-enters
                    // it.
                    if ((left -= t) != 0)
                    {
                        break;
                    }
                    mode = last != 0 ? DRY : TYPE;
                    break;
                case TABLE:


                    while (k < (14))
                    {
                        if (n != 0)
                        {
                            r = 0;
                        }
                        else
                        {
                            bitb = b;
                            bitk = k;
                            z.availableIn = n;
                            z.totalIn += (p - z.inputIndex);
                            z.inputIndex = p;
                            write = q;
                            return flushWindow(z, r);
                        }
                        n--;
                        b |= (z.inputBuffer[p++] & 0xff) << k;
                        k += 8;
                    }

                    table = t = b & ((1 << 14) - 1);
                    // Either 5-bit count above 29 is rejected before the lengths array is sized.
                    if ((t & 0x1f) > 29 || ((t >> 5) & 0x1f) > 29)
                    {
                        mode = BAD;
                        z.message = "too many length or distance symbols";
                        r = -3;
                        bitb = b;
                        bitk = k;
                        z.availableIn = n;
                        z.totalIn += (p - z.inputIndex);
                        z.inputIndex = p;
                        write = q;
                        return flushWindow(z, r);
                    }
                    // Total of the literal/length (257 + low field) and distance (1 + next field)
                    // lengths; with both fields at 29 this is 316.
                    t = 258 + (t & 0x1f) + ((t >> 5) & 0x1f);
                    // An existing array is reused when it is large enough, with its first t
                    // entries cleared; a new array starts zeroed.
                    if (blens == null || blens.length < t)
                    {
                        blens = new int[t];
                    }
                    else
                    {
                        for (int i = 0; i < t; i++)
                        {
                            blens[i] = 0;
                        }
                    }

                    b >>>= (14);
                    k -= (14);

                    index = 0;
                    // There is no break here: control falls through into BTREE, as the later
                    // states fall through to the next, so decoding continues in the same call.
                    mode = BTREE;
                case BTREE:
                    while (true)
                    {
                        t = table;
                        // 4 plus the top 4 bits of table gives how many 3-bit code-length lengths
                        // follow, from 4 to 19.
                        if (!(index < 4 + (t >>> 10)))
                        {
                            break;
                        }
                        while (k < (3))
                        {
                            if (n != 0)
                            {
                                r = 0;
                            }
                            else
                            {
                                bitb = b;
                                bitk = k;
                                z.availableIn = n;
                                z.totalIn += (p - z.inputIndex);
                                z.inputIndex = p;
                                write = q;
                                return flushWindow(z, r);
                            }
                            n--;
                            b |= (z.inputBuffer[p++] & 0xff) << k;
                            k += 8;
                        }

                        blens[border[index++]] = b & 7;

                        b >>>= (3);
                        k -= (3);
                    }

                    // Lengths that were not sent are zero, filling the rest of the 19 slots in
                    // border order.
                    while (index < 19)
                    {
                        blens[border[index++]] = 0;
                    }

                    // bb[0] is set to 7 as input to the builder; DTREE then reads bb[0] as the
                    // number of bits to peek for each code.
                    bb[0] = 7;
                    t = inftree.buildBitLengthTree(blens, bb, tb, hufts, z);
                    // Only a data error marks the stream BAD; other codes are returned with the
                    // mode still BTREE, so a later call rebuilds the table.
                    if (t != Z_OK)
                    {
                        r = t;
                        if (r == Z_DATA_ERROR)
                        {
                            blens = null;
                            mode = BAD;
                        }
                        bitb = b;
                        bitk = k;
                        z.availableIn = n;
                        z.totalIn += (p - z.inputIndex);
                        z.inputIndex = p;
                        write = q;
                        return flushWindow(z, r);
                    }

                    index = 0;
                    mode = DTREE;
                case DTREE:
                    while (true)
                    {
                        t = table;
                        // The loop stops once every literal/length and distance length has been
                        // read.
                        if (!(index < 258 + (t & 0x1f) + ((t >> 5) & 0x1f)))
                        {
                            break;
                        }

                        t = bb[0];

                        // At least the table's peek width must be buffered, so the lookup below
                        // sees a full index.
                        while (k < (t))
                        {
                            if (n != 0)
                            {
                                r = 0;
                            }
                            else
                            {
                                bitb = b;
                                bitk = k;
                                z.availableIn = n;
                                z.totalIn += (p - z.inputIndex);
                                z.inputIndex = p;
                                write = q;
                                return flushWindow(z, r);
                            }
                            n--;
                            b |= (z.inputBuffer[p++] & 0xff) << k;
                            k += 8;
                        }

                        // h indexes the table entry for the peeked bits; its bit count tells how
                        // many of those bits the code actually uses.
                        int h = tb[0] + ((int) b & inflate_mask[t]);

                        int bits = hufts[(h * 3) + 1];
                        // the code value is looked up with the entry's own bit count as mask
                        int c = hufts[((tb[0] + ((int) b & inflate_mask[bits])) * 3) + 2];

                        // Symbols 0-15 are literal code lengths, each consuming only the code's
                        // own bits.
                        if (c < 16)
                        {
                            b >>>= (bits);
                            k -= (bits);
                            blens[index++] = c;
                        }
                        else
                        {
                            // Repeat codes: 16 repeats the previous length 3 to 6 times using 2
                            // extra bits, 17 writes 3 to 10 zeros using 3 extra bits, and 18
                            // writes 11 to 138 zeros using 7 extra bits. For example, 17 with
                            // extra bits 5 gives j = 8 zeros.
                            int i = c == 18 ? 7 : c - 14;
                            int j = c == 18 ? 11 : 3;

                            // The code and its extra bits must be buffered together before either
                            // is consumed.
                            while (k < (bits + i))
                            {
                                if (n != 0)
                                {
                                    r = 0;
                                }
                                else
                                {
                                    bitb = b;
                                    bitk = k;
                                    z.availableIn = n;
                                    z.totalIn += (p - z.inputIndex);
                                    z.inputIndex = p;
                                    write = q;
                                    return flushWindow(z, r);
                                }
                                n--;
                                b |= (z.inputBuffer[p++] & 0xff) << k;
                                k += 8;
                            }

                            b >>>= (bits);
                            k -= (bits);

                            j += (int) b & inflate_mask[i];

                            b >>>= (i);
                            k -= (i);

                            int i1 = index;
                            t = table;
                            // A repeat must not run past the total length count, and code 16 needs
                            // a previous length to copy.
                            if (i1 + j > 258 + (t & 0x1f) + ((t >> 5) & 0x1f) || (c == 16 && i1 < 1))
                            {
                                blens = null;
                                mode = BAD;
                                z.message = "invalid bit length repeat";
                                r = -3;
                                bitb = b;
                                bitk = k;
                                z.availableIn = n;
                                z.totalIn += (p - z.inputIndex);
                                z.inputIndex = p;
                                write = q;
                                return flushWindow(z, r);
                            }

                            c = c == 16 ? blens[i1 - 1] : 0;
                            do
                            {
                                blens[i1++] = c;
                            }
                            while (--j != 0);
                            index = i1;
                        }
                    }

                    // bl 9 and bd 6 are set as inputs before the literal/length and distance
                    // tables are built; after the call, the four arrays hold what codes.init
                    // takes: two bit counts and two start offsets into hufts.
                    tb[0] = -1;
                    {
                        int[] bl = new int[1];
                        int[] bd = new int[1];
                        int[] tl = new int[1];
                        int[] td = new int[1];
                        bl[0] = 9;
                        bd[0] = 6;

                        t = table;
                        t = inftree.buildDynamicTrees(257 + (t & 0x1f),
                                1 + ((t >> 5) & 0x1f),
                                blens, bl, bd, tl, td, hufts, z);

                        if (t != Z_OK)
                        {
                            if (t == Z_DATA_ERROR)
                            {
                                blens = null;
                                mode = BAD;
                            }
                            r = t;

                            bitb = b;
                            bitk = k;
                            z.availableIn = n;
                            z.totalIn += (p - z.inputIndex);
                            z.inputIndex = p;
                            write = q;
                            return flushWindow(z, r);
                        }
                        codes.init(bl[0], bd[0], hufts, tl[0], hufts, td[0]);
                    }
                    mode = CODES;
                case CODES:

                    // codes.process works on this object's fields, so the locals are stored first
                    // and reloaded after it returns.
                    bitb = b;
                    bitk = k;
                    z.availableIn = n;
                    z.totalIn += (p - z.inputIndex);
                    z.inputIndex = p;
                    write = q;

                    // Only a result of 1 moves on to the next block; any other result goes to the
                    // caller through flushWindow.
                    if ((r = codes.process(this, z, r)) != 1)
                    {
                        return flushWindow(z, r);
                    }
                    r = 0;
                    p = z.inputIndex;
                    n = z.availableIn;
                    b = bitb;
                    k = bitk;
                    q = write;
                    m = q < read ? read - q - 1 : end - q;

                    // A non-final block goes back to reading a header; the final block falls
                    // through to DRY.
                    if (last == 0)
                    {
                        mode = TYPE;
                        break;
                    }
                    mode = DRY;
                case DRY:
                    // Flushes what is left; if the window is not yet empty, inflate returns so the
                    // caller can provide more output space and call again.
                    write = q;
                    r = flushWindow(z, r);
                    q = write;

                    if (read != write)
                    {
                        bitb = b;
                        bitk = k;
                        z.availableIn = n;
                        z.totalIn += (p - z.inputIndex);
                        z.inputIndex = p;
                        write = q;
                        return flushWindow(z, r);
                    }
                    mode = DONE;
                case DONE:
                    // 1 marks all blocks as decoded and flushed; DONE keeps returning it on later
                    // calls.
                    r = 1;
                    bitb = b;
                    bitk = k;
                    z.availableIn = n;
                    z.totalIn += (p - z.inputIndex);
                    z.inputIndex = p;
                    write = q;
                    return flushWindow(z, r);
                case BAD:
                    // BAD keeps returning -3 until reset.
                    r = -3;
                    bitb = b;
                    bitk = k;
                    z.availableIn = n;
                    z.totalIn += (p - z.inputIndex);
                    z.inputIndex = p;
                    write = q;
                    return flushWindow(z, r);
                default:
                    r = Z_STREAM_ERROR;

                    bitb = b;
                    bitk = k;
                    z.availableIn = n;
                    z.totalIn += (p - z.inputIndex);
                    z.inputIndex = p;
                    write = q;
                    return flushWindow(z, r);
            }

        }
    }

    /**
     * Resets the state, then drops the window and tables; decoding is not possible afterwards,
     * because the copies would need the window.
     */
    final void release(CompressionStream z)
    {
        reset(z, null);
        window = null;
        hufts = null;
    }

    /**
     * Copies decoded bytes from read toward write into z.outputBuffer, limited by availableOut, in
     * at most two runs: first up to write or the window end, then, after wrapping to 0, up to
     * write. A Z_BUF_ERROR status becomes Z_OK when any byte moves. For example, with end 100,
     * read 90, write 20 and 50 bytes of room, 10 bytes are copied, read wraps, 20 more follow, and
     * read ends at 20.
     */
    final int flushWindow(CompressionStream z, int r)
    {
        int n, p, q;

        p = z.outputIndex;
        q = read;

        n = (q <= write ? write : end) - q;
        if (n > z.availableOut) n = z.availableOut;
        if (n != 0 && r == Z_BUF_ERROR) r = Z_OK;

        z.availableOut -= n;
        z.totalOut += n;

        // The checksum covers exactly the bytes handed out, in output order.
        if (checkfn != null)
            z.checksum = check = Adler32Checksum.update(check, window, q, n);

        System.arraycopy(window, q, z.outputBuffer, p, n);
        p += n;
        q += n;


        if (q == end)
        {
            q = 0;
            // If the writer had filled the window up to the end, write wraps as well, so the
            // second run is empty.
            if (write == end)
                write = 0;
            n = write - q;
            if (n > z.availableOut) n = z.availableOut;
            if (n != 0 && r == Z_BUF_ERROR) r = Z_OK;

            z.availableOut -= n;
            z.totalOut += n;

            if (checkfn != null)
                z.checksum = check = Adler32Checksum.update(check, window, q, n);

            System.arraycopy(window, q, z.outputBuffer, p, n);
            p += n;
            q += n;
        }

        z.outputIndex = p;
        read = q;

        return r;
    }
}
