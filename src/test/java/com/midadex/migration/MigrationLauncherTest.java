/*
 * Drives the migration launcher end to end through MigrationRun, which writes a fresh properties
 * file, starts the launcher in a child JVM inside a temporary working copy and returns its
 * combined output as one log string. Each test builds its own run, changes one config property,
 * the tools-root variable or a stubs file, then checks the log for step messages and the file
 * system for what each step left behind. Every assertion passes the whole log as its message, so a
 * failure shows what the launcher printed.
 */
package com.midadex.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MigrationLauncherTest {
    /**
     * Appears only when the whole migration succeeded; its absence is how the tests tell that a
     * run stopped early.
     */
    private static final String SUCCESS = "SUCCESSFULLY MIGRATED APPLICATION CONTENT TO 11.3 FORMAT.";
    /**
     * Treated as the mark that a step started, so assertNoStepRan requires it to be missing from
     * the log.
     */
    private static final String ANY_STEP = "*******************";

    @TempDir
    Path temp;

    /**
     * Each case gets its own subfolder, so several runs in one test never share stubs, work or
     * output directories.
     */
    private MigrationRun newRun(String name) throws IOException {
        return new MigrationRun(temp.resolve(name));
    }

    private static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    /**
     * Passes only when the launcher reports the given reason and never reaches a step, meaning
     * validation failed before the first one.
     */
    private static void assertNoStepRan(MigrationRun run, String reason) throws Exception {
        String log = run.run();
        assertTrue(log.contains(reason), log);
        assertFalse(log.contains(ANY_STEP), log);
    }

    /**
     * A stopped run shows the failure text but neither the named later step nor the success
     * banner, which proves the later steps were skipped.
     */
    private static void assertStoppedAt(String log, String failed, String nextStep) {
        assertTrue(log.contains(failed), log);
        assertFalse(log.contains(nextStep), log);
        assertFalse(log.contains(SUCCESS), log);
    }

    @Test
    void migratesEveryStepOnTheStandIns() throws Exception {
        MigrationRun run = newRun("all");
        String log = run.run();

        assertTrue(log.contains(SUCCESS), log);
        // The index step must store the sample file byte for byte in the application's state.
        assertEquals(read(Paths.get(run.sample("index-config.json"))), read(run.app("index-config.json")));
        assertEquals(Arrays.asList("alice,alice@example.com,admin", "bob,bob@example.com,author"),
                Files.readAllLines(run.stubs.resolve("tools/admin/data/Discover/users.csv")));
        // Each exported configuration type must end up unpacked as _.json in its own folder, with
        // its zip removed.
        for (String type : new String[] { "attributes", "precedenceRules", "searchIndexConfig", "tools", "editors" }) {
            assertTrue(Files.isRegularFile(run.output.resolve(type).resolve("_.json")), type);
            assertFalse(Files.exists(run.output.resolve(type + ".zip")), type);
        }
        // Search interfaces become one JSON file each, named after the interface.
        for (String searchInterface : new String[] { "AllProducts", "Brands" }) {
            assertEquals(searchInterface,
                    new JSONObject(read(run.output.resolve(searchInterface + ".json"))).getString("name"));
        }
        // The deployment settings must carry the configured export directory and then be copied
        // unchanged into the application content.
        String deploymentSettings = "configuration/tools/deploymentSettings/_.json";
        assertEquals(run.config.getProperty("authoring.application.export.directory"),
                new JSONObject(read(run.output.resolve(deploymentSettings)))
                        .getString("authoringApplicationExportDirectory"));
        assertEquals(read(run.output.resolve(deploymentSettings)), read(run.app("content/" + deploymentSettings)));
        assertTrue(Files.exists(run.app("content/Brands.json")));
        // Leftover zips and per-step properties files in the working directory must be cleaned up
        // after a successful run.
        assertFalse(Files.exists(run.output.resolve("Discover.zip")));
        assertFalse(Files.exists(run.workDir.resolve("config_importUsers.properties")));
        assertFalse(Files.exists(run.workDir.resolve("config_searchInterfaceMigration.properties")));
    }

    @Test
    void configurationErrorsStopBeforeAnyStep() throws Exception {
        MigrationRun noToolsRoot = newRun("noToolsRoot");
        // MigrationRun also strips any inherited MIDADEX_TOOLS_ROOT, so the child really runs
        // without it.
        noToolsRoot.toolsRoot = null;
        assertNoStepRan(noToolsRoot, "MIDADEX_TOOLS_ROOT doesn't exist");

        MigrationRun blankName = newRun("blankName");
        // A whitespace-only name counts as empty.
        blankName.config.setProperty("application.name", " ");
        assertNoStepRan(blankName, "Property 'application.name' cannot be null or empty");

        MigrationRun noBase = newRun("noBase");
        noBase.config.setProperty("application.base.location", temp.resolve("missing").toString());
        // Only the tail of the message is matched, because the full path depends on the temporary
        // directory.
        assertNoStepRan(noBase, "missing' doesn't exist.");
    }

    @Test
    void withoutOutputPathTheNamedFolderIsCreatedAndFilled() throws Exception {
        MigrationRun run = newRun("defaultOutput");
        // Without an output path the launcher picks its own folder, and the log line naming it is
        // parsed to find that folder.
        run.config.remove("migrated.config.path");
        String log = run.run();

        assertTrue(log.contains(SUCCESS), log);
        Matcher named = Pattern.compile("Creating directory (\\S+) in current working directory").matcher(log);
        assertTrue(named.find(), log);
        Path output = Paths.get(named.group(1));
        // Both sides go through toRealPath so symbolic links in the temporary path don't make
        // equal folders compare unequal.
        assertEquals(run.workDir.toRealPath(), output.getParent().toRealPath());
        assertTrue(Files.isRegularFile(output.resolve("configuration/tools/deploymentSettings/_.json")), log);
    }

    @Test
    void resumeRunsOnlyTheNamedStepAndTheOnesAfterIt() throws Exception {
        MigrationRun resumed = newRun("resumed");
        // Resuming at the unzip step skips the credential prompt and the index and users imports,
        // yet the content step still runs.
        resumed.config.setProperty("resume.from.step", "Unzip_112_Content");
        String log = resumed.run();
        assertTrue(log.contains(SUCCESS), log);
        assertFalse(log.contains("READ ADMIN CREDENTIALS"), log);
        assertFalse(Files.exists(resumed.app("index-config.json")));
        assertFalse(Files.exists(resumed.stubs.resolve("tools/admin/data")));
        assertTrue(Files.exists(resumed.app("content/configuration/tools/deploymentSettings/_.json")));

        MigrationRun unknown = newRun("unknown");
        unknown.config.setProperty("resume.from.step", "no_such_step");
        assertNoStepRan(unknown, "Invalid migration step no_such_step");
    }

    @Test
    void blankOptionalPathsSkipTheirStepsAndMissingOnesFail() throws Exception {
        MigrationRun blank = newRun("blank");
        // Empty and whitespace-only paths both skip their optional step instead of failing it.
        blank.config.setProperty("index.configuration.path", "");
        blank.config.setProperty("recsearch.configuration.path", " ");
        String log = blank.run();
        assertTrue(log.contains("IMPORTING INDEX CONFIGURATION FOR ALL USERS TO WORKBENCH. - SKIPPED"), log);
        assertTrue(log.contains("MIGRATING SEARCH INTERFACES TO JSON FORMAT - SKIPPED."), log);
        assertTrue(log.contains(SUCCESS), log);
        assertFalse(Files.exists(blank.app("index-config.json")));
        assertFalse(Files.exists(blank.output.resolve("Brands.json")));

        MigrationRun missingIndex = newRun("missingIndex");
        missingIndex.config.setProperty("index.configuration.path", temp.resolve("missing.json").toString());
        // A set but missing index file fails its step, so the users step that follows never
        // appears in the log.
        assertStoppedAt(missingIndex.run(), "missing.json' doesn't exist.", "IMPORTING WORKBENCH USERS.");

        MigrationRun missingSearch = newRun("missingSearch");
        missingSearch.config.setProperty("recsearch.configuration.path", temp.resolve("missingXml").toString());
        assertStoppedAt(missingSearch.run(), "missingXml' doesn't exist.", "UNZIP APPLICATION CONTENT");
    }

    @Test
    void aFailingStepSkipsEveryLaterStep() throws Exception {
        MigrationRun noUsers = newRun("noUsers");
        noUsers.config.setProperty("workbench.users.config.path", temp.resolve("missing.csv").toString());
        // Without the users file, every later step, starting with the export, must be skipped.
        assertStoppedAt(noUsers.run(), "IMPORTING WORKBENCH USERS - FAILED", "EXPORTING CONFIGURATION");

        MigrationRun noScript = newRun("noScript");
        Files.delete(noScript.stubs.resolve("tools/migration/workbench/xml2jsonMigration/bin/migrate-workbench.sh"));
        // The double space before "- FAILED." is part of the expected text and must be kept.
        assertStoppedAt(noScript.run(), "MIGRATING SEARCH INTERFACES TO JSON FORMAT  - FAILED.", "UNZIP APPLICATION");

        // The first configuration type fails to export, the later ones succeed.
        MigrationRun noAttributes = newRun("noAttributes");
        org.apache.commons.io.FileUtils.deleteDirectory(
                noAttributes.stubs.resolve("apps/Discover/config/import/attributes").toFile());
        assertStoppedAt(noAttributes.run(), "EXPORTING CONFIGURATION FROM WORKBENCH - FAILED.", "MIGRATING SEARCH");

        MigrationRun badZip = newRun("badZip");
        // A CSV given as the content zip makes unpacking fail, so the later author update never
        // starts.
        badZip.config.setProperty("application.configuration.path", badZip.sample("users.csv"));
        assertStoppedAt(badZip.run(), "ERROR: Couldn't migrated the application content", "UPDATE 'author");
    }
}
