/*
 * Keeps string pairs in a Hashtable that the constructor fills from record 1 of a RecordStore,
 * read as UTF-8 lines of key=value split at each line's first '='. get and put work on the table
 * alone; save writes every pair back in the same form and then closes the store, so a save ends
 * the object's use. Store errors are caught and dropped, leaving whatever was read so far.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * Named string values kept in one record of a RecordStore, as lines of key=value.
 */
public final class SaveData {

    private RecordStore store;

    private Hashtable values = new Hashtable();

    public SaveData(String storeName) {
        try {
            store = RecordStore.openRecordStore(storeName, true);
            if (store.getNumRecords() > 0) {
                String[] lines = ResourceUtil.split(new String(store.getRecord(1), "UTF-8"), "\n");
                for (int i = 0; i < lines.length; i++) {
                    int at = lines[i].indexOf('=');
                    // A line such as "level=3" gives key "level" and value "3"; a line with no '='
                    // makes substring throw, which ends loading at that line.
                    values.put(lines[i].substring(0, at), lines[i].substring(at + 1));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The value of a key, or "" for a key never written.
     */
    public String get(String key) {
        String value = (String) values.get(key);
        return value == null ? "" : value;
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    /**
     * Writes every value to the store and closes it.
     */
    public void save() {
        StringBuffer text = new StringBuffer();
        for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            text.append(key).append('=').append(values.get(key)).append('\n');
        }
        try {
            byte[] data = text.toString().getBytes("UTF-8");
            // The first save adds the record; later saves overwrite record 1.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
        } catch (Exception e) {
        }
        close();
    }

    public void close() {
        try {
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
