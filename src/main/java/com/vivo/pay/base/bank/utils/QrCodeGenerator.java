/*
 * Turns text into pixel bitmaps. createQrCode encodes the UTF-8 bytes with encode, which picks the
 * smallest version whose level-M data capacity holds them, builds the bit stream, adds
 * Reed-Solomon error correction per block, interleaves the blocks and lays everything out on a
 * Matrix. The Matrix must be filled in a fixed order. Function patterns come first, since they
 * mark the isFunction cells that drawCodewords and applyMask0 skip; then the codewords, the mask
 * and the format bits follow. createQrCode then scales the module grid to the requested size and
 * may draw a logo over its centre, while createBarCode draws the digits of text as an Interleaved
 * 2 of 5 bar code apart from the QR path. All methods are static and keep no state between calls.
 */
package com.vivo.pay.base.bank.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Draws the pay codes: a QR code (byte mode, error correction level M, versions 1 to 40, with an
 * optional logo in the middle) and a bar code of the digits (Interleaved 2 of 5).
 */
public final class QrCodeGenerator {
    /**
     * Light modules added on each side of the grid before scaling; a 21-module grid (version 1) is
     * drawn 25 modules wide.
     */
    private static final int QUIET_ZONE = 2;
    /** The logo covers at most this part of the code's width (level M recovers about 15%). */
    private static final float LOGO_RATIO = 0.2f;

    /**
     * Error-correction codewords per block, indexed by version; entry 0 is never read because
     * versions start at 1.
     */
    private static final byte[] ECC_PER_BLOCK_M = {-1, 10, 16, 26, 18, 24, 16, 18, 22, 22, 26, 30, 22, 22, 24, 24,
            28, 28, 26, 26, 26, 26, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28};
    /**
     * Number of error-correction blocks per version, indexed like ECC_PER_BLOCK_M; dataCodewords
     * and addEccAndInterleave always read both with the same version.
     */
    private static final byte[] BLOCKS_M = {-1, 1, 1, 1, 2, 2, 4, 4, 4, 5, 5, 5, 8, 9, 9, 10, 10, 11, 13, 14, 16, 17,
            17, 18, 20, 21, 23, 25, 26, 28, 29, 31, 33, 35, 37, 38, 40, 43, 45, 47, 49};
    /** The format bits of level M. */
    private static final int FORMAT_M = 0;

    private QrCodeGenerator() {
    }

    /** The QR code of text drawn width x height, the logo (if any) in its middle; null for empty text. */
    public static Bitmap createQrCode(Context context, String text, int width, int height, Bitmap logo) {
        // Empty text or data too long for version 40 gives null, which is returned as is; a null
        // logo leaves the plain bitmap untouched.
        Bitmap bitmap = createQrCode(text, width, height);
        if (bitmap == null || logo == null) {
            return bitmap;
        }
        // Bitmap.createBitmap with a pixel array yields an immutable bitmap, so a mutable ARGB
        // copy is needed before a Canvas can draw on it.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        // The logo is a centred square of 20% of the shorter side: for a 300 x 300 code side is
        // 60, and left and top are 120.
        int side = (int) (Math.min(bitmap.getWidth(), bitmap.getHeight()) * LOGO_RATIO);
        int left = (bitmap.getWidth() - side) / 2;
        int top = (bitmap.getHeight() - side) / 2;
        // A null source rect draws the whole logo, scaled into the square.
        canvas.drawBitmap(logo, null, new Rect(left, top, left + side, top + side), null);
        return bitmap;
    }

