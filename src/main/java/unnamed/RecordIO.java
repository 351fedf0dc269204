package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Reads and writes one record of an RMS record store through data streams. Record index i is
 * record id i + 1.
 */
public final class RecordIO extends DataOutputStream
{
    private RecordIO()
    {
        super(new ByteArrayOutputStream());
    }

    public static DataOutputStream createOutput()
    {
        return new RecordIO();
    }

    /**
     * Stores what was written to out (made by createOutput) as record index of the store; with
     * replace the store is emptied first. Returns false when the store can't be written.
     */
    public static boolean write(DataOutputStream out, String store, int index, boolean replace)
    {
        try
        {
            // An out not made by createOutput fails this cast, which is caught below as a false
            // result.
            byte[] data = ((ByteArrayOutputStream) ((RecordIO) out).out).toByteArray();
            if (replace)
            {
                try
                {
                    // A missing store is not an error here, so failures of the delete are ignored.
                    RecordStore.deleteRecordStore(store);
                }
                catch (Exception e)
                {
                }
            }
            // RMS ids start at 1. Empty records are added until id index + 1 exists. For index 0
            // in a new store, one empty record becomes id 1, which is then set.
            RecordStore records = RecordStore.openRecordStore(store, true);
            while (records.getNumRecords() <= index) records.addRecord(null, 0, 0);
            records.setRecord(index + 1, data, 0, data.length);
            records.closeRecordStore();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /** The record as a stream, or null when the store or record is missing. */
    public static DataInputStream openInput(String store, int index)
    {
        try
        {
            RecordStore records = RecordStore.openRecordStore(store, false);
            // RMS gives null for a record with no data, such as one of the padding records written
            // above.
            byte[] data = records.getRecord(index + 1);
            records.closeRecordStore();
            return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
