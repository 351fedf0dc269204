/*
 * Builds a form of four text fields for an account and reads them into a fresh Account each time a
 * command needs one. Register hands that Account to AccountRegistration. Login runs on a new
 * thread: it logs in, publishes the connection in DeviceState, reloads and logs to the main
 * screen, then returns to the previous screen, or shows the error.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * The account, kept in memory: server, username, password, email. Register creates it on the
 * server; Login connects DeviceState.client with it.
 */
public final class AccountForm extends FormScreen implements Runnable
{
    private final ChoiceItem server;
    private final ChoiceItem username;
    private final ChoiceItem password;
    private final ChoiceItem email;
    private final Command2 registerCommand = new Command2(Strings.registerText, Command2.SCREEN, 2);
    private final Command2 loginCommand = new Command2(Strings.loginText, Command2.SCREEN, 3);

    public AccountForm(Display display, Displayable parent)
    {
        super(display, parent, Strings.accountTitle);
        server = field(Strings.serverLabel, TextField.ANY);
        username = field(Strings.usernameLabel, TextField.ANY);
        password = field(Strings.passwordLabel, TextField.PASSWORD);
        email = field(Strings.emailLabel, TextField.EMAILADDR);
        // The inherited default command is taken out so the menu offers Register and Login.
        commands.removeElement(defaultCommand);
        addMenuCommand(registerCommand);
        addMenuCommand(loginCommand);
    }

    private ChoiceItem field(String label, int mode)
    {
        ChoiceItem field = new ChoiceItem(display, label, "", null, mode);
        items.addElement(field);
        return field;
    }

    private Account account()
    {
        // The fields are read at call time, so edits made after an earlier Register or Login are
        // picked up.
        return new Account(server.getText(), username.getText(), password.getText(), email.getText());
    }

    public void onCommand(Command2 command, Displayable displayable)
    {
        // Login goes to a thread because login() opens a socket and waits for the server's
        // replies; run() below does the work.
        if (command == registerCommand) new AccountRegistration(account(), display, this);
        else if (command == loginCommand) new Thread(this).start();
        else super.onCommand(command, displayable);
    }

    /** Logs in; the main screen follows, or the error in a dialog. */
    public void run()
    {
        Connection client = account().openConnection();
        try
        {
            // Throws on a refused step or a socket failure, so client is published only after
            // every step succeeded.
            client.login();
            DeviceState.getInstance().client = client;
            // The result is dropped; the call only makes the instance exist once client is set.
            TransferManager.getInstance();
            DeviceState.getInstance().mainScreen.reload();
            DeviceState.getInstance().mainScreen.log(Strings.loggedInText + username.getText());
            returnToPrevious();
        }
        catch (Exception e)
        {
            // The text ends with the exception's message, which can be null.
            new NoOpCommand(null, Strings.errorTitle, Strings.loginFailedText + e.getMessage(), display, this);
        }
    }
}