    /** The QR code of text drawn width x height (black on white); null for empty text. */
    public static Bitmap createQrCode(String text, int width, int height) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        // Bytes, not chars, are encoded, so a non-ASCII character counts for its full UTF-8 length
        // against the version capacity.
        boolean[][] modules = encode(text.getBytes(StandardCharsets.UTF_8));
        if (modules == null) {
            return null;
        }
        // n is the grid width plus the quiet zone on both sides; width and height are raised to at
        // least n so each module gets at least one pixel.
        int n = modules.length + 2 * QUIET_ZONE;
        int w = Math.max(width, n);
        int h = Math.max(height, n);
        // scale is the whole-pixel size of a module, taken from the shorter side: 25 modules in
        // 300 x 310 gives scale 12, drawn 300 wide, with offX 0 and offY 5 centring the rest.
        int scale = Math.max(1, Math.min(w, h) / n);
        int offX = (w - n * scale) / 2;
        int offY = (h - n * scale) / 2;
        int[] pixels = new int[w * h];
        // The white fill covers the quiet zone and any margin left by integer scaling; only dark
        // modules are painted below.
        Arrays.fill(pixels, Color.WHITE);
        for (int y = 0; y < modules.length; y++) {
            for (int x = 0; x < modules.length; x++) {
                if (!modules[y][x]) {
                    continue;
                }
                int px = offX + (x + QUIET_ZONE) * scale;
                int py = offY + (y + QUIET_ZONE) * scale;
                for (int dy = 0; dy < scale; dy++) {
                    // Fills one row of the module's scale x scale block per pass; px + scale never
                    // passes w because offX + n * scale <= w.
                    Arrays.fill(pixels, (py + dy) * w + px, (py + dy) * w + px + scale, Color.BLACK);
                }
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** The bar code of the digits of text (Interleaved 2 of 5); null when text has no digits. */
    public static Bitmap createBarCode(String text, int width, int height) {
        // Every non-digit is dropped, so 12-34 encodes as 1234; null text counts as having no
        // digits.
        String digits = text == null ? "" : text.replaceAll("[^0-9]", "");
        if (digits.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        // Digits are encoded in pairs, so an odd count gets a leading zero: 123 becomes 0123.
        if (digits.length() % 2 != 0) {
            digits = "0" + digits;
        }
        // Five-element width pattern per digit 0-9, n narrow and w wide; each one has exactly two
        // wide elements.
        String[] patterns = {"nnwwn", "wnnnw", "nwnnw", "wwnnn", "nnwnw", "wnwnn", "nwwnn", "nnnww", "wnnwn", "nwnwn"};
        // bars alternates bar, space, bar and so on, starting with a bar; these four narrow
        // elements are the start code.
        StringBuilder bars = new StringBuilder("nnnn");
        // The first digit of a pair sets five bars and the second the five spaces between them, so
        // the two patterns are interleaved element by element.
        for (int i = 0; i < digits.length(); i += 2) {
            String a = patterns[digits.charAt(i) - '0'];
            String b = patterns[digits.charAt(i + 1) - '0'];
            for (int k = 0; k < 5; k++) {
                bars.append(a.charAt(k)).append(b.charAt(k));
            }
        }
        // Stop code: wide bar, narrow space, narrow bar.
        bars.append("wnn");
        // Total width in narrow units, a wide element counting 3: 4 for the start, 18 per pair, 5
        // for the stop; the digits 12 give 27.
        int units = 0;
        for (int i = 0; i < bars.length(); i++) {
            units += bars.charAt(i) == 'w' ? 3 : 1;
        }
        // About 20 spare units are left as margin: with 27 units and width 300, unit is 6, so the
        // code is 162 pixels wide and starts at x 69.
        int unit = Math.max(1, width / (units + 20));
        // When unit is forced to 1 and the code is wider than width, x goes negative and the
        // clipping below cuts both ends.
        int x = (width - units * unit) / 2;
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, Color.WHITE);
        for (int i = 0; i < bars.length(); i++) {
            int barWidth = (bars.charAt(i) == 'w' ? 3 : 1) * unit;
            // Even indexes are bars and get painted; odd indexes are spaces and only advance x.
            if (i % 2 == 0) {
                for (int y = 0; y < height; y++) {
                    // Clips the bar to the row so a negative x or an overrun at the right edge
                    // never writes into a neighbouring row.
                    int from = Math.max(0, x);
                    int to = Math.min(width, x + barWidth);
                    if (from < to) {
                        Arrays.fill(pixels, y * width + from, y * width + to, Color.BLACK);
                    }
                }
            }
            x += barWidth;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    // ---- QR encoding ----

    /** The modules of the QR code of data (true = dark), or null when data is too long. */
    static boolean[][] encode(byte[] data) {
        // Finds the smallest version whose capacity holds the 4-bit mode, the length field and the
        // bytes: hello needs 4 + 8 + 40 = 52 bits and fits version 1, with 16 data codewords (128
        // bits).
        int version = 1;
        for (; version <= 40; version++) {
            // The byte-count field is 8 bits wide for versions 1-9 and 16 bits from version 10.
            int ccBits = version < 10 ? 8 : 16;
            if (4 + ccBits + data.length * 8 <= dataCodewords(version) * 8) {
                break;
            }
        }
        // The loop runs past 40 only when no version fits.
        if (version > 40) {
            return null;
        }
        int capacity = dataCodewords(version) * 8;
        BitBuffer bb = new BitBuffer();
        // Mode indicator 0100 selects byte mode.
        bb.append(0x4, 4);
        bb.append(data.length, version < 10 ? 8 : 16);
        for (byte b : data) {
            bb.append(b & 0xFF, 8);
        }
        // Appends a terminator of up to four zero bits, shorter when capacity is nearly reached,
        // then zeros up to the next byte boundary; for hello 52 + 4 = 56 bits are already
        // byte-aligned.
        bb.append(0, Math.min(4, capacity - bb.length));
        bb.append(0, (8 - bb.length % 8) % 8);
        // Fills the rest with pad bytes alternating 0xEC and 0x11, since XOR with 0xEC ^ 0x11
        // swaps one for the other; hello gets nine of them, making 16 bytes.
        for (int pad = 0xEC; bb.length < capacity; pad ^= 0xEC ^ 0x11) {
            bb.append(pad, 8);
        }
        // capacity is a multiple of 8, so bb.length / 8 bytes hold every bit.
        byte[] codewords = new byte[bb.length / 8];
        for (int i = 0; i < bb.length; i++) {
            // Packs bits most significant first: bit i goes to byte i / 8 at position 7 - i % 8.
            codewords[i >>> 3] |= bb.get(i) << (7 - (i & 7));
        }
        // Order matters: function patterns must mark their cells before codewords are placed, and
        // the format bits written last must name the mask just applied.
        Matrix m = new Matrix(version);
        m.drawFunctionPatterns();
        m.drawCodewords(addEccAndInterleave(version, codewords));
        m.applyMask0();
        m.drawFormatBits(0);
        return m.modules;
    }

    /**
     * Counts the modules free for codewords: the whole grid less the function patterns, with
     * alignment terms from version 2 and 36 more from version 7, where drawVersion sets 2 x 18
     * modules. Version 1 gives (16 + 128) * 1 + 64 = 208 modules, i.e. 26 codewords.
     */
    private static int rawDataModules(int ver) {
        int result = (16 * ver + 128) * ver + 64;
        if (ver >= 2) {
            int numAlign = ver / 7 + 2;
            result -= (25 * numAlign - 10) * numAlign - 55;
            if (ver >= 7) {
                result -= 36;
            }
        }
        return result;
    }

    private static int dataCodewords(int ver) {
        // Total codewords less all error-correction codewords: version 1 gives 26 - 10 * 1 = 16.
        return rawDataModules(ver) / 8 - ECC_PER_BLOCK_M[ver] * BLOCKS_M[ver];
    }

    /**
     * data must hold exactly dataCodewords(ver) bytes, which encode ensures; the result holds
     * rawDataModules(ver) / 8 bytes, data and ECC interleaved.
     */
    private static byte[] addEccAndInterleave(int ver, byte[] data) {
        int numBlocks = BLOCKS_M[ver];
        int blockEccLen = ECC_PER_BLOCK_M[ver];
        int rawCodewords = rawDataModules(ver) / 8;
        // When the raw codewords don't divide evenly, the last blocks get one extra data codeword.
        // Version 9 has 292 codewords in 5 blocks: 3 short blocks of 58 and 2 long ones of 59,
        // i.e. 36 and 37 data codewords plus 22 ECC each.
        int numShortBlocks = numBlocks - rawCodewords % numBlocks;
        int shortBlockLen = rawCodewords / numBlocks;
        byte[][] blocks = new byte[numBlocks][];
        byte[] divisor = rsDivisor(blockEccLen);
        for (int i = 0, k = 0; i < numBlocks; i++) {
            int datLen = shortBlockLen - blockEccLen + (i < numShortBlocks ? 0 : 1);
            byte[] dat = Arrays.copyOfRange(data, k, k + datLen);
            k += datLen;
            // Every block is sized like a long block so the interleaving loop can index all of
            // them alike; in a short block the slot after its data stays unused.
            byte[] block = Arrays.copyOf(dat, shortBlockLen + 1);
            byte[] ecc = rsRemainder(dat, divisor);
            // ECC goes at the end, so in a short block the unused slot sits at index shortBlockLen
            // - blockEccLen.
            System.arraycopy(ecc, 0, block, block.length - blockEccLen, ecc.length);
            blocks[i] = block;
        }
        byte[] result = new byte[rawCodewords];
        for (int i = 0, k = 0; i < blocks[0].length; i++) {
            for (int j = 0; j < blocks.length; j++) {
                // Skips that slot for short blocks only: in version 9, index 36 is taken from
                // blocks 3 and 4 alone, so the result holds exactly rawCodewords bytes.
                if (i != shortBlockLen - blockEccLen || j >= numShortBlocks) {
                    result[k++] = blocks[j][i];
                }
            }
        }
        return result;
    }

    /**
     * Builds the generator polynomial as the product of (x - 2^i) for i below degree, coefficients
     * highest first with the leading 1 left implicit; each outer pass multiplies the current
     * product by the next root.
     */
    private static byte[] rsDivisor(int degree) {
        byte[] result = new byte[degree];
        result[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < result.length; j++) {
                result[j] = (byte) gfMul(result[j] & 0xFF, root);
                if (j + 1 < result.length) {
                    result[j] ^= result[j + 1];
                }
            }
            root = gfMul(root, 0x02);
        }
        return result;
    }

    /**
     * Polynomial long division of data by the divisor over GF(256): per data byte the remainder
     * shifts one place and XORs in factor times the divisor, leaving a degree-length remainder
     * that becomes the block's ECC.
     */
    private static byte[] rsRemainder(byte[] data, byte[] divisor) {
        byte[] result = new byte[divisor.length];
        for (byte b : data) {
            int factor = (b ^ result[0]) & 0xFF;
            System.arraycopy(result, 1, result, 0, result.length - 1);
            result[result.length - 1] = 0;
            for (int i = 0; i < result.length; i++) {
                result[i] ^= gfMul(divisor[i] & 0xFF, factor);
            }
        }
        return result;
    }

    /**
     * Multiplies in GF(256) by shift-and-add over y's bits from the top, XORing in 0x11D whenever
     * a shift carries out of 8 bits; both inputs must be 0-255.
     */
    private static int gfMul(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z & 0xFF;
    }

    private static final class BitBuffer {
        private boolean[] bits = new boolean[64];
        int length;

        /**
         * Appends the low count bits of value, most significant first, doubling the array whenever
         * it is full.
         */
        void append(int value, int count) {
            for (int i = count - 1; i >= 0; i--) {
                if (length == bits.length) {
                    bits = Arrays.copyOf(bits, bits.length * 2);
                }
                bits[length++] = ((value >>> i) & 1) != 0;
            }
        }

        int get(int i) {
            return bits[i] ? 1 : 0;
        }
    }

    /**
     * Module grid of one version, indexed [y][x] in both arrays; isFunction marks cells owned by
     * fixed patterns so data placement and masking leave them alone.
     */
    private static final class Matrix {
        final int version;
        final int size;
        final boolean[][] modules;
        final boolean[][] isFunction;

        Matrix(int version) {
            this.version = version;
            // Version 1 is 21 modules wide, and each version adds 4, so version 40 is 177.
            this.size = version * 4 + 17;
            modules = new boolean[size][size];
            isFunction = new boolean[size][size];
        }

        /**
         * Every set call marks a function cell; data bits are written straight into modules and
         * stay non-function.
         */
        void set(int x, int y, boolean dark) {
            modules[y][x] = dark;
            isFunction[y][x] = true;
        }

        void drawFunctionPatterns() {
            // Timing lines along row and column 6, dark on even indexes; finders and alignment
            // patterns drawn later overwrite the cells they cover.
            for (int i = 0; i < size; i++) {
                set(6, i, i % 2 == 0);
                set(i, 6, i % 2 == 0);
            }
            // Finders centred 3 modules in from the top-left, top-right and bottom-left corners.
            drawFinder(3, 3);
            drawFinder(size - 4, 3);
            drawFinder(3, size - 4);
            int[] pos = alignmentPositions();
            int n = pos.length;
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < n; j++) {
                    // Skips the three corner positions that coincide with finders: version 7 has
                    // positions 6, 22 and 38, so six alignment patterns are drawn.
                    if (!(i == 0 && j == 0 || i == 0 && j == n - 1 || i == n - 1 && j == 0)) {
                        drawAlignment(pos[i], pos[j]);
                    }
                }
            }
            // Drawn here so the format cells count as function modules before codewords are
            // placed; encode writes them again after masking.
            drawFormatBits(0);
            drawVersion();
        }

        private void drawFinder(int x, int y) {
            for (int dy = -4; dy <= 4; dy++) {
                for (int dx = -4; dx <= 4; dx++) {
                    // Chebyshev distance from the centre: rings 0, 1 and 3 are dark, 2 is light,
                    // and 4 is the light separator.
                    int dist = Math.max(Math.abs(dx), Math.abs(dy));
                    int xx = x + dx;
                    int yy = y + dy;
                    // The 9 x 9 area reaches one module past the grid edge for every finder, so
                    // those cells are clipped.
                    if (xx >= 0 && xx < size && yy >= 0 && yy < size) {
                        set(xx, yy, dist != 2 && dist != 4);
                    }
                }
            }
        }

        /**
         * 5 x 5 pattern with a dark centre and outer ring and a light ring between them.
         */
        private void drawAlignment(int x, int y) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dx = -2; dx <= 2; dx++) {
                    set(x + dx, y + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                }
            }
        }

