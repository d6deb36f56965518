// Stand-in for the fanciful library (not fanciful itself): a JSON chat message of one part, handed to the player.
package mkremins.fanciful;

import com.google.gson.JsonObject;

import org.bukkit.entity.Player;

public class FancyMessage
{
    private final JsonObject json = new JsonObject();

    public FancyMessage text(String text)
    {
        json.addProperty("text", text);
        return this;
    }

    public FancyMessage command(String command)
    {
        return event("clickEvent", "run_command", command);
    }

    public FancyMessage suggest(String command)
    {
        return event("clickEvent", "suggest_command", command);
    }

    public FancyMessage tooltip(String text)
    {
        return event("hoverEvent", "show_text", text);
    }

    private FancyMessage event(String name, String action, String value)
    {
        JsonObject event = new JsonObject();
        event.addProperty("action", action);
        event.addProperty("value", value);
        json.add(name, event);
        return this;
    }

    public void send(Player player)
    {
        // Sends the JSON as plain chat text; fanciful sends it as a raw JSON message.
        player.sendMessage(json.toString());
    }
}
