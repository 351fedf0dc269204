package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

// Allows the user to configure game settings and returns to the previous Displayable.
public final class SettingsScreen extends ScreenBase implements ActionHandler {
  private Command2 confirmCommand;
  private Command2 applyCommand;
  
  private ChoiceItem chooser;
  private ValueField hintItem;
  private ValueField soundItem;
  private ValueField vibrationItem;
  private ValueField brightnessItem;
  private ValueField difficultyItem;
  private ValueField controlItem;
  private ValueField musicItem;
  private Prefs settings;
  
  public SettingsScreen(Display d, Displayable back) {
    // Build the settings form and populate each preference row.
    super(d, back, Strings.settingsTitle);
    
    // Apply keeps priority 3 in the menu, confirm priority 1.
    confirmCommand = new Command2(Strings.confirm, Command2.SCREEN, 1);
    applyCommand = new Command2(Strings.apply, Command2.SCREEN, 3);
    
    settings = Prefs.getInstance();
    
    hintItem = new ValueField(Strings.hintLabel, settings.hint);
    super.items.addElement(hintItem);
    
    soundItem = new ValueField(Strings.soundLabel, settings.sound);
    super.items.addElement(soundItem);
    
    vibrationItem = new ValueField(Strings.vibrationLabel, settings.vibration);
    super.items.addElement(vibrationItem);
    
    brightnessItem = new ValueField(Strings.brightnessLabel, settings.brightness);
    super.items.addElement(brightnessItem);
    
    difficultyItem = new ValueField(Strings.difficultyLabel, settings.difficulty);
    super.items.addElement(difficultyItem);
    
    // The control row is bound to decodeText, the flag ContentViewer reads when it shows text.
    controlItem = new ValueField(Strings.controlLabel, settings.decodeText);
    super.items.addElement(controlItem);
    
    musicItem = new ValueField(Strings.musicLabel, settings.music);
    super.items.addElement(musicItem);
    
    // The chooser starts from the stored chooserValue, and onSelected overwrites it.
    chooser = new ChoiceItem(d, Strings.chooserLabel, settings.chooserValue, null, 0);
    super.items.addElement(chooser);
    
    addMenuCommand(confirmCommand);
    // Key '4' and key code 67 act as shortcuts for confirm and apply.
    confirmCommand.setKey(Canvas.KEY_NUM4);
    addMenuCommand(applyCommand);
    applyCommand.setKey(67);
    
    // The menu is rebuilt before the first show, so the command list starts from the default
    // command.
    rebuildMenu();
    setSelectedIndex(0);
    show(d);
    
    // Previous is assigned only after show(d) returns.
    previous = back;
  }
  
  public final void onSelected(String path) {
    chooser.setText(path);
  }
  
  // Handle confirm/apply actions and fan everything else back to the base.
  public final void onCommand(Command2 action, Displayable displayable) {
    // Confirm opens a dialog and returns early, so the base handler and updateView are skipped.
    if (action == confirmCommand) {
      new DialogScreen(null, super.display, this, this, true);
      return;
    }
    if (action == applyCommand) {
      // Apply persists the settings and then still goes through the base handler.
      saveSettings();
    }
    super.onCommand(action, displayable);
    updateView();
  }
  
  // Persist every UI control into the settings model and flush it.
  public final void saveSettings() {
    settings.hint = hintItem.getValue();
    settings.sound = soundItem.getValue();
    settings.vibration = vibrationItem.getValue();
    settings.brightness = brightnessItem.getValue();
    settings.difficulty = difficultyItem.getValue();
    // Each field is written back to the same preference it was loaded from in the constructor.
    settings.decodeText = controlItem.getValue();
    settings.music = musicItem.getValue();
    settings.chooserValue = chooser.getText();
    settings.save();
  }
  
  // Rebuild the menu with fields and commands before showing it.
  private void rebuildMenu() {
    // Clearing first keeps the commands from duplicating on repeated rebuilds. The default command
    // is always added first.
    super.commands.removeAllElements();
    super.addMenuCommand(super.defaultCommand);
    addMenuCommand(confirmCommand);
    addMenuCommand(applyCommand);
  }
  
  public final String getHelpText() {
    return Strings.settingsDescription;
  }
  
  public final void open() {
    showMenu();
  }
  
  public final int showMenu() {
    rebuildMenu();
    new ListScreen(super.display, previous, this, commands);
    // The screen id stored here matches the value returned.
    AppConfig.getInstance().currentScreen = 14;
    dispose();
    return 14;
  }
}
