package weatherserver;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A test's stand-in weather server on a copy of its data file (which a test may rewrite), with the
 * app pointed at it for the test's length.
 */
public class StandInServer extends ExternalResource {
    public File data;
    public WeatherServer server;

    @Override
    protected void before() throws Exception {
        data = File.createTempFile("weather", ".json");
        Files.copy(new File("stubs/weatherserver/weather.json").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        server = new WeatherServer(0, data);
        System.setProperty(WeatherServer.PROPERTY, server.url());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(WeatherServer.PROPERTY);
        data.delete();
    }
}
