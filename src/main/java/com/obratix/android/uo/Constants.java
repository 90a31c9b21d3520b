/*
 * A single constant listing related apps, kept as JSON text so callers parse it as an array.
 */
package com.obratix.android.uo;

public class Constants {
    /**
     * Folder names of the related apps whose persisted device ids may be read, as a JSON array.
     */
    public static final String DEFAULT_RELATIVE_APPS = "[\"com.obratix.android.game\",\"com.obratix.android.uo\"]";
}
