package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Persists playtime stats and launch counts.
public final class PlayStats {
  private long savedTime = 0L;
  private long baseTime = 0L;
  private int launches = 0;
  
  private static PlayStats instance;
  
  
  // Fetches the singleton or builds it on demand.
  public static PlayStats getInstance() {
    if (instance == null) {
      instance = new PlayStats();
      instance.load();
    }
    return instance;
  }
  
  public final long getSavedTime() {
    return savedTime;
  }
  
  public final long getTotalTime() {
    return baseTime + getSessionTime();
  }
  
  public final int getLaunches() {
    return launches;
  }
  
  // Reads the persisted playtime counters from storage.
  public final void load() {
    // The stored layout is the total long, the saved long and the launch count int. Reads must
    // keep this order.
    DataInputStream in = RecordIO.openInput("stats", 0);
    try {
      baseTime = in.readLong();
      savedTime = in.readLong();
      launches = in.readInt();
      in.close();
    } catch (Exception e) {
      try {
        if (in != null) in.close();
      } catch (IOException ex) {}
    }
    // Each load counts as a launch: it runs once, when the program starts.
    launches++;
  }
  
  // Persists either a reset or the accumulated stats.
  public final void save(boolean reset) {
    long saved = 0L;
    long total = 0L;
    
    // A reset writes zero times, and the launch count is zeroed as well.
    if (reset) {
      savedTime = 0L;
      baseTime = 0L;
      launches = 0;
    } else {
      saved = getSessionTime();
      total = baseTime + saved;
    }
    
    try {
      DataOutputStream out = RecordIO.createOutput();
      // The write order must match the read order in load.
      out.writeLong(total);
      out.writeLong(saved);
      out.writeInt(launches);
      RecordIO.write(out, "stats", 0, true);
    } catch (IOException e) {}
  }
  
  // Current session time, derived from the device state counter.
  public static long getSessionTime() {
    // Elapsed is doubled, so an elapsed of 30 gives 60.
    return DeviceState.getInstance().elapsed << 1;
  }
}
