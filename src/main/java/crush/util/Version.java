/*
 * Parses a dotted version string into three integer components and compares them in order,
 * starting with the first. Missing components stay 0 and extra ones are ignored, so "2" equals
 * "2.0.0". equals and hashCode use the same array, so they agree with compareTo.
 */
package crush.util;

import java.util.Arrays;

public class Version implements Comparable<Version> {
    private final int[] versions = new int[3];
    public Version(String versionString) {
        String[] components = versionString.split("\\.");

        for (int i = 0; i < versions.length && i < components.length; ++i) {
           try {
               versions[i] = Integer.parseInt(components[i]);
           } catch (NumberFormatException e) {
               // A non-numeric component stops parsing and leaves it and every later component at
               // 0, so "3.x.7" becomes 3.0.0.
               return;
           }
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        int position = 0;
        for (int component : versions) {
            // The second component is padded to two digits, so {1,5,2} prints as "1.05.2".
            if (position == 1 && component < 10) {
                builder.append('0');
            }
            builder.append(component);
            builder.append('.');
            ++position;
        }

        // Removes the trailing dot; the array always has three entries, so the builder is never
        // empty here.
        builder.setLength(builder.length() - 1);

        return builder.toString();
    }

    public boolean isGreaterThan(Version other) {
        return compareTo(other) > 0;
    }

    public boolean isLessThan(Version other) {
        return compareTo(other) < 0;
    }

    @Override
    public int compareTo(Version other) {
        // Both arrays have length 3, so every component is compared and the first difference
        // decides the result.
        for (int i = 0; i < other.versions.length && i < versions.length; ++i) {
            if (versions[i] > other.versions[i]) {
                return 1;
            }
            if (versions[i] < other.versions[i]) {
                return -1;
            }
         }
         return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Version version = (Version) o;

        return Arrays.equals(versions, version.versions);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(versions);
    }
}
