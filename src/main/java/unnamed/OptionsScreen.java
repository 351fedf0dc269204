/*
 * Builds a settings form from the stored Prefs, keeps one field object per setting, and writes the
 * edited values back when the default command fires. The constructor loads Prefs, creates each
 * field seeded from its stored value and appends it to the inherited items list. Some fields are
 * added only when prefs.level is at least 1, when a device type matches, when buffering is
 * enabled, or when the language table has more than one entry. saveSettings reads the fields back
 * under those same conditions, pushes several values into shared static state on FormBase,
 * AppConfig and the screen, stores the new level last, saves, and returns to the displayable
 * passed in as nextDisp. The constructor must have run first, since every read in saveSettings
 * depends on the fields and the resource table it built.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public final class OptionsScreen extends ScreenBase {

    /**
     * Kept so showCanvas can switch the display back; when it is null, showCanvas skips setCurrent
     * but still sets full-screen mode on previous.
     */
    private Display disp;
    /**
     * Shared singleton that receives the background images and their size in saveSettings, so code
     * reading it sees the new background after a save.
     */
    private AppConfig config = AppConfig.getInstance();
    /**
     * Loaded once in the constructor; seeding the fields and saving them both go through this same
     * instance, and its level value decides which optional fields exist.
     */
    private Prefs prefs;
    private LevelChoice levelChoice;
    private ValueField urlField;
    private ValueField portField;
    private ValueField hostField;
    private ValueField secureField;
    private ValueField userField;
    private ValueField passField;
    private ValueField proxyField;
    private ValueField statusField;
    private ValueField timeoutField;
    private ValueField retryField;
    private ValueField delayField;
    private ChoiceField themeChoice;
    private ChoiceField orientationChoice;
    private ValueField cacheField;
    private ValueField imageField;
    private ValueField sizeField;
    private ValueField depthField;
    private ValueField scaleField;
    private ValueField smoothField;
    private ValueField zoomField;
    private ValueField speedField;
    private ValueField volumeField;
    private ValueField muteField;
    private ValueField loopField;
    private ValueField fadeField;
    private ValueField dimField;
    private ValueField blurField;
    private ValueField tintField;
    private ValueField contrastField;
    private ValueField brightnessField;
    private ValueField gammaField;
    private ValueField shadowField;
    private ValueField glowField;
    private GaugeField bufferSizeGauge;
    private ValueField fontField;
    private ValueField fontSizeField;
    private ValueField lineField;
    private ValueField wrapField;
    private ValueField indentField;
    private ValueField fontStyleField;
    private ValueField colorField;
    private GaugeField opacityGauge;
    private GaugeField fpsGauge;
    private ValueField reconnectHackField;
    private ValueField tabField;
    private ValueField scrollField;
    private ValueField autoScrollField;
    private ValueField keyField;
    private ValueField memoryField;
    private ValueField keyMapField;
    private ValueField keyLayoutField;
    private ValueField fullScreenField;
    private ValueField rotateField;
    private ValueField bufferField;
    private GaugeField offsetGauge;
    private GaugeField lineSpacingGauge;
    private ValueField cacheSizeField;
    private ChoiceField modeChoice;
    private ChoiceField localeChoice;
    private ChoiceField backgroundChoice;
    private ChoiceField dataChoice;
    private GaugeField threadsGauge;
    private ValueField dataPathField;
    private ChoiceField resolutionChoice;
    private ValueField themeNameField;
    private ValueField alertField;
    private ValueField soundField;
    /**
     * Columns returned by ResourceLoader for the language file: column 0 holds the locale codes
     * that are matched and saved, column 2 the names shown in the choice; column 1 is not read
     * here.
     */
    private Vector[] resourceTable;
    /**
     * Singleton whose screen receives the full-screen setting at the end of saveSettings.
     */
    private DeviceState device = DeviceState.getInstance();
    private ValueField imageCacheField;
    private ValueField thumbField;
    private GaugeField widthGauge;
    private GaugeField maxSizeGauge;

    /**
     * Builds the items in display order: the sequence of addElement calls is the order on screen,
     * and spacers and headers only group the fields.
     */
    public OptionsScreen(Display disp, Displayable nextDisp) {
        super(disp, nextDisp, Lang.optionsTitle);

        this.disp = disp;
        prefs = Prefs.load();
        items.addElement(new HeaderItem("* - " + Lang.asteriskNote, true));
        items.addElement(new HeaderItem(Lang.levelHeader, true));
        // Seeded with the stored level, but every gate below tests prefs.level as loaded, so a
        // newly picked level changes which fields appear only the next time the form is built.
        levelChoice = new LevelChoice (prefs.level, 2);
        items.addElement(levelChoice);
        items.addElement(new Spacer(8));
        items.addElement(new HeaderItem(Lang.urlHeader, true));
        urlField = new ValueField(Lang.url, prefs.url);
        items.addElement(urlField);
        portField = new ValueField(Lang.port, prefs.port);
        // Level-gated fields like this one are still created at every level so saveSettings can
        // refer to them, but they are appended, and later read back, only when prefs.level is 1 or
        // more.
        if (prefs.level >= 1) items.addElement(portField);
        hostField = new ValueField(Lang.host, prefs.host);
        items.addElement(hostField);
        secureField = new ValueField(Lang.secure, prefs.secure);
        if (prefs.level >= 1) items.addElement(secureField);
        userField = new ValueField(Lang.user, prefs.user);
        items.addElement(userField);
        passField = new ValueField(Lang.pass, prefs.pass);
        items.addElement(passField);
        proxyField = new ValueField(Lang.proxy, prefs.proxy);
        if (prefs.level >= 1) items.addElement(proxyField);
        timeoutField = new ValueField(Lang.timeout, prefs.timeout);
        items.addElement(timeoutField);
        retryField = new ValueField(Lang.retry, prefs.retry);
        items.addElement(retryField);
        delayField = new ValueField(Lang.delay, prefs.delay);
        if (prefs.level >= 1) items.addElement(delayField);
        items.addElement(new Spacer(10));
        themeChoice = new ChoiceField (disp, Lang.theme);
        themeChoice.append(Lang.themeOption1);
        themeChoice.append(Lang.themeOption2);
        themeChoice.append(Lang.themeOption3);
        themeChoice.append(Lang.themeOption4);
        // The stored index is passed straight through, so it must lie within the four options
        // appended above.
        themeChoice.setSelectedIndex(prefs.theme);
        items.addElement(themeChoice);

        items.addElement(new Spacer(10));
        orientationChoice = new ChoiceField (disp, Lang.orientation);
        orientationChoice.append(Lang.orientationOption1);
        orientationChoice.append(Lang.orientationOption2);
        orientationChoice.append(Lang.orientationOption3);
        // Only three orientation options exist, so any stored value above 2 is clamped to the last
        // one; a stored 4 selects index 2, and saving then writes 2 back into prefs.
        orientationChoice.setSelectedIndex((prefs.orientation > 2) ? 2 : prefs.orientation);
        items.addElement(orientationChoice);

        items.addElement(new Spacer(10));
        items.addElement(new HeaderItem(Lang.speedHeader, true));
        speedField = new ValueField(Lang.speed, prefs.speed);
        items.addElement(speedField);
        volumeField = new ValueField(Lang.volume, prefs.volume);
        items.addElement(volumeField);
        muteField = new ValueField(Lang.mute, prefs.mute);
        items.addElement(muteField);

        items.addElement(new Spacer(10));
        items.addElement(new HeaderItem(Lang.imageHeader, true));
        imageField= new ValueField(Lang.image, prefs.image);
        items.addElement(imageField);
        sizeField = new ValueField(Lang.size, prefs.size);
        items.addElement(sizeField);
        depthField = new ValueField(Lang.depth, prefs.depth);
        items.addElement(depthField);
        scaleField = new ValueField(Lang.scale, prefs.scale);
        items.addElement(scaleField);
        smoothField = new ValueField(Lang.smooth, prefs.smooth);
        items.addElement(smoothField);
        zoomField = new ValueField(Lang.zoom, prefs.zoom);
        if (prefs.level >= 1) items.addElement(zoomField);
        loopField = new ValueField(Lang.loop, prefs.loop);
        if (prefs.level >= 1) items.addElement(loopField);
        fadeField = new ValueField(Lang.fade, prefs.fade);
        items.addElement(fadeField);
        dimField = new ValueField(Lang.dimming, prefs.dimming);
        items.addElement(dimField);
        blurField = new ValueField(Lang.blur, prefs.blur);
        items.addElement(blurField);
        glowField = new ValueField(Lang.glow, prefs.glow);
        items.addElement(glowField);
        shadowField  = new ValueField(Lang.shadow, prefs.shadow);
        items.addElement(shadowField);
        alertField  = new ValueField(Lang.alert, prefs.alert);
        if (prefs.level >= 1) items.addElement(alertField);
        tintField  = new ValueField(Lang.tint, prefs.tint);
        if (prefs.level >= 1) items.addElement(tintField);
        // created and saved, but not shown
        contrastField  = new ValueField(Lang.contrast, prefs.contrast);
        brightnessField = new ValueField(Lang.brightness, prefs.brightness);
        if (prefs.level >= 1) items.addElement(brightnessField);
        gammaField = new ValueField(Lang.gamma, prefs.gamma);
        if (prefs.level >= 1) items.addElement(gammaField);

        items.addElement(new Spacer(10));
        // Gauges take the current value as a decimal string plus a minimum and maximum, here 200
        // to 1000; saveSettings turns the text back into an int with Integer.parseInt.
        bufferSizeGauge = new GaugeField(disp, Lang.bufferSize, Integer.toString(prefs.bufferSize),
                200, 1000);
        items.addElement(bufferSizeGauge);

        items.addElement(new Spacer(10));
        items.addElement(new HeaderItem(Lang.fontHeader, true));
        fontField = new ValueField(Lang.font, prefs.font);
        items.addElement(fontField);
        colorField = new ValueField(Lang.color, prefs.color);
        items.addElement(colorField);
        items.addElement(new Spacer(10));
        items.addElement(new HeaderItem(Lang.fontSizeHeader, true));
        // These four are created first and appended together afterwards; only the order of the
        // appends decides their position.
        fontSizeField = new ValueField(Lang.fontSize, prefs.fontSize);
        lineField = new ValueField(Lang.line, prefs.line);
        wrapField = new ValueField(Lang.wrap, prefs.wrap);
        indentField = new ValueField(Lang.indent, prefs.indent);
        items.addElement(fontSizeField);
        items.addElement(lineField);
        items.addElement(wrapField);
        items.addElement(indentField);
        cacheField = new ValueField(Lang.cache, prefs.cache);
        items.addElement(cacheField);
        statusField  = new ValueField(Lang.status, prefs.status);
        items.addElement(statusField);
        fontStyleField = new ValueField(Lang.fontStyle, prefs.fontStyle);
        items.addElement(fontStyleField);

        items.addElement(new Spacer(10));
        items.addElement(new HeaderItem(Lang.opacityHeader, true));
        opacityGauge = new GaugeField(disp, Lang.opacity, Integer.toString(prefs.opacity),
                0, 100);
        items.addElement(opacityGauge);
        fpsGauge = new GaugeField(disp, Lang.fps, Integer.toString(prefs.fps),
                1, 60);
        items.addElement(fpsGauge);
        // The label is a literal string rather than a Lang entry, so unlike its neighbours it does
        // not change with the chosen language.
        reconnectHackField  = new ValueField("Nokia Reconnect Hack%Solves the reconnection problem on Nokia smartphones", prefs.reconnectHack);
        items.addElement(reconnectHackField);

        items.addElement(new Spacer(10));
        items.addElement(new HeaderItem(Lang.keyHeader, true));
        keyField = new ValueField(Lang.key, prefs.key);
        items.addElement(keyField);
        memoryField = new ValueField(Lang.memory, prefs.memory);
        items.addElement(memoryField);
        keyMapField = new ValueField(Lang.keyMap, prefs.keyMap);
        items.addElement(keyMapField);
        keyLayoutField = new ValueField(Lang.keyLayout, prefs.keyLayout);
        items.addElement(keyLayoutField);
        soundField = new ValueField(Lang.sound, prefs.sound);
        // Shown only for device type 1, and saveSettings reads it under the same test, so on other
        // devices prefs.sound keeps its stored value.
        if (FormBase.deviceType == 1) items.addElement(soundField);
        fullScreenField  = new ValueField(Lang.fullScreen, prefs.fullScreen);
        items.addElement(fullScreenField);
        rotateField  = new ValueField(Lang.rotate, prefs.rotate);
        // Shown only for device types 1 to 4, but saveSettings reads rotateField on every device,
        // so where it is hidden the value seeded here is what gets saved.
        if (FormBase.deviceType == 3 || FormBase.deviceType == 4 || FormBase.deviceType == 1 || FormBase.deviceType == 2)
            items.addElement(rotateField);
        tabField = new ValueField(Lang.tab, prefs.tab);
        items.addElement(tabField);
        scrollField  = new ValueField(Lang.scroll, prefs.scroll);
        items.addElement(scrollField);
        autoScrollField  = new ValueField(Lang.autoScroll, prefs.autoScroll);
        items.addElement(autoScrollField);
        // bufferField exists only when buffering is enabled; saveSettings tests
        // prefs.bufferEnabled again before reading it, so the field is never touched while null.
        if (prefs.bufferEnabled) {
            bufferField = new ValueField(Lang.buffer, prefs.buffer);
            items.addElement(bufferField);
        }

        items.addElement(new Spacer(10));
        items.addElement(new HeaderItem(Lang.offsetHeader, true));
        // The range is -12 to 12, so the gauge text can be negative; parseInt in saveSettings
        // accepts the leading minus sign.
        offsetGauge = new GaugeField(disp, Lang.offset, Integer.toString(prefs.offset),
                -12, 12);
        items.addElement(offsetGauge);
        // Unlike the gated fields above, lineSpacingGauge and cacheSizeField are only created at
        // level 1 or more and stay null otherwise; saveSettings guards their reads with the same
        // level test.
        if (prefs.level >= 1) {
            items.addElement(new Spacer(10));
            items.addElement(new HeaderItem(Lang.lineSpacingHeader, true));
            lineSpacingGauge = new GaugeField(disp, Lang.lineSpacing, Integer.toString(prefs.lineSpacing),
                    4, 20);
            items.addElement(lineSpacingGauge);
            items.addElement(new Spacer(4));
            cacheSizeField = new ValueField(Lang.cacheSize, prefs.cacheSize);
            items.addElement(cacheSizeField);
        }
        items.addElement(new Spacer(10));
        modeChoice = new ChoiceField (disp, Lang.mode);
        modeChoice.append(Lang.modeOption1);
        modeChoice.append(Lang.modeOption2);
        // Only two mode options are appended, so the stored index must be 0 or 1.
        modeChoice.setSelectedIndex(prefs.mode);
        items.addElement(modeChoice);

        items.addElement(new Spacer(10));
        resolutionChoice = new ChoiceField (disp, Lang.resolution);
        // Seven labels pair three Lang values as "first : second"; prefs.resolution stores the
        // selected position, not the text, so reordering these lines changes what saved indexes
        // mean.
        resolutionChoice.append(Lang.resolutionValue1 + " : " + Lang.resolutionValue1);
        resolutionChoice.append(Lang.resolutionValue2 + " : " + Lang.resolutionValue1);
        resolutionChoice.append(Lang.resolutionValue2 + " : " + Lang.resolutionValue3);
        resolutionChoice.append(Lang.resolutionValue1 + " : " + Lang.resolutionValue3);
        resolutionChoice.append(Lang.resolutionValue3 + " : " + Lang.resolutionValue1);
        resolutionChoice.append(Lang.resolutionValue3 + " : " + Lang.resolutionValue2);
        resolutionChoice.append(Lang.resolutionValue1 + " : " + Lang.resolutionValue2);
        resolutionChoice.setSelectedIndex(prefs.resolution);
        items.addElement(resolutionChoice);
        themeNameField  = new ValueField(Lang.themeName, prefs.themeName);
        items.addElement(themeNameField);

        items.addElement(new Spacer(10));
        dataChoice = new ChoiceField (disp, Lang.data);
        dataChoice.append(Lang.dataOption1);
        dataChoice.append(Lang.dataOption2);
        dataChoice.append(Lang.dataOption3);
        dataChoice.append(Lang.dataOption4);
        dataChoice.setSelectedIndex(prefs.data);
        items.addElement(dataChoice);
        // The leading asterisk marks this label the same way as the note added at the top of the
        // form.
        threadsGauge = new GaugeField(disp, "*" + Lang.threads, Integer.toString(prefs.threads), 1, 60);
        items.addElement(threadsGauge);
        dataPathField  = new ValueField(Lang.dataPath, prefs.dataPath);
        items.addElement(dataPathField);

        // Loads the language table with three columns; saveSettings repeats the size check below
        // before it touches localeChoice.
        resourceTable = new ResourceLoader().load("/lang/res.txt", 3);
        // With a single language there is nothing to pick, so no choice is added and localeChoice
        // stays null.
        if (resourceTable[0].size() > 1) {
            items.addElement(new Spacer(10));
            localeChoice = new ChoiceField (disp, "*" + Lang.language);
            String lang = prefs.locale;
            // Without a saved locale, falls back to the platform's microedition.locale property
            // cut to its first two letters in lower case, so "en-US" becomes "en" and can match
            // the codes in column 0.
            if (lang == null) {
                lang = System.getProperty("microedition.locale");
                if (lang != null) lang = lang.substring(0, 2).toLowerCase();
            }
            for (int i = 0; i < resourceTable[0].size(); i++) {
                String name = (String) resourceTable[2].elementAt(i);
                String locale = (String) resourceTable[0].elementAt(i);
                localeChoice.append(name);
                // Selects the row whose code equals the wanted language; if none matches, the
                // choice keeps whatever selection ChoiceField starts with.
                if (lang != null && lang.equals(locale)) localeChoice.setSelectedIndex(i);
            }
            items.addElement(localeChoice);
        }

        items.addElement(new Spacer(10));
        backgroundChoice = new ChoiceField (disp, "*" + Lang.background);
        backgroundChoice.append(Lang.backgroundOption1);
        backgroundChoice.append(Lang.backgroundOption2);
        backgroundChoice.append(Lang.backgroundOption3);
        backgroundChoice.append(Lang.backgroundOption4);
        // Four background options, so the stored index must be 0 to 3; saveSettings gives indexes
        // 0, 1 and 3 their own handling.
        backgroundChoice.setSelectedIndex(prefs.background);
        items.addElement(backgroundChoice);

        // The image-cache group is created only at level 1 or more, so these four fields stay null
        // otherwise and saveSettings reads them under the same test.
        if (prefs.level >= 1) {
            items.addElement(new Spacer(5));
            items.addElement(new HeaderItem(Lang.imageCache, true));
            imageCacheField = new ValueField(Lang.imageCache, prefs.imageCache);
            items.addElement(imageCacheField);
            thumbField = new ValueField(Lang.thumb, prefs.thumb);
            items.addElement(thumbField);
            // Width is bounded to 80 to 320, and the maximum size gauge below to 1 to 1000.
            widthGauge = new GaugeField(disp, Lang.width, Integer.toString(prefs.width),
                80, 320);
            items.addElement(widthGauge);
            maxSizeGauge = new GaugeField(disp, Lang.maxSize, Integer.toString(prefs.maxSize),
                1, 1000);
            items.addElement(maxSizeGauge);
            items.addElement(new Spacer(10));
        }

        // Commands are turned off before the form is shown, and previous is assigned only after
        // show; showCanvas later returns to that screen.
        setCommandsEnabled(false);
        show(disp);
        this.previous = nextDisp;
    }

    /**
     * Copies every shown field back into prefs, applies the settings that take effect at once,
     * saves, and leaves the screen.
     */
    public final void saveSettings() {
        // The chosen level is read first but stored only at the end, because each level test in
        // between must match the level the form was built with, or it would read fields that were
        // never created or added.
        int newLevel = levelChoice.getLevel();

        prefs.url = urlField.getValue();
        if (prefs.level >= 1) prefs.port = portField.getValue();
        prefs.host = hostField.getValue();
        if (prefs.level >= 1) prefs.secure = secureField.getValue();
        prefs.user = userField.getValue();
        prefs.pass = passField.getValue();
        if (prefs.level >= 1) prefs.proxy = proxyField.getValue();
        prefs.timeout = timeoutField.getValue();
        prefs.retry = retryField.getValue();
        if (prefs.level >= 1) prefs.delay = delayField.getValue();
        // Choice fields store their selectedIndex directly, so prefs keeps positions rather than
        // labels.
        prefs.theme = themeChoice.selectedIndex;
        prefs.orientation = orientationChoice.selectedIndex;
        prefs.image = imageField.getValue();
        prefs.size = sizeField.getValue();
        prefs.depth = depthField.getValue();
        prefs.scale = scaleField.getValue();
        prefs.smooth = smoothField.getValue();
        if (prefs.level >= 1) prefs.zoom = zoomField.getValue();
        prefs.speed = speedField.getValue();
        // When the screen supports vibration, the speed value takes effect right away: true starts
        // a vibration through the Vibration singleton and false stops it.
        if (DeviceState.getInstance().screen.isVibrationSupported()) {
            if (speedField.getValue())
                Vibration.getInstance().vibrate();
            else
                Vibration.getInstance().stop();
        }

        prefs.volume = volumeField.getValue();
        prefs.mute = muteField.getValue();
        if (prefs.level >= 1) prefs.loop = loopField.getValue();
        prefs.fade = fadeField.getValue();
        prefs.dimming = dimField.getValue();
        // Copied into FormBase's static field so other forms pick up the dimming setting without
        // reloading prefs.
        FormBase.dimming = prefs.dimming;
        prefs.blur = blurField.getValue();
        prefs.glow = glowField.getValue();
        prefs.shadow = shadowField.getValue();
        if (prefs.level >= 1) prefs.alert = alertField.getValue();
        if (prefs.level >= 1) prefs.tint = tintField.getValue();
        prefs.contrast = contrastField.getValue();
        if (prefs.level >= 1) prefs.brightness = brightnessField.getValue();
        if (prefs.level >= 1) prefs.gamma = gammaField.getValue();
        prefs.font = fontField.getValue();
        prefs.fontSize = fontSizeField.getValue();
        prefs.line = lineField.getValue();
        prefs.wrap = wrapField.getValue();
        prefs.indent = indentField.getValue();
        prefs.cache = cacheField.getValue();
        prefs.status = statusField.getValue();
        prefs.fontStyle = fontStyleField.getValue();
        prefs.color = colorField.getValue();
        // Gauge text is parsed as a decimal int; text that is not a number would throw
        // NumberFormatException and end the save before prefs.save runs.
        prefs.opacity = Integer.parseInt(opacityGauge.getText());
        prefs.fps = Integer.parseInt(fpsGauge.getText());
        prefs.reconnectHack = reconnectHackField.getValue();
        prefs.tab = tabField.getValue();
        prefs.scroll = scrollField.getValue();
        prefs.autoScroll = autoScrollField.getValue();
        // Chained assignments store a field value in prefs and copy the same value into a static
        // FormBase field in one step.
        FormBase.keyEnabled = prefs.themeName = themeNameField.getValue();
        FormBase.memory = prefs.key = keyField.getValue();
        FormBase.themeName = prefs.memory = memoryField.getValue();
        prefs.keyMap = keyMapField.getValue();
        prefs.keyLayout = keyLayoutField.getValue();
        if (FormBase.deviceType == 1) prefs.sound = soundField.getValue();
        prefs.fullScreen = FormBase.fullScreen = fullScreenField.getValue();
        prefs.rotate = rotateField.getValue();
        if (prefs.bufferEnabled) prefs.buffer = bufferField.getValue();
        prefs.offset = Integer.parseInt(offsetGauge.getText());
        if (prefs.level >= 1) {
            prefs.lineSpacing = Integer.parseInt(lineSpacingGauge.getText());
            prefs.cacheSize = cacheSizeField.getValue();
        }
        prefs.mode = modeChoice.selectedIndex;
        // Same size test as in the constructor, so localeChoice is only used when it was built;
        // the saved value is the code from column 0 at the selected row, so row 1 saves
        // resourceTable[0].elementAt(1).
        if (resourceTable[0].size() > 1) {
            prefs.locale = (String) resourceTable[0].elementAt(localeChoice.selectedIndex);
        }
        prefs.dataPath = dataPathField.getValue();
        prefs.threads = Integer.parseInt(threadsGauge.getText());
        prefs.data = dataChoice.selectedIndex;
        prefs.bufferSize = Integer.parseInt(bufferSizeGauge.getText());

        // applyResolution runs only when the index actually changed, so a save that leaves the
        // resolution alone does not reapply it.
        if (prefs.resolution != resolutionChoice.selectedIndex) {
            prefs.resolution = resolutionChoice.selectedIndex;
            FormBase.applyResolution(prefs.resolution);
        }
        // Rotation and full-screen mode are applied on every save, whether or not their values
        // changed.
        Utils.applyRotate(prefs.rotate);
        device.screen.setFullScreenMode(prefs.key);
        prefs.dirty = false;

        // Index 1 loads back.png and records its size in AppConfig, index 3 loads bgnd.png, index
        // 0 clears both images, and index 2 leaves AppConfig as it was.
        prefs.background = backgroundChoice.selectedIndex;
        // Any exception while loading an image is caught and dropped, so a missing image leaves
        // the earlier AppConfig images in place while prefs.background still records the new
        // choice and the save goes on.
        try {
            if (prefs.background == 1) {
                Image img = Image.createImage("/images/back.png");
                config.backgroundWidth = img.getWidth();
                config.backgroundHeight = img.getHeight();
                config.backgroundImage = img;
            } else if (prefs.background == 3) {
                Image img = Image.createImage("/images/bgnd.png");
                config.bgndImage = img;
            } else if (prefs.background == 0) {
                config.backgroundImage = null;
                config.bgndImage = null;
            }
        } catch (Exception e) {}

        // prefs.level still holds the old level here, matching the level that decided whether
        // these fields were created.
        if (prefs.level >= 1) {
            prefs.imageCache = imageCacheField.getValue();
            prefs.thumb = thumbField.getValue();
            prefs.width = Integer.parseInt(widthGauge.getText());
            prefs.maxSize = Integer.parseInt(maxSizeGauge.getText());
        }

        // The new level is stored only after all the level-gated reads above, so it shapes the
        // form the next time it is built.
        prefs.level = newLevel;
        // apply works on the fully updated prefs before save writes them out; showCanvas then
        // leaves the form.
        prefs.apply();

        prefs.save();
        showCanvas();
    }

    /**
     * The default command saves and leaves the form; every other command goes to ScreenBase's
     * handling.
     */
    public final void onCommand(Command2 c, Displayable d) {
        if (c == defaultCommand)
            saveSettings();
        else
            super.onCommand(c, d);
    }

    /**
     * Returns to the screen stored in previous. The cast requires previous to be a Canvas, which
     * holds only if the constructor received a Canvas as nextDisp; full-screen mode is then set on
     * it from prefs.key.
     */
    public final void showCanvas() {
        prefs.reloading = false;
        if (disp != null) {
            // previous is set at the end of the constructor to the screen passed in as nextDisp.
            disp.setCurrent(previous);
        }
        ((Canvas)previous).setFullScreenMode(prefs.key);
    }

}
