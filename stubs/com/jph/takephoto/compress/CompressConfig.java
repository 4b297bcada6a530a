/*
 * Replacement for the TakePhoto library (com.jph.takephoto): compression settings.
 */
package com.jph.takephoto.compress;

public class CompressConfig {

    private int maxSize;

    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {

        private final CompressConfig config = new CompressConfig();

        /**
         * The largest file size in bytes.
         */
        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
