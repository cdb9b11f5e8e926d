package com.quatelor.common.versioning;

/** A "major.minor.patch" interface version. */
public final class InterfaceVersion {

    private final int _major;
    private final int _minor;
    private final int _patch;

    private InterfaceVersion(int major, int minor, int patch) {
        _major = major;
        _minor = minor;
        _patch = patch;
    }

    /**
     * Parses "major.minor.patch".
     *
     * @return the version, or null for null text
     * @throws IllegalArgumentException if the text is not such a version
     */
    public static InterfaceVersion parse(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split("\\.");
        if (parts.length != 3) {
            throw new IllegalArgumentException("Invalid interface version: " + text);
        }
        int[] numbers = new int[3];
        try {
            for (int i = 0; i < parts.length; i++) {
                numbers[i] = Integer.parseInt(parts[i]);
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid interface version: " + text, e);
        }
        return new InterfaceVersion(numbers[0], numbers[1], numbers[2]);
    }

    /**
     * @return true if a service of the other (registered) version serves this (requested) version: same major,
     *         other minor at least this minor
     */
    public boolean isCompatible(InterfaceVersion other) {
        return other != null && other._major == _major && other._minor >= _minor;
    }

    @Override
    public String toString() {
        return _major + "." + _minor + "." + _patch;
    }
}
