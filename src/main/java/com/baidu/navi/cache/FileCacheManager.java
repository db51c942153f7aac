/*
 * Persists each entry as one file. put writes the write time, the expiry time and the item's
 * serialized form to a .tmp sibling, then renames it onto the key's file. get reads them back in
 * that order, deletes the file once expired and lets the item rebuild the data. Both methods are
 * synchronized on the manager, and times come from the overridable now().
 */
package com.baidu.navi.cache;

import com.baidu.navisdk.logic.RspData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A CacheManager keeping one file per key in a folder (made when first written). A file holds the
 * time it was written, its expiry time (0 for none) and the item's serialized data.
 */
public class FileCacheManager implements CacheManager {

    private final File mDir;

    public FileCacheManager(String dir) {
        mDir = new File(dir);
    }

    /**
     * Turns the key into a file name: each character other than a letter, digit, '-' or '_'
     * becomes '_', and the key's hash follows in hex. For example "a/b" gives "a_b.17234", while
     * "a:b" shares the "a_b" part but has its own hash.
     */
    private File fileOf(Cacheable item) {
        String key = item.getCacheKey();
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            name.append(Character.isLetterOrDigit(c) || c == '-' || c == '_' ? c : '_');
        }
        // The hash keeps keys apart that differ only in replaced characters.
        name.append('.').append(Integer.toHexString(key.hashCode()));
        return new File(mDir, name.toString());
    }

    @Override
    public synchronized void put(Cacheable item, RspData data, Long maxAgeMillis) {
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
        long now = now();
        // 0 marks no expiry; otherwise the deadline is absolute. Written at 1000 with a lifetime
        // of 500, the entry expires at 1500, and a get at 1500 or later drops it.
        long expires = maxAgeMillis == null ? 0 : now + maxAgeMillis;
        File file = fileOf(item);
        // Writing to the .tmp file first means a failed write leaves the previous entry under the
        // key untouched.
        File tmp = new File(file.getPath() + ".tmp");
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(tmp));
            out.writeLong(now);
            out.writeLong(expires);
            out.writeObject(item.serializeCache(data));
            out.close();
            out = null;
            if (!tmp.renameTo(file)) {
                file.delete();
                tmp.renameTo(file);
            }
        } catch (IOException e) {
            tmp.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
    }

    @Override
    public synchronized CacheResult get(Cacheable item) {
        File file = fileOf(item);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream fis = null;
        ObjectInputStream in = null;
        try {
            fis = new FileInputStream(file);
            in = new ObjectInputStream(fis);
            long saved = in.readLong();
            long expires = in.readLong();
            // Expiry is checked before the payload is read, so an expired entry is never
            // deserialized; the stream is closed before the file is deleted.
            if (expires != 0 && now() >= expires) {
                in.close();
                in = null;
                file.delete();
                return null;
            }
            Serializable data = (Serializable) in.readObject();
            return new CacheResult(item.deserializeCache(data), saved);
        } catch (IOException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            } else if (fis != null) {
                // If the ObjectInputStream could not be built, in is still null, so the raw file
                // stream is closed here instead.
                try {
                    fis.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
    }

    /** The clock entries are dated by. */
    protected long now() {
        return System.currentTimeMillis();
    }
}
