package unnamed;

import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The file browser (JSR-75). It starts at path, or at the file system roots when path is null.
 * Selecting a folder opens it and ".." goes up; selecting a file, or Choose on a folder when
 * chooseFolder is set, shows parent again and hands the file:/// URL to the listener.
 */
public final class DialogScreen implements CommandListener, Runnable
{
    private final Display display;
    private final ActionHandler listener;
    private final Displayable parent;
    private final boolean chooseFolder;
    private final Command chooseCommand = new Command(Strings.choose, Command.OK, 1);
    private final Command backCommand = new Command(Strings.back, Command.BACK, 2);
    private String path;
    private List list;
    private String chosen;

    public DialogScreen(String path, Display display, ActionHandler listener, Displayable parent, boolean chooseFolder)
    {
        this.display = display;
        this.listener = listener;
        this.parent = parent;
        this.chooseFolder = chooseFolder;
        open(path);
    }

    /** Lists a folder URL (ending in '/'), or the roots for null. */
    private void open(String folder)
    {
        path = folder;
        // The roots are titled "/" because they have no URL.
        list = new List(folder == null ? "/" : folder, Choice.IMPLICIT);
        try
        {
            Enumeration names;
            if (folder == null)
            {
                names = FileSystemRegistry.listRoots();
            }
            else
            {
                // Only folders get ".."; the roots are the top.
                list.append("..", null);
                FileConnection connection = (FileConnection) Connector.open(folder, Connector.READ);
                names = connection.list();
                connection.close();
            }
            while (names.hasMoreElements()) list.append((String) names.nextElement(), null);
        }
        catch (Exception e)
        {
            // On failure the error becomes the title and the list is still shown, so ".." and Back
            // stay usable.
            list.setTitle(e.toString());
        }
        // Choose is offered only inside a folder, never at the roots.
        if (chooseFolder && folder != null) list.addCommand(chooseCommand);
        list.addCommand(backCommand);
        list.setCommandListener(this);
        display.setCurrent(list);
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if (command == backCommand)
        {
            display.setCurrent(parent);
        }
        else if (command == chooseCommand)
        {
            choose(path);
        }
        else if (command == List.SELECT_COMMAND && list.getSelectedIndex() >= 0)
        {
            String name = list.getString(list.getSelectedIndex());
            if (name.equals(".."))
            {
                String up = path.substring(0, path.lastIndexOf('/', path.length() - 2) + 1);
                open(up.equals("file:///") ? null : up);
            }
            else if (name.endsWith("/"))
            {
                open((path == null ? "file:///" : path) + name);
            }
            else
            {
                // The file name is appended to the folder URL, which ends in '/'.
                choose(path + name);
            }
        }
    }

    /** The listener runs once parent is shown again, so a screen it opens comes back to parent. */
    private void choose(String url)
    {
        // Kept for run, which callSerially calls later on the UI thread.
        chosen = url;
        display.setCurrent(parent);
        display.callSerially(this);
    }

    public final void run()
    {
        listener.onSelected(chosen);
    }
}
