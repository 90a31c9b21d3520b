/*
 * Finds a saved PersistEnv by trying locations in a fixed order and returning the first that
 * decodes. Each candidate file is read fully and passed to Decoder with the PUBLIC protocol; any
 * read or decode failure is logged and treated as absent. Common paths sit in the shared Documents
 * folder. Relative paths come from up to five app names in Constants.DEFAULT_RELATIVE_APPS, each
 * giving a package folder and a hashed Documents folder.
 */
package com.obratix.android.uo.utils.file;

import com.obratix.android.uo.Constants;
import com.obratix.android.uo.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Read PersistEnv
 */
public class Reader {

    private static final String TAG = "biliid.reader";

    /**
     * Read PersistEnv from the first source that yields one. The order to check source is:
     * <pre>
     *     external common public
     *     external common private
     *     relative packages public
     *     relative packages private
     * </pre>
     *
     * @param privateName Local private persistPath name
     * @param publicName  Local public persistPath name
     * @return First PersistEnv found, or null.
     */
    public static PersistEnv read(String privateName, String publicName) {
        // 1. Read from external common shared path
        PersistEnv external = Reader.readCommon(publicName);
        if (external != null) {
            return external;
        }

        // 2. Read from external private path
        external = Reader.readCommon(privateName);
        if (external != null) {
            return external;
        }

        // 3. Read from relative package public persistPath
        external = readRelatives(publicName);
        if (external != null) {
            return external;
        }

        // 4. Read from relative package private persistPath
        external = readRelatives(privateName);
        if (external != null) {
            return external;
        }

        return null;
    }

    public static PersistEnv readCommon(String name) {

        PersistEnv external = null;

        // Null when storage is not mounted or the Documents folder cannot be created; nothing is
        // read then.
        String externalPath = Paths.getExternalCommonPath(name);
        if (externalPath != null) {
            external = doReadPublic(externalPath);
            if (external != null) {
                LogUtils.v("Read public env from common path " + externalPath);
            }
        }

        return external;
    }

    private static PersistEnv readRelatives(String sharedName) {

        PersistEnv relativePersist = null;
        // Apps and their two paths are tried in list order; the first file that passes the
        // checksum ends the search.
        for (String relative : getRelativeApps()) {
            List<String> relativePaths = Paths.getExternalPackagePaths(relative, sharedName);
            if (relativePaths != null) {
                for (String path : relativePaths) {
                    relativePersist = doReadPublic(path);
                    if (relativePersist != null) {
                        // A file with a valid checksum but unparsable JSON still counts as found,
                        // because Decoder returns a PersistEnv even when no key could be read.
                        LogUtils.v("Read public env from relatives path " + path + "--" + relativePersist.buvid2);
                        return relativePersist;
                    }
                }
            }
        }
        // Always null here, since a non-null result returns inside the loop.
        return relativePersist;
    }

    //should never be null
    private static List<String> getRelativeApps() {
        String jsonStr = Constants.DEFAULT_RELATIVE_APPS;

        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            List<String> relativeApps = new ArrayList<>();
            // Only the first five names are used; any later entries are ignored.
            for (int i = 0; i < Math.min(jsonArray.length(), 5); i++) {
                // A non-string entry throws ClassCastException, and the catch then drops the whole
                // list, not only that entry.
                relativeApps.add((String) jsonArray.get(i));
            }
            return relativeApps;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }

    }


    private static PersistEnv doReadPublic(String path) {
        return doRead(path, CodingProtocol.PUBLIC);
    }

    private static PersistEnv doRead(String path, int protocol) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        InputStream inputStream = null;
        try {

            // A null path from Paths makes File throw; the catch logs it and the method returns
            // null.
            inputStream = new FileInputStream(new File(path));
            return Decoder.decode(toByteArray(inputStream, byteArrayOutputStream), protocol);
        } catch (Throwable e) {
            LogUtils.e(TAG, "Error read from path " + path + " with " + e.getMessage());
        } finally {

            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                // toByteArray already closed both streams on success; closing them again here
                // covers the failure path.
                byteArrayOutputStream.close();
            } catch (Throwable e) {
            }
        }

        return null;
    }

    private static byte[] toByteArray(InputStream input, ByteArrayOutputStream output) throws Exception {
        byte[] buffer = new byte[4096];
        int n = 0;
        // Copies in 4096-byte chunks until read returns -1, so the whole file is buffered in
        // memory before decoding.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }

        input.close();
        output.close();
        return output.toByteArray();
    }
}
