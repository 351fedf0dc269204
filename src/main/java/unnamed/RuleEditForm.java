/*
 * Shows a form for a PrivacyRule with two choice fields (type and action) and two text items
 * (value and order), filled from the rule's current values. save() writes the fields back into the
 * same rule object. When a list was given, save() also appends the rule to that list before
 * returning to the previous screen.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * Edits a privacy rule: type, value, action, order. Given a list, the rule is new and saving
 * adds it there.
 */
public final class RuleEditForm extends FormScreen
{
    /**
     * The option index stored in each ChoiceField is mapped back through these arrays, so their
     * order must not change.
     */
    private static final String[] TYPES = {"jid", "group", "subscription"};
    private static final String[] ACTIONS = {"deny", "allow"};
    private final PrivacyRule rule;
    private final PrivacyList list;
    private final ChoiceField type;
    private final ChoiceItem value;
    private final ChoiceField action;
    private final ChoiceItem order;

    public RuleEditForm(Display display, Displayable parent, PrivacyRule rule, PrivacyList list)
    {
        // A non-null list marks a new rule and selects the add title.
        super(display, parent, list == null ? Strings.editRuleText : Strings.addRuleText);
        this.rule = rule;
        this.list = list;
        // If the rule's type is not among the options, no option is selected explicitly.
        type = choice(Strings.typeLabel, TYPES, rule.type);
        value = new ChoiceItem(display, Strings.valueLabel, rule.value, null, TextField.ANY);
        items.addElement(value);
        action = choice(Strings.actionLabel, ACTIONS, rule.action);
        order = new ChoiceItem(display, Strings.orderLabel, String.valueOf(rule.order), null, TextField.NUMERIC);
        items.addElement(order);
        show(display);
    }

    private ChoiceField choice(String label, String[] options, String selected)
    {
        ChoiceField field = new ChoiceField(display, label);
        for (int i = 0; i < options.length; i++)
        {
            field.append(options[i]);
            if (options[i].equals(selected)) field.setSelectedIndex(i);
        }
        // Fields are appended as they are built, so the form order is type, value, action, order.
        items.addElement(field);
        return field;
    }

    public void save()
    {
        rule.type = TYPES[type.selectedIndex];
        rule.value = value.getText();
        rule.action = ACTIONS[action.selectedIndex];
        // Non-numeric or empty text makes parseInt throw after type, value and action are already
        // written, and the list is not updated.
        rule.order = Integer.parseInt(order.getText());
        // An edited rule is changed in place; only a new rule is appended.
        if (list != null) list.addItem(rule);
        returnToPrevious();
    }
}
