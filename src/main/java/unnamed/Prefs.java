/*
 * Holds one shared set of settings as public fields. load() reads record index 0 of the RMS store
 * "prefs" into that instance and save() writes it back, both by running exchange() with exactly
 * one of the streams in or out set, which chooses the direction. The order of the io calls in
 * exchange() is therefore the stored record layout. apply() copies some of the fields into
 * FormBase and Utils. I/O errors are swallowed, so a failed load leaves fields at their defaults
 * or their earlier values.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The program's settings, kept in the RMS store "prefs". apply() puts them into effect.
 */
public final class Prefs
{
    /**
     * Created by load(); getInstance() calls load() only while this is still null.
     */
    private static Prefs instance;

    public boolean url, port, host, secure, user, pass, proxy, timeout, retry, delay;
    public boolean speed, volume, mute, image, size, depth, scale, smooth, zoom, loop, fade;
    public boolean dimming, blur, glow, shadow, alert, tint, contrast, brightness, gamma;
    public boolean font, color, fontSize, line, wrap, indent, cache, status, fontStyle;
    public boolean reconnectHack, key, memory, keyMap, keyLayout, sound, fullScreen, rotate;
    public boolean tab, scroll, autoScroll, buffer, cacheSize, themeName, dataPath, imageCache, thumb;
    public boolean bufferEnabled, hint, vibration, difficulty, music, decodeText;
    public boolean showStatus, autoSave, notifyEnabled, sortContacts, saveHistory;
    public boolean drawScrollTrack = true, clipboardEnabled = true, scalePhotos, transliterateNames;
    public int level, theme, orientation, bufferSize = 500, opacity = 100, fps = 25, offset;
    public int lineSpacing = 4, mode, resolution, data, threads = 1, background, width = 160;
    public int maxSize = 100, scrollBarWidth, maxAvatarHeight = 50, maxAvatarWidth = 50;
    public int color34Alpha = 255, color40Alpha = 255, color49Alpha = 255, color50Alpha = 255;
    /**
     * Strings are stored with a presence flag, so a null locale comes back as null after a save
     * and load.
     */
    public String locale, chooserValue = "", avatarPath = "";
    /** Set while settings are changed and not yet applied; not stored. */
    public boolean dirty, reloading;

    /**
     * At most one of these two is set, and only during load() or save(). A non-null in makes every
     * io() call read; otherwise io() writes to out.
     */
    private DataInputStream in;
    private DataOutputStream out;

    public static Prefs getInstance()
    {
        if (instance == null) load();
        return instance;
    }

    /** Reads the stored settings into the shared instance; missing ones keep their defaults. */
    public static Prefs load()
    {
        // Reloading reuses the existing object, so code that already holds the instance sees the
        // new values.
        if (instance == null) instance = new Prefs();
        // Returns null when the store or record is missing; the fields then keep their current
        // values.
        instance.in = RecordIO.openInput("prefs", 0);
        if (instance.in != null)
        {
            try
            {
                // If the record ends early, the fields read before the break keep what was read
                // and the rest keep their old values.
                instance.exchange();
            }
            catch (IOException e)
            {
            }
        }
        // Cleared so that a later save() writes instead of reading.
        instance.in = null;
        return instance;
    }

    public final void save()
    {
        // Buffers in memory; nothing is stored until RecordIO.write runs.
        out = RecordIO.createOutput();
        try
        {
            exchange();
            // With replace set to true the store is deleted first, so record id 1 holds only this
            // data. A false result (store not writable) is ignored.
            RecordIO.write(out, "prefs", 0, true);
        }
        catch (IOException e)
        {
        }
        out = null;
    }

    public final void apply()
    {
        // Only copies fields into static state. It does not save them.
        FormBase.fullScreen = fullScreen;
        FormBase.dimming = dimming;
        FormBase.keyEnabled = themeName;
        FormBase.memory = key;
        FormBase.themeName = memory;
        FormBase.applyResolution(resolution);
        Utils.applyRotate(rotate);
    }

