package com.midadex.migration;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * One run of {@link MigrationLauncher#main} in a child JVM, as the host starts it, on a temporary copy
 * of stubs/ (without the state the stand-ins keep) and a config of absolute paths to its sample input.
 */
class MigrationRun {
    final Path stubs;
    final Path workDir;
    final Path output;
    final Properties config = new Properties();
    String toolsRoot;

    MigrationRun(Path temp) throws IOException {
        stubs = temp.resolve("stubs");
        // The state directories are left out so every run starts empty. The match is on the
        // relative path string under "stubs/".
        FileUtils.copyDirectory(new File("stubs"), stubs.toFile(),
                file -> !file.getPath().matches("stubs/(apps/Discover/workbench|tools/admin/data)"));
        workDir = Files.createDirectories(temp.resolve("work"));
        output = temp.resolve("migrated");
        toolsRoot = stubs.resolve("tools").toString();
        config.setProperty("application.name", "Discover");
        config.setProperty("application.base.location", stubs.resolve("apps").toString());
        // Absolute paths are used because the child runs with workDir as its current directory.
        config.setProperty("application.configuration.path", sample("old-content.zip"));
        config.setProperty("workbench.users.config.path", sample("users.csv"));
        config.setProperty("index.configuration.path", sample("index-config.json"));
        config.setProperty("recsearch.configuration.path", sample("searchInterfaces"));
        config.setProperty("authoring.application.export.directory", temp.resolve("export").toString());
        config.setProperty("migrated.config.path", output.toString());
    }

    String sample(String name) {
        return stubs.resolve("sample").resolve(name).toString();
    }

    /** A file of the stand-in application's state: its stored index configuration or its content. */
    Path app(String path) {
        return stubs.resolve("apps/Discover/workbench").resolve(path);
    }

    /** Runs the launcher with the admin user and password on its standard input and returns its log. */
    String run() throws IOException, InterruptedException {
        Path configFile = workDir.resolve("migration.properties");
        try (OutputStream out = Files.newOutputStream(configFile)) {
            config.store(out, null);
        }
        // The child uses the test's own java and classpath. Stderr is merged so the returned log
        // holds both streams.
        ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), MigrationLauncher.class.getName(), configFile.toString())
                .directory(workDir.toFile()).redirectErrorStream(true);
        // Any inherited value is dropped first, so only toolsRoot decides what the child sees.
        builder.environment().remove("MIDADEX_TOOLS_ROOT");
        if (toolsRoot != null) {
            builder.environment().put("MIDADEX_TOOLS_ROOT", toolsRoot);
        }
        Process process = builder.start();
        // Closing stdin after the two lines means any further read in the child gets end of input.
        try (OutputStream in = process.getOutputStream()) {
            in.write("admin\nsecret\n".getBytes(StandardCharsets.UTF_8));
        }
        // The output is read to the end before waitFor, so the child cannot block on a full pipe.
        // The exit code is ignored, and tests judge by the log alone.
        String log = IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8);
        process.waitFor();
        return log;
    }
}
