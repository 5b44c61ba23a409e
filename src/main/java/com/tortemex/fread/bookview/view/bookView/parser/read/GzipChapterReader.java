/*
 * Reads a chapter from a file holding a custom header followed by gzip-compressed little-endian
 * UTF-16 text. openStream checks the magic prefix and skips the header fields, leaving the stream
 * at the compressed data. getLength decompresses everything once to count characters, and
 * readBlocks decompresses again, skipping to the window chosen from offset, chunkSize and mode.
 * Failures reach the caller as BufferException, coded by mode.
 */
package com.tortemex.fread.bookview.view.bookView.parser.read;

import com.tortemex.fread.bookview.view.bookView.parser.exception.BufferException;
import com.tortemex.fread.bookview.view.bookView.parser.model.block.BaseBlock;
import com.tortemex.fread.bookview.view.bookView.parser.model.block.TextBlock;
import com.tortemex.fread.framework.utils.LogUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class GzipChapterReader extends ChapterReader {
    private final String magic = "ifeng";
    private final int blockSize = 1000;

    /**
     * Reads the first two bytes as an unsigned little-endian value.
     */
    private int readLittleEndianInt(byte[] bs) {
        // Only bytes 0 and 1 count; a negative byte is lifted by 256, so bytes 0x10, 0xFF give 16
        // + 255 * 256 = 65296.
        int value = 0;
        for (int i = 0; i < 2; i++) {
            int shift = i * 8;
            int v = bs[i];
            if (v < 0) {
                v += 256;
            }
            value += (v << shift);
        }
        return value;
    }

    private InputStream openStream() throws Exception {
        InputStream in = new FileInputStream(path);
        byte[] ds = new byte[5];
        // The first five bytes, read as UTF-8, must equal magic; otherwise the stream is closed
        // and null is returned.
        in.read(ds, 0, 5);
        String s = new String(ds, "utf-8");
        if (!magic.equals(s)) {
            in.close();
            return null;
        }
        in.read(new byte[4], 0, 4);

        ds = new byte[8];
        in.read(ds, 0, 8);//book name length
        // Only the first two of these eight bytes set the length of the field skipped next.
        int bookNameSize = readLittleEndianInt(ds);
        in.read(new byte[bookNameSize], 0, bookNameSize);//skip book name
        // Two more 8-byte fields are skipped, leaving the stream at the gzip data that follows.
        in.read(new byte[8], 0, 8);
        in.read(new byte[8], 0, 8);
        return in;
    }

    private void skipBytes(InputStream in, int length) throws Exception {
        // Length is in characters, two bytes each; reading through the GZIPInputStream
        // decompresses everything skipped, so a large offset costs as much as reading it.
        length *= 2;
        int skip = 0;
        while (length > 0) {
            skip = in.read(new byte[length]);
            if (skip == -1) {
                break;
            }
            length -= skip;
        }
    }

    /**
     * Close errors are ignored so cleanup in finally blocks cannot replace the exception already
     * being handled.
     */
    private static void closeQuietly(InputStream s) {
        if (s != null) {
            try {
                s.close();
            } catch (Exception ignored) {
            }
        }
    }

    private TextBlock[] decodeBlocks(byte[] buffer) {
        TextBlock[] blocks = null;
        try {
            if (buffer == null || buffer.length == 0) {
                return blocks;
            }

            byte byte1;
            byte byte2;
            int size = buffer.length / 2;
            blocks = new TextBlock[size];
            for (int i = 0; i < size; i++) {
                int index = i * 2;
                byte1 = buffer[index];
                byte2 = buffer[index + 1];

                TextBlock block = new TextBlock();
                blocks[i] = block;

                // 0xFF 0xFE, a little-endian byte-order mark, and a carriage return (13, 0) each
                // become a space, keeping block index equal to character offset.
                if (byte1 == -1 && byte2 == -2) {
                    block.setChar(' ');
                    continue;
                }
                if(byte1==13&&byte2==0){
                    block.setChar(' ');
                    continue;
                }

                int value = (byte1 & 0x00FF) | (byte2 << 8 & 0xFF00);
                block.setChar((char) value);
            }
            return blocks;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int getLength() {
        // The whole stream is decompressed to count bytes, since the size on disk does not give
        // the uncompressed length; the result is cached.
        if (size == 0) {
            InputStream in = null;
            GZIPInputStream gzin = null;
            try {
                in = openStream();
                gzin = new GZIPInputStream(in);
                int total = 0;
                while (true) {
                    byte[] buffer = new byte[1024];
                    int len = gzin.read(buffer, 0, 1024);
                    if (-1 == len) {
                        break;
                    }
                    total += len;
                }
                //from bytes to char,one char use two byte
                size = total / 2;
                gzin.close();
                if (in != null) {
                    in.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                closeQuietly(gzin);
                closeQuietly(in);
            }
        }
        return size;
    }

    @Override
    public BaseBlock[] parseText(String title, String content) throws Exception {
        return new BaseBlock[0];
    }

    @Override
    public BaseBlock[] readBlocks() throws Exception {
        InputStream in = null;
        GZIPInputStream gzin = null;
        try {
            if (size == 0) {
                size = getLength();
            }
            // Empty or unreadable chapters fail with code 2 in sequential mode and
            // BufferException.BACK_ERROR in circular mode.
            if (size == 0) {
                throw new BufferException("chapterSize is zero :" + path, mode == ChapterReader.MODE_SEQUENTIAL ?
                        2 : BufferException.BACK_ERROR);
            }
            //mode==MODE_CIRCULAR,you can point to any block you want
            int length = 0;
            LogUtils.log("skip:" + offset);
            // Sequential: up to chunkSize characters starting at offset, e.g. size 2500, chunkSize
            // 1000, offset 2000 reads 500 characters.
            if (mode == ChapterReader.MODE_SEQUENTIAL) {
                if (size - offset > chunkSize) {
                    length = chunkSize * 2;
                } else {
                    length = (size - offset) * 2;
                }
                in = openStream();
                gzin = new GZIPInputStream(in);
                skipBytes(gzin, offset);
            } else {
                //seek to file start
                in = openStream();
                gzin = new GZIPInputStream(in);
                // Circular: the chunk ending just before offset, with an offset at or past the end
                // wrapped to 0; size 5000, chunkSize 1000, offset 3000 reads characters 2000 to
                // 2999.
                if (offset >= size) {
                    offset = 0;
                }
                if (offset > chunkSize) {
                    length = chunkSize * 2;
                    skipBytes(gzin, offset - chunkSize);
                } else {
                    // Offset 0 takes the last chunkSize characters, or the whole chapter if
                    // shorter; an offset up to chunkSize reads from the start to offset.
                    if (offset == 0) {
                        if (size > chunkSize) {
                            skipBytes(gzin, size - chunkSize);
                            length = chunkSize * 2;
                        } else {
                            length = size * 2;
                        }
                    } else {
                        length = offset * 2;
                    }
                }
            }
            LogUtils.log("skip:" + offset);

            //read the chunk in pieces of at most blockSize bytes
            byte[] bytes = new byte[length];
            int offset = 0;
            int num = 0;
            while (offset < length) {
                int mook = length - offset;
                byte[] buffer;
                if (mook > blockSize) {
                    buffer = new byte[blockSize];
                } else {
                    buffer = new byte[mook];
                }
                num = gzin.read(buffer);
                if (-1 == num) {
                    break;
                }
                LogUtils.log("num:" + num);
                System.arraycopy(buffer, 0, bytes, offset, num);
                offset += num;
            }
            gzin.close();
            if (in != null) {
                in.close();
            }
            // A stream that ends before the window is filled yields null instead of a partial
            // chunk.
            if (offset != length) {
                return null;
            } else {
                return decodeBlocks(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Other exceptions are rewrapped as a BufferException with the same mode-based code,
            // so callers can tell sequential from circular failures.
            if (e instanceof BufferException) {
                throw e;
            } else {
                throw new BufferException("read error", mode == ChapterReader.MODE_SEQUENTIAL ?
                        2 : BufferException.BACK_ERROR);
            }
        } finally {
            closeQuietly(gzin);
            closeQuietly(in);
        }
    }
}
