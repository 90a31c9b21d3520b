/*
 * Holds a PersistEnv loaded from ExternalStorage and exposes its two identifier fields behind a
 * read-write lock. init triggers the load; after it, hasPersistEnv reports whether storage
 * returned anything. The setters change only this in-memory copy.
 */
package com.obratix.android.uo.utils.file;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * External Storage Persist Cache
 */
public class ExternalStorageCache {

    private static ReadWriteLock sLock = new ReentrantReadWriteLock();

    /**
     * Set after the first completed load so that later init calls skip ExternalStorage.load.
     */
    private static final AtomicBoolean sStorageLoaded = new AtomicBoolean(false);

    /**
     * Stays empty when storage held nothing. Getters then return "".
     */
    private static PersistEnv sContent = new PersistEnv();

    /**
     * True only when the load returned a PersistEnv; guarded by sLock.
     */
    private static boolean sHasPersistEnv = false;

    public static void init() {
        load();
    }

    public static String getBuvid() {
        sLock.readLock().lock();
        try {

            return sContent == null
                    ? ""
                    : sContent.buvid;

        } finally {

            sLock.readLock().unlock();
        }
    }

    public static void setBuvid(String buvid) {
        sLock.writeLock().lock();
        try {

            // Values set before init are lost, because loading replaces sContent with a new
            // object.
            sContent.buvid = buvid;

        } finally {
            sLock.writeLock().unlock();
        }
    }

    public static String getBuvid2() {
        sLock.readLock().lock();
        try {

            return sContent == null
                    ? ""
                    : sContent.buvid2;

        } finally {

            sLock.readLock().unlock();
        }
    }

    public static void setBuvid2(String buvid) {
        sLock.writeLock().lock();
        try {

            sContent.buvid2 = buvid;

        } finally {
            sLock.writeLock().unlock();
        }
    }

    private static void load() {
        if (sStorageLoaded.get()) return;

        loadSync();
    }

    private static void loadSync() {
        // Repeats the check made in load before going to storage.
        if (sStorageLoaded.get()) return;

        // Storage is read before taking the write lock, so readers are not blocked during file
        // access.
        PersistEnv fromStorage = ExternalStorage.load();

        sLock.writeLock().lock();
        try {
            if (fromStorage != null) {
                sContent = fromStorage;
                sHasPersistEnv = true;
            } else {
                sContent = new PersistEnv();
                sHasPersistEnv = false;
            }
            sStorageLoaded.set(true);
        } finally {
            sLock.writeLock().unlock();
        }
    }

    public static boolean hasPersistEnv() {
        sLock.readLock().lock();
        try {
            return sHasPersistEnv;
        } finally {
            sLock.readLock().unlock();
        }
    }
}
