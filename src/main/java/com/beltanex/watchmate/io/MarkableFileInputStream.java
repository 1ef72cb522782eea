package com.beltanex.watchmate.io;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class MarkableFileInputStream extends FilterInputStream {
    private FileChannel myFileChannel;
    private long mark = -1;

    public MarkableFileInputStream(FileInputStream fis) {
        super(fis);
        myFileChannel = fis.getChannel();
    }

    @Override
    public synchronized void mark(int readLimit) {
        try {
            //-- each time mark is called, record the
            //-- position in the FileChannel as the 
            //-- last mark
            mark = myFileChannel.position();
        } catch (IOException e) {
            mark = -1;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        if (mark == -1)
            throw new IOException("not marked");
        //-- set the position back to where we last marked
        myFileChannel.position(mark);
    }

    @Override
    public boolean markSupported() {
        return true;
    }
}