        private int[] alignmentPositions() {
            if (version == 1) {
                return new int[0];
            }
            int numAlign = version / 7 + 2;
            // Spacing between alignment centres, rounded to an even number, with version 32 fixed
            // at 26: version 7 has numAlign 3 and (28 + 6 + 1) / 4 * 2 = 16.
            int step = version == 32 ? 26 : (version * 4 + numAlign * 2 + 1) / (numAlign * 2 - 2) * 2;
            int[] result = new int[numAlign];
            result[0] = 6;
            // Fills positions from the far end backwards by step, the first always 6: version 7
            // (size 45) gives 38, 22 and then 6.
            for (int i = result.length - 1, pos = size - 7; i >= 1; i--, pos -= step) {
                result[i] = pos;
            }
            return result;
        }

        void drawFormatBits(int mask) {
            // The level bits sit above the 3 mask bits; a 10-bit remainder from polynomial
            // division over GF(2) is appended, and the 15-bit word is XORed with 0x5412 before
            // placement.
            int data = FORMAT_M << 3 | mask;
            int rem = data;
            for (int i = 0; i < 10; i++) {
                rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
            }
            int bits = (data << 10 | rem) ^ 0x5412;
            // First copy around the top-left finder: bits 0-8 go down column 8 and along row 8,
            // skipping the timing cells at index 6, then bits 9-14 continue leftward along row 8.
            for (int i = 0; i <= 5; i++) {
                set(8, i, bit(bits, i));
            }
            set(8, 7, bit(bits, 6));
            set(8, 8, bit(bits, 7));
            set(7, 8, bit(bits, 8));
            for (int i = 9; i < 15; i++) {
                set(14 - i, 8, bit(bits, i));
            }
            // Second copy, split between row 8 at the top right (bits 0-7) and column 8 at the
            // bottom left (bits 8-14).
            for (int i = 0; i < 8; i++) {
                set(size - 1 - i, 8, bit(bits, i));
            }
            for (int i = 8; i < 15; i++) {
                set(8, size - 15 + i, bit(bits, i));
            }
            set(8, size - 8, true);
        }

