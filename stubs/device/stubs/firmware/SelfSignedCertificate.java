// Stand-in for the firmware update server, for tests and the start command: its TLS identity. At
// start it runs the JDK's own keytool (from java.home) into a temporary directory to make a fresh
// RSA key and a self-signed certificate for the update host (also valid for 127.0.0.1), loads them,
// deletes the directory, and gives the server's SSLContext and a client SSLContext that trusts this
// certificate alone.
package stubs.firmware;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

final class SelfSignedCertificate {
    private static final String ALIAS = "firmware-server";

    final X509Certificate certificate;
    final SSLContext serverContext, clientContext;

    SelfSignedCertificate(String host) throws IOException {
        char[] password = randomPassword();
        Path dir = Files.createTempDirectory("firmware-server-tls");
        try {
            Path store = dir.resolve("server.p12");
            runKeytool(List.of("-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048",
                    "-sigalg", "SHA256withRSA", "-validity", "30", "-startdate", "-1d",
                    "-dname", "CN=" + host + ", O=Firmware server stand-in",
                    "-ext", "SAN=dns:" + host + ",ip:127.0.0.1",
                    "-ext", "EKU=serverAuth",
                    "-storetype", "PKCS12", "-keystore", store.toString(),
                    "-storepass", new String(password), "-keypass", new String(password)));
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(store)) {
                keys.load(in, password);
            }
            certificate = (X509Certificate) keys.getCertificate(ALIAS);

            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            serverContext = SSLContext.getInstance("TLS");
            serverContext.init(kmf.getKeyManagers(), null, null);

            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            trusted.setCertificateEntry(ALIAS, certificate);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            clientContext = SSLContext.getInstance("TLS");
            clientContext.init(null, tmf.getTrustManagers(), null);
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot load the stand-in's certificate: " + e, e);
        } finally {
            deleteTree(dir);
        }
    }

    private static char[] randomPassword() {
        byte[] b = new byte[12];
        new SecureRandom().nextBytes(b);
        return HexFormat.of().formatHex(b).toCharArray();
    }

    /** java.home/bin/keytool (the JDK running this), else keytool from the PATH. */
    private static void runKeytool(List<String> args) throws IOException {
        Path tool = Path.of(System.getProperty("java.home"), "bin",
                System.getProperty("os.name").startsWith("Windows") ? "keytool.exe" : "keytool");
        List<String> command = new java.util.ArrayList<>();
        command.add(Files.isExecutable(tool) ? tool.toString() : "keytool");
        command.add("-J-Duser.language=en");
        command.addAll(args);
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        p.getOutputStream().close();
        String output;
        try (InputStream in = p.getInputStream()) {
            output = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try {
            if (!p.waitFor(60, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                throw new IOException("keytool did not finish within 60 s");
            }
        } catch (InterruptedException e) {
            p.destroyForcibly();
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while making the certificate", e);
        }
        if (p.exitValue() != 0) throw new IOException("keytool failed (" + p.exitValue() + "): " + output.strip());
    }

    private static void deleteTree(Path dir) {
        try (Stream<Path> paths = Files.walk(dir)) {
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // a temporary directory left behind is harmless
        }
    }
}
