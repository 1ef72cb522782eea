// Stand-in for the AIS transponder, for tests and the start command: the firmware upgrade port on
// 127.0.0.1, opened when the app sends $PVSP,UPGRADE on the NMEA port. It runs the app's line
// dialogue per file (UPGRADE, FILE_BEGIN, BLOCK + raw bytes, FINAL, FILE_END, QUIT), checking each
// block's index, offset and size; a switch makes it refuse the next block with BLK_ERROR.
package stubs.transponder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

final class UpgradePort {
    static final int WAIT_MS = 1000, PROTOCOL = 1, BLOCK_SIZE = 1024;
    private final DeviceState state;
    volatile boolean refuseNextBlock;
    private ServerSocket server;
    private volatile Socket connection;
    private int fileCounter;

    UpgradePort(DeviceState state) {
        this.state = state;
    }

    /** Listens for the upgrade connection (one at a time) and returns its port. */
    synchronized int open() throws IOException {
        if (server == null || server.isClosed()) {
            ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            ss.setSoTimeout(60_000);
            server = ss;
            TransponderStandIn.log("UPGRADE listening on port " + ss.getLocalPort());
            NmeaPort.daemon("upgrade", () -> session(ss));
        }
        return server.getLocalPort();
    }

    synchronized void stop() {
        try {
            if (server != null) server.close();
            if (connection != null) connection.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private void session(ServerSocket ss) {
        try (ss; Socket s = ss.accept()) {
            connection = s;
            s.setSoTimeout(60_000);
            new Session(new BufferedInputStream(s.getInputStream()), s.getOutputStream(), ss.getLocalPort()).run();
        } catch (SocketTimeoutException e) {
            TransponderStandIn.log("UPGRADE timed out");
        } catch (IOException e) {
            if (!ss.isClosed()) TransponderStandIn.log("UPGRADE connection failed: " + e);
        }
        TransponderStandIn.log("UPGRADE port closed");
    }

    /** One connection's dialogue; the fields describe the file being received. */
    private final class Session {
        final InputStream in;
        final OutputStream out;
        final int port;
        String version, checksum, fileId, installed;
        long length, received;
        int nextBlock;
        boolean failed;

        Session(InputStream in, OutputStream out, int port) {
            this.in = in;
            this.out = out;
            this.port = port;
        }

        void run() throws IOException {
            for (String line; (line = readLine(in)) != null; ) {
                TransponderStandIn.log("UPGRADE <- " + line);
                String error;
                try {
                    error = handle(line.split(",", -1));
                } catch (RuntimeException e) { // a missing or non-numeric field
                    error = "SYSTEM_ERROR,bad line";
                }
                if ("QUIT".equals(error)) return;
                if (error != null) {
                    failed = true;
                    reply(error);
                }
            }
        }

        /** Answers one line; returns the error reply, "QUIT" at the end, or null. */
        String handle(String[] f) throws IOException {
            switch (f[0]) {
                case "$PVSP" -> { // $PVSP,UPGRADE,12897,<version>,,,<upgradeType>,<checksum>,38400: the next file
                    if (f.length < 9 || !f[1].equals("UPGRADE")) return "SYSTEM_ERROR,bad request";
                    version = f[3];
                    checksum = f[7];
                    fileId = null;
                    reply("UPGD_OK," + WAIT_MS + "," + PROTOCOL + "," + BLOCK_SIZE + "," + port);
                }
                case "FILE_BEGIN" -> { // FILE_BEGIN,<number of blocks>,<file length>
                    length = Long.parseLong(f[2]);
                    if (checksum == null || length <= 0 || Integer.parseInt(f[1]) != (length + BLOCK_SIZE - 1) / BLOCK_SIZE)
                        return "FILE_ERROR,bad file header";
                    fileId = Integer.toString(++fileCounter);
                    received = 0;
                    nextBlock = 0;
                    reply("FILE_OK," + fileId);
                }
                case "BLOCK" -> { // BLOCK,<index>,<offset>,<size>,0 then, after BLK_OK, <size> raw bytes
                    int index = Integer.parseInt(f[1]), size = Integer.parseInt(f[3]);
                    if (fileId == null || index != nextBlock || Long.parseLong(f[2]) != received
                            || size != Math.min(BLOCK_SIZE, length - received))
                        return "BLK_ERROR," + index;
                    reply("BLK_OK," + index);
                    if (in.readNBytes(size).length < size) throw new IOException("connection closed inside a block");
                    if (refuseNextBlock) {
                        refuseNextBlock = false;
                        return "BLK_ERROR," + index;
                    }
                    received += size;
                    nextBlock++;
                    reply("BLK_GOOD," + index);
                }
                case "FINAL" -> { // FINAL,<CHAIN|REBOOT|BOOTPOKE>,<fileId>
                    if (received != length || !f[2].equals(fileId)) return "FILE_ERROR," + fileId;
                    reply("OK," + fileId);
                }
                case "FILE_END" -> { // FILE_END,<fileId>,1,<checksum>,
                    if (received != length || !f[1].equals(fileId) || !f[3].equals(checksum)) return "FILE_ERROR," + fileId;
                    reply("FILE_RECV_OK," + fileId);
                    reply("NOTIFIER,1,Unpacking");
                    reply("NOTIFIER,2,Installing");
                    reply("FILE_OK," + fileId);
                    installed = version;
                }
                case "QUIT" -> {
                    if (installed != null && !failed) synchronized (state) {
                        state.finishUpgrade(installed);
                    }
                    return "QUIT";
                }
                default -> {
                    return "SYSTEM_ERROR,unknown command";
                }
            }
            return null;
        }

        private void reply(String line) throws IOException {
            TransponderStandIn.log("UPGRADE -> " + line);
            out.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
    }

    /** A line of bytes up to LF (CR dropped); null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.append((char) c);
        return c == -1 && b.length() == 0 ? null : b.toString();
    }
}
