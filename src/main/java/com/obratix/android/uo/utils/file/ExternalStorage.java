/*
 * Holds the dot-prefixed and plain persist file names and passes both to Reader.read, returning
 * its result.
 */
package com.obratix.android.uo.utils.file;

/**
 * Loads the persisted ids from external storage.
 */
class ExternalStorage {
    static final String PRIVATE_NAME = ".uo_persist_env";
    static final String PUBLIC_NAME = "uo_persist_env";

    /**
     * Null when no readable persist file was found.
     */
    static PersistEnv load() {
        return Reader.read(PRIVATE_NAME, PUBLIC_NAME);
    }
}
