package tk.Velvavex.main;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Bukkit;

/**
 * Starts the stand-in server of stubs/ on an empty plugins/PlayerStats/ folder, loads the plug-in by its plugin.yml
 * as the README's start does, and runs console lines on it; what the console shows is read back.
 */
abstract class ServerTest
{
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    // a first start, with mysql.yml written beforehand when it is given
    static String start(String mysql) throws Exception
    {
        Path folder = Path.of("plugins", "PlayerStats");
        if (Files.exists(folder))
        {
            try (Stream<Path> files = Files.walk(folder))
            {
                // Reverse order deletes each file before its folder, since File.delete does not
                // remove a folder that is not empty.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        if (mysql != null)
        {
            Files.createDirectories(folder);
            Files.writeString(folder.resolve("mysql.yml"), mysql);
        }
        // Everything the server and the plug-in print goes into console, which load and run read
        // back.
        System.setOut(new PrintStream(console, true, StandardCharsets.UTF_8));
        return load();
    }

    static String load() throws Exception
    {
        // Emptied first, so only what this call printed is returned.
        console.reset();
        Bukkit.getServer().load(ServerTest.class.getClassLoader());
        return console.toString(StandardCharsets.UTF_8);
    }

    static String run(String... lines)
    {
        // Emptied first, so only what these lines printed is returned.
        console.reset();
        for (String line : lines)
        {
            Bukkit.getServer().run(line);
        }
        return console.toString(StandardCharsets.UTF_8);
    }
}
