/*
 * Plain mutable holder of six id strings, each starting empty, plus the one-method Persist
 * interface.
 */
package com.obratix.android.uo.utils.file;

/**
 * The device ids persisted on external storage.
 */
public class PersistEnv {
    public String buvid = "";
    public String buvid2 = "";
    public String oldBuvid = "";
    public String curBuvid = "";
    public String guid = "";
    public String androidid = "";

    public interface Persist {
        void initBuvid();
    }
}
