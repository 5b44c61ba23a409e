/*
 * Reads a chapter stored as raw little-endian UTF-16 text from a file, one chunk per call.
 * readBlocks gets the size in characters from getLength and picks a window from the configured
 * offset, chunkSize and mode. It skips to that window with skipBytes and reads it in pieces of at
 * most blockSize bytes, and decodeBlocks turns each two-byte pair into a TextBlock.
 */
package com.tortemex.fread.bookview.view.bookView.parser.read;

import com.tortemex.fread.bookview.view.bookView.parser.model.block.BaseBlock;
import com.tortemex.fread.bookview.view.bookView.parser.model.block.TextBlock;
import com.tortemex.fread.framework.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileChapterReader extends  ChapterReader{
    private final int blockSize = 1000;

    private InputStream openStream() throws Exception {
        LogUtils.log("path:"+path);
        InputStream in = new FileInputStream(path);
        return in;
    }

    private void skipBytes(InputStream in, int length) throws Exception {
        // length is given in chars, two bytes each
        length *= 2;
        int skip = 0;
        // Loops because read may return fewer bytes than asked; end of stream stops the skip
        // early.
        while (length > 0) {
            skip = in.read(new byte[length]);
            if (skip == -1) {
                break;
            }
            length -= skip;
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

                // Bytes 0xFF 0xFE, a little-endian byte-order mark, become a space.
                if (byte1 == -1 && byte2 == -2) {
                    block.setChar(' ');
                    continue;
                }
                // A carriage return also becomes a space rather than being dropped, so block index
                // still equals character offset.
                if(byte1==13&&byte2==0){
                    block.setChar(' ');
                    continue;
                }

                // Low byte first: 0x41 0x00 gives 'A'; the masks keep a negative byte's sign out
                // of the result.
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
        if (size == 0) {
            try {
                File file = new File(path);
                // Cached in size; a 4000-byte file reports 2000 characters.
                size = (int) file.length() / 2;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return size;
    }

    @Override
    public BaseBlock[] parseText(String title, String content) throws Exception {
        return new BaseBlock[0];
    }

    @Override
    public BaseBlock[]  readBlocks() {
        InputStream in = null;
        TextBlock[] blocks = null;
        LogUtils.log("read start");
        try {
            if (size == 0) {
                size = getLength();
            }
            // Zero means an empty or unreadable file; the catch below turns this into a null
            // result.
            if (size == 0) {
                throw new Exception();
            }
            //mode==MODE_CIRCULAR,you can point to any block you want
            int length = 0;
            // Sequential mode reads forward from offset, at most chunkSize characters: size 2500,
            // chunkSize 1000, offset 2000 gives 500 characters, 1000 bytes.
            if (mode == ChapterReader.MODE_SEQUENTIAL) {
                if (size - offset > chunkSize) {
                    length = chunkSize * 2;
                } else {
                    length = (size - offset) * 2;
                }
                in = openStream();
                skipBytes(in, offset);
            } else {
                in = openStream();
                // Circular mode reads the chunk ending just before offset; an offset at or past
                // the end wraps to 0.
                if (offset >= size) {
                    offset = 0;
                }
                // Size 5000, chunkSize 1000, offset 3000 skips 2000 characters and reads
                // characters 2000 to 2999.
                if (offset > chunkSize) {
                    length = chunkSize * 2;
                    skipBytes(in, offset - chunkSize);
                } else {
                    // Offset 0 wraps to the last chunkSize characters, or the whole chapter if
                    // shorter; a smaller offset reads from the start up to offset.
                    if (offset == 0) {
                        if (size > chunkSize) {
                            length = chunkSize * 2;
                            skipBytes(in, size - chunkSize);
                        } else {
                            length = size * 2;
                        }
                    } else {
                        length = offset * 2;
                    }
                }
            }
            //read the chunk in pieces of at most blockSize bytes
            byte[] bytes = new byte[length];
            // Byte counter that shadows the offset field.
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
                num = in.read(buffer);
                if (-1 == num) {
                    break;
                }
                System.arraycopy(buffer, 0, bytes, offset, num);
                offset += num;
            }
            if (in != null) {
                in.close();
            }

            if (in != null) {
                in.close();
            }

            // A short read returns null rather than a partial chunk.
            if (offset != length) {
                return null;
            } else {
                return decodeBlocks(bytes);
            }
        } catch (Exception e) {
            LogUtils.log("read exception:"+e.toString());
            e.printStackTrace();
        }
        return blocks;
    }
}