        private void drawVersion() {
            // Only versions 7 and up carry version blocks.
            if (version < 7) {
                return;
            }
            int rem = version;
            for (int i = 0; i < 12; i++) {
                rem = (rem << 1) ^ ((rem >>> 11) * 0x1F25);
            }
            // 18-bit word: the 6-bit version followed by a 12-bit remainder computed like the
            // format remainder.
            int bits = version << 12 | rem;
            for (int i = 0; i < 18; i++) {
                boolean b = bit(bits, i);
                // Bit i goes into the 6 x 3 block left of the top-right finder and, mirrored, into
                // the 3 x 6 block above the bottom-left finder.
                int a = size - 11 + i % 3;
                int c = i / 3;
                set(a, c, b);
                set(c, a, b);
            }
        }

        void drawCodewords(byte[] data) {
            int i = 0;
            // Walks two-column strips from the right edge, zigzagging up and down, and fills
            // non-function cells with data bits, most significant first.
            for (int right = size - 1; right >= 1; right -= 2) {
                // Column 6 holds the vertical timing line, so the strip at 6 shifts to columns 5
                // and 4 and every later strip stays one column to the left.
                if (right == 6) {
                    right = 5;
                }
                for (int vert = 0; vert < size; vert++) {
                    for (int j = 0; j < 2; j++) {
                        int x = right - j;
                        // Strip direction alternates: in version 1, right 20 gives (21 & 2) == 0,
                        // so that strip runs upward and the next one at 18 runs down.
                        boolean upward = ((right + 1) & 2) == 0;
                        int y = upward ? size - 1 - vert : vert;
                        // Cells left over once all bits are placed keep false and are light before
                        // masking.
                        if (!isFunction[y][x] && i < data.length * 8) {
                            modules[y][x] = bit(data[i >>> 3], 7 - (i & 7));
                            i++;
                        }
                    }
                }
            }
        }

        /**
         * Mask pattern 0 flips every data cell where x + y is even, so the format bits written
         * afterwards must name mask 0.
         */
        void applyMask0() {
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (!isFunction[y][x] && (x + y) % 2 == 0) {
                        modules[y][x] = !modules[y][x];
                    }
                }
            }
        }

        /**
         * Also called with bytes, whose sign extension does not change bits 0-7.
         */
        private static boolean bit(int x, int i) {
            return ((x >>> i) & 1) != 0;
        }
    }
}
