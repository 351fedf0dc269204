/*
 * Checks that InflateBlocks decodes raw deflate data of each block type fed a few bytes at a time,
 * with the output checksum and byte totals kept in the CompressionStream it shares with the
 * caller. It also checks that malformed block headers give a result of -3, a message and an error
 * state that stays on later calls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.zip.Adler32;
import java.util.zip.Deflater;

import org.junit.Test;

public class InflateBlocksTest
{
    private static byte[] deflate(byte[] data, int level)
    {
        // The true argument makes Deflater write raw deflate without the zlib header and trailer,
        // so the first byte is the first block's header.
        Deflater d = new Deflater(level, true);
        d.setInput(data);
        d.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        while (!d.finished())
        {
            out.write(buf, 0, d.deflate(buf));
        }
        d.end();
        return out.toByteArray();
    }

    /** Feeds 7-byte chunks into a 13-byte output buffer and checks totals and the check. */
    private static void assertRoundTrip(byte[] data, int level, int blockType)
    {
        byte[] in = deflate(data, level);
        // Bit 0 of the first byte is the final-block flag and bits 1–2 the block type: 0 stored, 1
        // fixed Huffman, 2 dynamic Huffman. This ensures each level produced the intended kind of
        // block.
        assertEquals(blockType, (in[0] >> 1) & 3);
        CompressionStream z = new CompressionStream();
        InflateBlocks blocks = new InflateBlocks(z, new Object(), 32768);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        int r = 0;
        // Runs until inflate returns 1; the cap of 100000 calls fails a decoder that stops making
        // progress instead of hanging.
        for (int calls = 0; r != 1; calls++)
        {
            assertTrue("stalled", calls < 100000);
            // A new chunk of at most 7 bytes is given only once the previous one is used up, so
            // headers, lengths and codes cross chunk boundaries.
            if (z.availableIn == 0 && pos < in.length)
            {
                z.availableIn = Math.min(7, in.length - pos);
                z.inputBuffer = new byte[z.availableIn];
                System.arraycopy(in, pos, z.inputBuffer, 0, z.availableIn);
                z.inputIndex = 0;
                pos += z.availableIn;
            }
            // A fresh 13-byte output buffer on each call makes the decoder stop mid-block and
            // resume on the next call.
            z.outputBuffer = new byte[13];
            z.outputIndex = 0;
            z.availableOut = 13;
            r = blocks.inflate(z, -5);
            assertTrue("result " + r, r == 0 || r == -5 || r == 1);
            out.write(z.outputBuffer, 0, z.outputIndex);
        }
        byte[] result = out.toByteArray();
        assertEquals(data.length, result.length);
        for (int i = 0; i < data.length; i++)
        {
            assertEquals("byte " + i, data[i], result[i]);
        }
        Adler32 adler = new Adler32();
        adler.update(result);
        // The checksum must equal the Adler-32 of all decoded output, and the totals must count
        // every byte across all calls.
        assertEquals(adler.getValue(), z.checksum);
        assertEquals(data.length, z.totalOut);
        assertEquals(in.length, z.totalIn);
        // Another call after the end still returns 1.
        assertEquals(1, blocks.inflate(z, 0));
    }

    @Test
    public void decodesStoredFixedAndDynamicBlocks()
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < 1500; i++)
        {
            // The i * 7919 % 1000 numbers and the changing endings make the text compressible but
            // not uniform, and it must exceed 40000 bytes.
            text.append("line ").append(i * 7919 % 1000).append(i % 3 == 0 ? ": the quick brown fox\n"
                    : ": jumps over " + (i % 17) + " lazy dogs; ").append((char) ('A' + i % 26));
        }
        byte[] big = text.toString().getBytes();
        assertTrue(big.length > 40000);
        // Level 0 writes stored blocks, the short repetitive string at level 6 comes out as fixed
        // Huffman, and the long text at levels 9 and 1 as dynamic.
        assertRoundTrip(big, 0, 0);
        assertRoundTrip("Hello, hello, hello! Hello.".getBytes(), 6, 1);
        assertRoundTrip(big, 9, 2);
        assertRoundTrip(big, 1, 2);
    }

    private static void assertDataError(byte[] in, String message)
    {
        CompressionStream z = new CompressionStream();
        InflateBlocks blocks = new InflateBlocks(z, null, 32768);
        z.inputBuffer = in;
        z.availableIn = in.length;
        z.outputBuffer = new byte[16];
        z.availableOut = 16;
        // The whole input goes in one call; a bad header must return -3 and set the message, and a
        // second call must return -3 again.
        assertEquals(-3, blocks.inflate(z, -5));
        assertEquals(message, z.message);
        assertEquals(-3, blocks.inflate(z, 0));
    }

    @Test
    public void rejectsBadBlockTypeAndStoredLengths()
    {
        // 0x07 has the final bit set and block type 3 (binary 11), which is not a valid type.
        assertDataError(new byte[]{0x07}, "invalid block type");
        // 0x01 is a final stored block; LEN is 0x0005 (little-endian) and NLEN must be its
        // complement 0xfffa, but here it is 0x0000.
        assertDataError(new byte[]{0x01, 0x05, 0x00, 0x00, 0x00}, "invalid stored block lengths");
        // Here NLEN reads as 0xfefa, one byte off from 0xfffa, and is also rejected.
        assertDataError(new byte[]{0x01, 0x05, 0x00, (byte) 0xfa, (byte) 0xfe}, "invalid stored block lengths");
    }
}
