// Stand-in for the firmware update server, for tests and the start command: builds one device's
// firmware package at start - a flat tar (no directories) holding segments.02, a CSV index with a
// header line and one "checksum,upgradeType,version,device" row per segment, and one file per row
// named by its checksum (CRC32, 8 hex digits). Segment contents are made here from the device, type
// and version, so every start builds the same bytes; their sizes are not multiples of 1024, so the
// transponder's upgrade dialogue ends each file with a short block.
package stubs.firmware;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;

import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarHeader;
import org.kamranzafar.jtar.TarInputStream;
import org.kamranzafar.jtar.TarOutputStream;

final class FirmwarePackage {
    static final String INDEX_NAME = "segments.02";
    static final String INDEX_HEADER = "checksum,upgradeType,version,device";
    static final List<String> UPGRADE_TYPES = List.of("NEMOSHORT", "NEMOLIBS", "NEMOMIMOSA", "NEMOPLATFORM");
    private static final int[] SIZES = {2900, 5200, 3700, 6500}; // bytes, in the order of UPGRADE_TYPES
    private static final int FILE_MODE = 0644;

    /** One row of segments.02 and the file it names. */
    record Segment(String checksum, String upgradeType, String version, String device, byte[] content) {
        String row() {
            return String.join(",", checksum, upgradeType, version, device);
        }
    }

    final String deviceTag, deviceName, version, tarName;
    final List<Segment> segments;
    final String index;
    final byte[] tar;

    /** version "major.minor.build"; upgradeTypes in install order, each one of UPGRADE_TYPES. */
    FirmwarePackage(String deviceTag, String deviceName, String version, List<String> upgradeTypes, long buildMillis)
            throws IOException {
        if (upgradeTypes.isEmpty()) throw new IllegalArgumentException("a package needs at least one segment");
        this.deviceTag = deviceTag;
        this.deviceName = deviceName;
        this.version = version;
        this.tarName = deviceTag + "-" + version + ".tar";
        List<Segment> list = new ArrayList<>();
        StringBuilder csv = new StringBuilder(INDEX_HEADER).append('\n');
        for (int i = 0; i < upgradeTypes.size(); i++) {
            String type = upgradeTypes.get(i);
            int t = UPGRADE_TYPES.indexOf(type);
            if (t < 0) throw new IllegalArgumentException("unknown upgrade type " + type + ", not one of " + UPGRADE_TYPES);
            byte[] content = content(deviceTag, type, version, i, SIZES[t] + 37 * i);
            Segment s = new Segment(crc32(content), type, version, deviceTag, content);
            for (Segment other : list)
                if (other.checksum.equals(s.checksum)) throw new IllegalStateException("two segments share checksum " + s.checksum);
            list.add(s);
            csv.append(s.row()).append('\n');
        }
        segments = Collections.unmodifiableList(list);
        index = csv.toString();
        tar = buildTar(buildMillis / 1000);
        checkTar();
    }

    /** How many segments of the given upgrade type the tar holds. */
    int count(String upgradeType) {
        int n = 0;
        for (Segment s : segments) if (s.upgradeType.equals(upgradeType)) n++;
        return n;
    }

    /** A text line naming the segment, then bytes from a generator seeded by that line. */
    private static byte[] content(String device, String type, String version, int position, int size) {
        byte[] head = ("STAND-IN FIRMWARE SEGMENT " + type + " " + version + " " + device + " #" + position + "\n")
                .getBytes(StandardCharsets.US_ASCII);
        byte[] b = new byte[size];
        new Random(Arrays.hashCode(head)).nextBytes(b);
        System.arraycopy(head, 0, b, 0, head.length);
        return b;
    }

    private static String crc32(byte[] b) {
        CRC32 crc = new CRC32();
        crc.update(b);
        return String.format("%08x", crc.getValue());
    }

    /** Plain file entries only: segments.02 first, then the segments in row order. */
    private byte[] buildTar(long modTimeSeconds) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (TarOutputStream out = new TarOutputStream(bytes)) {
            put(out, INDEX_NAME, index.getBytes(StandardCharsets.US_ASCII), modTimeSeconds);
            for (Segment s : segments) put(out, s.checksum, s.content, modTimeSeconds);
        }
        return bytes.toByteArray();
    }

    private static void put(TarOutputStream out, String name, byte[] content, long modTimeSeconds) throws IOException {
        TarHeader header = TarHeader.createHeader(name, content.length, modTimeSeconds, false, FILE_MODE);
        out.putNextEntry(new TarEntry(header));
        out.write(content, 0, content.length);
    }

    /** Reads the tar back as the app does (jtar) and checks names, contents and the app's size floor. */
    private void checkTar() throws IOException {
        if (tar.length < 1000) throw new IllegalStateException("tar of " + tar.length + " bytes; the app wants at least 1000");
        Map<String, byte[]> expected = new LinkedHashMap<>();
        expected.put(INDEX_NAME, index.getBytes(StandardCharsets.US_ASCII));
        for (Segment s : segments) expected.put(s.checksum, s.content);
        try (TarInputStream in = new TarInputStream(new ByteArrayInputStream(tar))) {
            for (TarEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] want = expected.remove(e.getName());
                if (want == null || e.isDirectory() || e.getName().contains("/"))
                    throw new IllegalStateException("unexpected tar entry " + e.getName());
                if (!Arrays.equals(want, in.readAllBytes())) throw new IllegalStateException("tar entry " + e.getName() + " differs");
            }
        }
        if (!expected.isEmpty()) throw new IllegalStateException("tar lacks " + expected.keySet());
    }
}