    /** Reads every field from in, or writes it to out, in one fixed order. */
    private void exchange() throws IOException
    {
        // This sequence is the record format. Inserting, removing or moving a field shifts every
        // later value, so records written earlier would be read into the wrong fields.
        url = io(url); port = io(port); host = io(host); secure = io(secure); user = io(user);
        pass = io(pass); proxy = io(proxy); timeout = io(timeout); retry = io(retry); delay = io(delay);
        speed = io(speed); volume = io(volume); mute = io(mute); image = io(image); size = io(size);
        depth = io(depth); scale = io(scale); smooth = io(smooth); zoom = io(zoom); loop = io(loop);
        fade = io(fade); dimming = io(dimming); blur = io(blur); glow = io(glow); shadow = io(shadow);
        alert = io(alert); tint = io(tint); contrast = io(contrast); brightness = io(brightness);
        gamma = io(gamma); font = io(font); color = io(color); fontSize = io(fontSize); line = io(line);
        wrap = io(wrap); indent = io(indent); cache = io(cache); status = io(status); fontStyle = io(fontStyle);
        reconnectHack = io(reconnectHack); key = io(key); memory = io(memory); keyMap = io(keyMap);
        keyLayout = io(keyLayout); sound = io(sound); fullScreen = io(fullScreen); rotate = io(rotate);
        tab = io(tab); scroll = io(scroll); autoScroll = io(autoScroll); buffer = io(buffer);
        cacheSize = io(cacheSize); themeName = io(themeName); dataPath = io(dataPath);
        imageCache = io(imageCache); thumb = io(thumb); bufferEnabled = io(bufferEnabled); hint = io(hint);
        vibration = io(vibration); difficulty = io(difficulty); music = io(music); decodeText = io(decodeText);
        showStatus = io(showStatus); autoSave = io(autoSave); notifyEnabled = io(notifyEnabled);
        sortContacts = io(sortContacts); saveHistory = io(saveHistory); drawScrollTrack = io(drawScrollTrack);
        clipboardEnabled = io(clipboardEnabled); scalePhotos = io(scalePhotos);
        transliterateNames = io(transliterateNames);
        // After all booleans (one byte each) come the ints, four bytes each.
        level = io(level); theme = io(theme); orientation = io(orientation); bufferSize = io(bufferSize);
        opacity = io(opacity); fps = io(fps); offset = io(offset); lineSpacing = io(lineSpacing);
        mode = io(mode); resolution = io(resolution); data = io(data); threads = io(threads);
        background = io(background); width = io(width); maxSize = io(maxSize); scrollBarWidth = io(scrollBarWidth);
        maxAvatarHeight = io(maxAvatarHeight); maxAvatarWidth = io(maxAvatarWidth);
        color34Alpha = io(color34Alpha); color40Alpha = io(color40Alpha); color49Alpha = io(color49Alpha);
        color50Alpha = io(color50Alpha);
        // Strings come last. Each is a flag byte, optionally followed by writeUTF data.
        locale = io(locale); chooserValue = io(chooserValue); avatarPath = io(avatarPath);
    }

    private boolean io(boolean value) throws IOException
    {
        // When reading, the passed value is ignored and the stored one replaces it.
        if (in != null) return in.readBoolean();
        out.writeBoolean(value);
        return value;
    }

    private int io(int value) throws IOException
    {
        if (in != null) return in.readInt();
        out.writeInt(value);
        return value;
    }

    private String io(String value) throws IOException
    {
        // Example: null is written as a single false byte; "en" is written as true, then a
        // two-byte length of 2, then the two bytes.
        if (in != null) return in.readBoolean() ? in.readUTF() : null;
        out.writeBoolean(value != null);
        if (value != null) out.writeUTF(value);
        return value;
    }
}
